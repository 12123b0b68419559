/*
 * The circle video feed: a vertical ViewPager2 of video posts built in code, opened at one post.
 * With scopeIds the feed is exactly those posts (each read by post_detail); without, the opened post
 * is followed by the video posts of circle_feed "discover". Each page is a Holder whose helpers
 * (HolderGestureHandler, HolderSeekBarListener, HolderTickTask, the OwnerMenu actions and the
 * post tasks) do the gestures, seeking, like, follow, comments, owner edit/delete and admin
 * takedown/delete. Only the current page plays; FULL_MIN_MS is the shortest video that offers
 * the fullscreen button.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

private const val FULL_MIN_MS = 30_000L

class CircleVideoFeedActivity : AppCompatActivity() {
    lateinit var pager: ViewPager2
    var scopeIds: List<Int> = emptyList()
    val posts = mutableListOf<Post>()
    // 评论浮层打开中
    var commentOpen = false
    private var startId = 0
    private var active = false
    private val holders = mutableSetOf<Holder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startId = intent.getIntExtra("id", 0)
        scopeIds = intent.getIntArrayExtra("scope")?.toList().orEmpty()
        pager = ViewPager2(this).apply { orientation = ViewPager2.ORIENTATION_VERTICAL; adapter = Adapter() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = syncPlay()
        })
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK); addView(pager) }
        root.addView(ImageView(this).apply {
            setImageResource(R.drawable.ic_back); setColorFilter(Color.WHITE); setPadding(dp(12), dp(12), dp(12), dp(12))
            setOnClickListener { finish() }
        }, FrameLayout.LayoutParams(dp(48), dp(48)).apply { topMargin = dp(24) })
        setContentView(root)
        reload()
    }

    /** 读取视频列表：限定范围时逐条取详情，否则当前帖 + 发现流里的视频帖 */
    fun reload() {
        Thread {
            val list = scopeIds.ifEmpty { listOf(startId) }.mapNotNull { id ->
                val r = Net.call("post_detail", mapOf("id" to id.toString()))
                if (Ui.code(r) == 1) Net.gson.fromJson(Ui.data(r)?.toString(), Post::class.java) else null
            } + if (scopeIds.isNotEmpty()) emptyList() else
                Net.list(Ui.data(Net.call("circle_feed", mapOf("feed" to "discover", "page" to "1", "limit" to "30"))), "list", Post::class.java)
                    .filter { Ui.videoOf(it).isNotBlank() && it.id != startId }
            Ui.post {
                if (isFinishing) return@post
                if (list.isEmpty()) { Ui.toast(this, "内容不存在或已删除"); finish(); return@post }
                posts.clear(); posts.addAll(list)
                pager.adapter?.notifyDataSetChanged()
                pager.setCurrentItem(posts.indexOfFirst { it.id == startId }.coerceAtLeast(0), false)
                syncPlay()
            }
        }.start()
    }

    private fun syncPlay() = holders.forEach { it.play(active && it.bindingAdapterPosition == pager.currentItem) }

    private fun current() = holders.firstOrNull { it.bindingAdapterPosition == pager.currentItem }

    override fun onResume() { super.onResume(); active = true; syncPlay() }
    override fun onPause() { active = false; syncPlay(); super.onPause() }
    override fun onDestroy() { holders.forEach { it.handler.removeCallbacksAndMessages(null); it.video.stopPlayback() }; super.onDestroy() }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 评论浮层里的选图
        if (QuickComment.onActivityResult(this, requestCode, resultCode, data, current()?.post?.id ?: 0)) return
        if (requestCode == REQ_EDIT && resultCode == RESULT_OK) reload()
        // 全屏播放返回：从返回的进度继续
        if (requestCode == REQ_FULL && data != null) current()?.video?.seekExactCompat(data.getIntExtra("pos", 0))
    }

    fun dp(v: Int) = Ui.dp(this, v)
    fun num(n: Int): CharSequence = Ui.count(n)

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = posts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(FrameLayout(parent.context)).also { holders += it }
        override fun onBindViewHolder(h: Holder, position: Int) { h.bind(posts[position]); syncPlay() }
        override fun onViewRecycled(h: Holder) { h.play(false) }
    }

    /** 一页视频：手势、进度、点赞、评论、关注与作者/管理菜单 */
    inner class Holder(private val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        var downX = 0f; var downY = 0f; var lastTapX = 0f; var lastTapY = 0f
        var downAt = 0L; var lastTapAt = 0L
        var moved = false; var gestureOn = false; var speedOn = false; var touchingSeek = false
        var allowPlay = false; var followBusy = false
        var post: Post? = null
        val handler = Handler(Looper.getMainLooper())
        private val tick = HolderTickTask(this)
        private val act = this@CircleVideoFeedActivity
        val video = RatioVideoView(act)
        private val overlay = View(act)
        private val heart = label("❤", 72f).apply { setTextColor(Color.parseColor("#FF4D6A")); visibility = View.GONE }
        val speedTip: View = label("2X 快进中", 13f).apply { background = Ui.pill(act, 0x66000000); visibility = View.GONE }
        val fullBtn: View = label("全屏观看", 13f).apply { background = Ui.pill(act, 0x66000000); visibility = View.GONE }
        val followPlus = label("关注", 12f).apply { background = Ui.pill(act, Ui.PINK) }
        private val likeCount = side(R.drawable.ic_like)
        val commentCount = side(R.drawable.ic_comment)
        private val more = side(R.drawable.ic_more_h)
        private val desc = label("", 14f).apply { gravity = Gravity.START; movementMethod = LinkMovementMethod.getInstance() }
        private val seek = SeekBar(act).apply { max = 1000; visibility = View.INVISIBLE; setOnSeekBarChangeListener(HolderSeekBarListener(this@Holder)) }
        private val sideBox = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
        private val info = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), 0, dp(14), dp(14)) }
        private var player: MediaPlayer? = null
        val longPressRun = Runnable {
            speedOn = true; applyPlaybackSpeed(2f); speedTip.visibility = View.VISIBLE
            overlay.parent.requestDisallowInterceptTouchEvent(true)   // 倍速中不让翻页抢走手势
        }
        val tapRun = Runnable { singleTap() }
        val hide = Runnable { if (!touchingSeek) { seek.visibility = View.INVISIBLE; fullBtn.visibility = View.GONE } }

        init {
            root.layoutParams = ViewGroup.LayoutParams(-1, -1)
            root.addView(video, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
            root.addView(overlay, FrameLayout.LayoutParams(-1, -1))
            root.addView(heart, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            root.addView(speedTip, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL).apply { topMargin = dp(80) })
            root.addView(fullBtn, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER).apply { topMargin = dp(200) })
            listOf(followPlus, likeCount, commentCount, more).forEach { sideBox.addView(it, LinearLayout.LayoutParams(-2, -2).apply { topMargin = dp(18) }) }
            root.addView(sideBox, FrameLayout.LayoutParams(-2, -2, Gravity.END or Gravity.BOTTOM).apply { setMargins(0, 0, dp(10), dp(150)) })
            info.addView(desc, LinearLayout.LayoutParams(-1, -2).apply { marginEnd = dp(60) })
            info.addView(seek, LinearLayout.LayoutParams(-1, -2))
            info.addView(label("说点什么…", 13f).apply {
                gravity = Gravity.CENTER_VERTICAL; setPadding(dp(14), 0, dp(14), 0); background = Ui.pill(act, 0x33FFFFFF)
                setOnClickListener { quickComment() }
            }, LinearLayout.LayoutParams(-1, dp(38)))
            root.addView(info, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            // 手势区交给 HolderGestureHandler；控件区空白处交给系统检测器（单击暂停/播放，双击点赞）
            val gestures = HolderGestureHandler(this, act)
            val detector = GestureDetector(act, HolderGestureDetector(this))
            overlay.setOnTouchListener { _, e -> gestures(e) || detector.onTouchEvent(e) }
            video.setOnPreparedListener { mp ->
                player = mp; mp.isLooping = true
                if (mp.videoWidth > mp.videoHeight) { video.horizontal = true; video.ratio = mp.videoWidth.toFloat() / mp.videoHeight; video.requestLayout() }
            }
            likeCount.setOnClickListener { like(post?.isLiked != 1) }
            commentCount.setOnClickListener { showComments() }
            followPlus.setOnClickListener { follow() }
            more.setOnClickListener { menu() }
        }

        private fun label(t: String, size: Float) = TextView(act).apply {
            text = t; textSize = size; setTextColor(Color.WHITE); gravity = Gravity.CENTER; setPadding(dp(10), dp(4), dp(10), dp(4))
        }

        private fun side(icon: Int) = label("", 12f).apply {
            setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0); compoundDrawableTintList = ColorStateList.valueOf(Color.WHITE)
        }

        fun bind(p: Post) {
            post = p
            speedOn = false; video.horizontal = false; exitCommentPreview()
            video.setVideoURI(Uri.parse(Ui.abs(Ui.videoOf(p))))
            val text = "@${p.author.displayName("用户")}  ${p.title.orEmpty()}\n" +
                p.contentText.orEmpty().ifBlank { p.content.orEmpty().replace(Regex("<[^>]+>"), "") }.trim()
            desc.text = SpannableString(text).apply {
                Regex("#([^#\\s<>]{1,20})#").findAll(text).forEach { m ->
                    setSpan(TopicClickableSpan(act, m.groupValues[1]), m.range.first, m.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            showLike(p)
            commentCount.text = num(p.comments ?: 0)
            followPlus.text = if ((p.author?.followsMe ?: 0) == 1) "回关" else "关注"
            followPlus.visibility = if (p.isMine == 1 || p.isFollowed == 1 || p.author == null) View.GONE else View.VISIBLE
            more.visibility = if (p.isMine == 1 || adminModerate()) View.VISIBLE else View.GONE
        }

        /** 仅当前页播放，进度每 500ms 同步一次 */
        fun play(on: Boolean) {
            allowPlay = on
            handler.removeCallbacks(tick)
            if (on) { video.start(); handler.post(tick) } else video.pause()
        }

        fun inControls(x: Float, y: Float) = listOf(sideBox, info).any { x >= it.left && x <= it.right && y >= it.top && y <= it.bottom }

        fun applyPlaybackSpeed(speed: Float) {
            try { player?.let { it.playbackParams = it.playbackParams.setSpeed(speed) } } catch (e: Exception) {}
        }

        fun openFullscreen() {
            val p = post ?: return
            startActivityForResult(VideoPlayerActivity.intent(act, Ui.videoOf(p), p.title.orEmpty()).putExtra("pos", video.currentPosition), REQ_FULL)
        }

        /** on=true 点赞（已赞则不重复提交），false 取消 */
        fun like(on: Boolean) {
            val p = post ?: return
            if (Ui.needLogin(act) || (p.isLiked == 1) == on) return
            Thread {
                val r = Net.call("like", mapOf("post_id" to (p.id ?: 0).toString(), "do" to if (on) "like" else "unlike"))
                Ui.post {
                    if (Ui.code(r) != 1) { Ui.toast(act, Ui.msg(r)); return@post }
                    p.isLiked = if (on) 1 else 0
                    p.likes = Ui.data(r)?.optInt("likes", -1)?.takeIf { it >= 0 } ?: ((p.likes ?: 0) + if (on) 1 else -1)
                    if (post === p) showLike(p)
                }
            }.start()
        }

        private fun showLike(p: Post) {
            likeCount.text = num(p.likes ?: 0)
            likeCount.compoundDrawableTintList = ColorStateList.valueOf(if (p.isLiked == 1) Color.parseColor("#FF4D6A") else Color.WHITE)
        }

        fun burst() {
            heart.visibility = View.VISIBLE; heart.alpha = 1f; heart.scaleX = 0.6f; heart.scaleY = 0.6f
            heart.animate().scaleX(1.4f).scaleY(1.4f).alpha(0f).setDuration(600).withEndAction { heart.visibility = View.GONE }
        }

        /** 单击：暂停/继续，并显示进度条（长视频另有全屏按钮） */
        fun singleTap() {
            if (video.isPlaying) video.pause() else video.start()
            seek.visibility = View.VISIBLE
            fullBtn.visibility = if (video.duration >= FULL_MIN_MS) View.VISIBLE else View.GONE
            scheduleHide()
        }

        fun scheduleHide() { handler.removeCallbacks(hide); handler.postDelayed(hide, 3000) }

        fun syncTime() {
            if (!touchingSeek && video.duration > 0) seek.progress = (video.currentPosition * 1000L / video.duration).toInt()
        }

        private fun follow() {
            val p = post ?: return
            if (Ui.needLogin(act) || followBusy) return
            followBusy = true
            followPlus.text = "…"
            Thread {
                val r = Net.call("follow", mapOf("target_id" to (p.author?.id ?: 0).toString()))
                Ui.post(FollowAuthorResult(this, p, r, Ui.data(r)?.optInt("followed", 1) == 1, act))
            }.start()
        }

        private fun showComments() {
            val p = post ?: return
            commentOpen = true
            // 评论预览：视频缩到浮层上方
            video.layoutParams = FrameLayout.LayoutParams(-1, root.height * 26 / 100, Gravity.TOP)
            VideoCommentSheet(act, p, CommentCountUpdater(this, act)).apply { onDismiss = ShowCommentsDismissed(act, this@Holder) }.show()
        }

        fun exitCommentPreview() { video.layoutParams = FrameLayout.LayoutParams(-1, -1, Gravity.CENTER) }

        private fun quickComment() {
            val p = post ?: return
            if (Ui.needLogin(act)) return
            QuickComment.show(QuickComment.Session(act, p.id ?: 0, onSent = QuickCommentCount(p, this, act)))
        }

        private fun menu() {
            val p = post ?: return
            val items = if (p.isMine == 1) listOf("编辑" to EditPostAction(this, p), "删除" to OwnerMenuDeleteAction(this, p))
                else listOf("下架" to OwnerMenuAdminOffAction(this, p), "删除" to OwnerMenuAdminDeleteAction(this, p))
            Ui.actionSheet(act, "更多操作", items)
        }

        fun editPost(p: Post) { startActivityForResult(PublishActivity.editIntent(act, p.id ?: 0, true), REQ_EDIT) }

        fun confirmDelete(p: Post) {
            Ui.confirm(act, "删除动态", "删除后无法恢复，确定删除这条动态吗？") { ConfirmDeleteTask(p.id ?: 0, act)() }
        }

        fun adminDeletePost(p: Post) {
            Ui.confirm(act, "删除作品", "删除后无法恢复，将同时清空该作品下的评论，确定删除？") { AdminDeletePostTask(p.id ?: 0, act)() }
        }

        fun adminOffPost(p: Post) {
            Ui.confirm(act, "下架作品", "下架后作者会收到系统通知，作品将从社区隐藏。确定继续？") { AdminOffPostTask(p.id ?: 0, act)() }
        }
    }

    companion object {
        private const val REQ_EDIT = 7101
        private const val REQ_FULL = 7102

        fun intent(ctx: Context, postId: Int, scopeIds: List<Int>? = null): Intent =
            Intent(ctx, CircleVideoFeedActivity::class.java).putExtra("id", postId).putExtra("scope", scopeIds?.toIntArray())
    }
}
