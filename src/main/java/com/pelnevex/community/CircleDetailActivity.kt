/*
 * Shows one circle post, fetched by the id in its launch intent, with an image carousel, a
 * rich-text body, like, favourite and follow buttons, a comment list and a bottom-sheet composer
 * for quick comments. onCreate wires the views and calls load, which fetches the post on a
 * background thread, then render fills the views and loadComments fills the list. Every network
 * call runs on a plain Thread and applies its result inside Ui.post, where the views are touched.
 * The fetched Post kept in post is shared state that the toggles change in place. The
 * quick-comment fields live for one open dialog, and picked images come back through
 * onActivityResult.
 */
package com.pelnevex.community

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelnevex.community.databinding.ActivityCircleDetailBinding
import com.pelnevex.community.databinding.DialogQuickCommentBinding
import org.json.JSONObject

class CircleDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds the launch intent; the id extra is read back in onCreate, and any value of 0 or
         * less closes the screen at once.
         */
        fun intent(context: Context, id: Int): Intent =
            Intent(context, CircleDetailActivity::class.java).putExtra("id", id)
        /**
         * Request code for PublishActivity in edit mode; onActivityResult tells it apart from the
         * image picker's 4002.
         */
        private const val REQ_EDIT = 703
    }
    internal lateinit var binding: ActivityCircleDetailBinding
    internal lateinit var commentAdapter: CommentAdapter
    private var postId = 0
    /**
     * Latest comment count, taken from the post first and then replaced by the comment list's
     * "total" field.
     */
    internal var commentsTotal = 0
    /**
     * liking, followBusy and favBusy block repeat taps while the matching request is in flight;
     * each is cleared as soon as its result comes back, success or not.
     */
    internal var liking = false
    internal var followBusy = false
    internal var favBusy = false
    internal val comments = mutableListOf<Comment>()
    /**
     * Null until load succeeds; the toggle, edit and share actions return early while it is null.
     */
    internal var post: Post? = null
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        postId = intent.getIntExtra("id", 0)
        // A missing or non-positive id means there is no post to fetch, so the screen closes
        // before any view is wired.
        if (postId <= 0) { finish(); return }

        // Tapping a comment opens the composer as a reply, with the comment id as parent and its
        // author as reply target; null ids become 0 and a null author gives an empty name, so no
        // reply hint is shown.
        commentAdapter = CommentAdapter(comments) { c -> showQuickComment(c.id ?: 0, c.author?.id ?: 0, c.author?.displayName("用户") ?: "") }
        commentAdapter.showShare = false
        // Like and dislike on a comment reload the whole list afterwards instead of patching the
        // row.
        commentAdapter.onDislike = { c -> CommentActions.dislike(this, c) { loadComments() } }
        commentAdapter.onLike = { c -> CommentActions.like(this, c) { loadComments() } }
        commentAdapter.onUser = { openUser(it) }
        commentAdapter.onLongPress = { showCommentMenu(it) }
        binding.comments.layoutManager = LinearLayoutManager(this)
        binding.comments.adapter = commentAdapter
        binding.btnBack.setOnClickListener { finish() }
        binding.btnShare.setOnClickListener { shareText() }
        binding.btnDelete.setOnClickListener { confirmDelete() }
        binding.btnEdit.setOnClickListener { editPost() }
        // Both the input stub and the comment button open the composer with zero parent and reply
        // ids, which submitQuick sends as a top-level comment.
        binding.commentInput.setOnClickListener { showQuickComment(0, 0, "") }
        binding.btnComment.setOnClickListener { showQuickComment(0, 0, "") }
        binding.btnLike.setOnClickListener { toggleLike() }
        binding.btnFav.setOnClickListener { toggleFav() }
        binding.btnFollow.setOnClickListener { toggleFollow() }
        load()
    }

    internal fun load() {
        Thread {
            // The post is parsed with Gson only when the response code is 1; any other code leaves
            // item null and shows the server message.
            val r = Net.call("post_detail", mapOf("id" to postId.toString()))
            val d = Ui.data(r)
            val item: Post? = if (Ui.code(r) == 1) Net.gson.fromJson(d?.toString(), Post::class.java) else null
            // Comments load only after render, so the adapter already has postAuthorId when the
            // list arrives.
            Ui.post(LoadResult(this, item, r))
        }.start()
    }

    private fun render(p: Post) {
        // -1 stands for a missing author, so no comment is marked as the post author's.
        commentAdapter.postAuthorId = p.author?.id ?: -1
        val author = p.author
        val uid = author?.id ?: 0
        binding.title.text = p.title.orEmpty().ifBlank { "圈子动态" }
        Ui.avatar(binding.avatar, Ui.authorAvatar(author))
        binding.author.text = author.displayName("圈友")
        // An author id of 0 is treated as the official account, which gets a fixed location text
        // when the post has none; other authors show no location.
        val metaIp = p.ipLocation.orEmpty().ifBlank { if (uid == 0) "中国" else "" }
        // Blank parts are dropped before joining, so a post with only a time shows just the time
        // with no separator.
        binding.time.text = listOf(p.timeText.orEmpty(), if (metaIp.isBlank()) "" else "发布于：$metaIp").filter { it.isNotBlank() }.joinToString(" · ")
        binding.avatar.setOnClickListener { openUser(uid) }
        binding.author.setOnClickListener { openUser(uid) }
        // With nobody logged in, Net.user() is null and the comparison is false, so the edit and
        // delete buttons stay hidden.
        val owner = Net.user()?.id == uid
        binding.btnEdit.visibility = if (owner) View.VISIBLE else View.GONE
        binding.btnDelete.visibility = if (owner) View.VISIBLE else View.GONE
        // Follow is offered only for a real author who is not the viewer.
        binding.btnFollow.visibility = if (uid > 0 && !owner) View.VISIBLE else View.GONE
        updateFollow(p.isFollowed == 1)
        updateFav(p.isFaved == 1)

        // When the HTML content is blank, the plain text is wrapped in a paragraph so the same
        // parsing path handles both.
        val richContent = p.content.orEmpty().ifBlank { "<p>" + p.contentText.orEmpty() + "</p>" }
        // Image URLs come from the src of each img tag, with &amp; turned back into &; the content
        // image list, then the general image list, are used only when the previous source gave
        // nothing.
        val richImages = Regex("<img[^>]+src=\"([^\"]+)\"").findAll(richContent).map { it.groupValues[1].replace("&amp;", "&") }.toMutableList()
        if (richImages.isEmpty()) richImages += p.contentImages.orEmpty()
        if (richImages.isEmpty()) richImages += p.images.orEmpty()
        // Ui.abs resolves each URL, then blanks and duplicates are removed, so two img tags with
        // the same src give one carousel page.
        val richUrls = richImages.map { Ui.abs(it) }.filter { it.isNotBlank() }.distinct()
        if (richUrls.isEmpty()) {
            binding.imageWrap.visibility = View.GONE
        } else {
            binding.imageWrap.visibility = View.VISIBLE
            binding.pager.adapter = ImageAdapter(richUrls)
            binding.pager.offscreenPageLimit = 1
            renderDots(richUrls.size, 0)
            // The dots follow the page the user swipes to.
            pageCallback?.let { binding.pager.unregisterOnPageChangeCallback(it) }
            pageCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = renderDots(richUrls.size, position)
            }.also { binding.pager.registerOnPageChangeCallback(it) }
            // The carousel height follows the first image's aspect ratio: a 1080 px wide screen
            // and an 800x600 image give 1080*600/800 = 810, which stays as is if the Ui.dp bounds
            // come to 450 and 1560. The callback is ignored once the activity is finishing or the
            // size is unknown.
            Ui.imageSize(this, richUrls.first()) { w, h ->
                if (isFinishing || w <= 0 || h <= 0) return@imageSize
                binding.imageWrap.layoutParams.height = (resources.displayMetrics.widthPixels.toFloat() * h / w).toInt().coerceIn(Ui.dp(this, 150), Ui.dp(this, 520))
                binding.imageWrap.requestLayout()
            }
        }

        // 图片已在上方轮播展示，正文里去掉 <img>
        val richText = richContent.replace(Regex("<img[^>]*>"), "")
        // This tag-free copy only decides whether there is any visible text; the HTML with its img
        // tags removed is what Rich.bind renders.
        val textBody = richText.replace(Regex("<[^>]+>"), "").replace("&nbsp;", " ").trim()
        if (textBody.isBlank()) binding.content.visibility = View.GONE else {
            binding.content.visibility = View.VISIBLE
            // Image taps in the body open the preview within the carousel's URL list. The last
            // callback opens the video feed for this post when it receives a non-blank value.
            Rich.bind(binding.content, richText, Net.siteCache()?.admin?.displayName("官方").orEmpty().ifBlank { "官方" }, { openImage(it, richUrls) }) {
                if (it.isNotBlank()) startActivity(CircleVideoFeedActivity.intent(this, postId))
            }
        }

        // The comment count shown here is replaced by loadComments once the real list arrives.
        commentsTotal = p.comments ?: 0
        binding.commentCount.text = commentsTotal.toString()
        binding.likeCount.text = (p.likes ?: 0).toString()
        updateLike(p.isLiked == 1, p.likes ?: 0)
        binding.commentTitle.text = if (commentsTotal > 0) "共 ${commentsTotal} 条评论" else "评论"
    }

    private fun renderDots(size: Int, index: Int) {
        binding.pageDots.setDots(size, index)
    }

    internal fun updateLike(liked: Boolean, count: Int) {
        // Liked and not-liked states swap both the icon and the tint of the icon and the count.
        binding.icLike.setImageResource(if (liked) R.drawable.ic_heart_small else R.drawable.ic_like)
        binding.icLike.setColorFilter(if (liked) Color.parseColor("#FF3B4E") else Ui.c("#5A6675"))
        binding.likeCount.text = count.toString()
        binding.likeCount.setTextColor(if (liked) Color.parseColor("#FF3B4E") else Ui.c("#5A6675"))
    }

    internal fun updateFollow(followed: Boolean) {
        // Only the text changes with the follow state; the colours are the same either way.
        binding.btnFollow.text = if (followed) "取消关注" else "+ 关注"
        binding.btnFollow.setTextColor(Color.parseColor("#F4628F"))
        binding.btnFollow.backgroundTintList = android.content.res.ColorStateList.valueOf(Color.parseColor("#FFF0F5"))
    }

    internal fun updateFav(faved: Boolean) {
        binding.icFav.setColorFilter(if (faved) Const.COLOR_GOLD else Ui.c("#5A6675"))
        binding.favText.text = if (faved) "已收藏" else "收藏"
        binding.favText.setTextColor(if (faved) Const.COLOR_GOLD else Ui.c("#5A6675"))
    }

    private fun toggleFollow() {
        if (followBusy) return
        val p = post ?: return
        // Like, favourite and follow all send a logged-out user to LoginActivity instead of making
        // a request.
        if (!Net.isLogin()) { startActivity(Intent(this, LoginActivity::class.java)); return }
        val uid = p.author?.id ?: 0
        if (uid <= 0) return
        followBusy = true
        Thread {
            val r = Net.call("follow", mapOf("target_id" to uid.toString()))
            Ui.post {
                followBusy = false
                if (Ui.code(r) != 1) { Ui.toast(this, Net.msg(r, "操作失败")); return@post }
                // The new state is the inverse of the stored flag and is applied only after the
                // server returns code 1.
                val next = p.isFollowed != 1
                p.isFollowed = if (next) 1 else 0
                updateFollow(next)
                Ui.toast(this, Net.msg(r, if (next) "关注成功" else "已取消关注"))
            }
        }.start()
    }

    private fun toggleFav() {
        if (favBusy) return
        val p = post ?: return
        if (!Net.isLogin()) { startActivity(Intent(this, LoginActivity::class.java)); return }
        favBusy = true
        val faved = p.isFaved == 1
        Thread {
            // The action sent is chosen from the state before the tap: "remove" when already
            // favourited, otherwise "add".
            val r = Net.call("post_fav", mapOf("post_id" to postId.toString(), "do" to if (faved) "remove" else "add"))
            Ui.post {
                favBusy = false
                if (Ui.code(r) != 1) { Ui.toast(this, Net.msg(r, "收藏失败")); return@post }
                val next = p.isFaved != 1
                p.isFaved = if (next) 1 else 0
                updateFav(next)
                Ui.toast(this, Net.msg(r, if (next) "已收藏" else "已取消收藏"))
            }
        }.start()
    }

    private fun toggleLike() {
        if (liking) return
        val p = post ?: return
        if (!Net.isLogin()) { startActivity(Intent(this, LoginActivity::class.java)); return }
        liking = true
        val liked = p.isLiked == 1
        Thread {
            val r = Net.call("like", mapOf("post_id" to postId.toString(), "do" to if (liked) "unlike" else "like"))
            Ui.post {
                liking = false
                if (Ui.code(r) != 1) { Ui.toast(this, Net.msg(r, "操作失败")); return@post }
                val next = !liked
                p.isLiked = if (next) 1 else 0
                // The count is adjusted on the device rather than fetched again: 5 likes while
                // liked becomes 4 after an unlike.
                p.likes = (p.likes ?: 0) + if (next) 1 else -1
                updateLike(next, p.likes ?: 0)
            }
        }.start()
    }

    internal fun loadComments() {
        Thread {
            // Only the first page, up to 50 comments, is fetched; the total comes from the
            // response's "total" field and falls back to the number of comments returned.
            val r = Net.call("comments", mapOf("post_id" to postId.toString(), "page" to "1", "limit" to "50"))
            val d = Ui.data(r)
            val list = Net.list(d, "list", Comment::class.java)
            val total = d?.optInt("total", list.size) ?: list.size
            Ui.post(LoadCommentsResult(this, list, total))
        }.start()
    }

    private fun showCommentMenu(c: Comment) {
        val uid = Net.user()?.id ?: 0
        // Ownership checks need a logged-in user; with a user id of 0, mine and isPostAuthor are
        // both false.
        val mine = uid > 0 && (c.author?.id ?: 0) == uid
        val isPostAuthor = uid > 0 && (post?.author?.id ?: -1) == uid
        // Admin moderation counts only when the viewer is neither the comment author nor the post
        // author, so it adds delete rights nobody else has.
        val isAdminMod = adminModerate() && !mine && !isPostAuthor
        // Only the post author can pin, and only top-level comments (no parentId).
        val canPin = isPostAuthor && (c.parentId ?: 0) == 0
        val canDelete = mine || isPostAuthor || isAdminMod
        val token = EmojiKit.soleToken(c.content.orEmpty())
        // Reporting is offered for every comment except the viewer's own; the final callback
        // adds a lone emoji to my emoji.
        CommentSheet.show(this, c, canPin, c.isTop == 1, canDelete, !mine,
            { pinComment(c) },
            { deleteComment(c) },
            { reportComment(c) },
            token, AddCommentToEmojiAction(c, this))
    }

    private fun pinComment(c: Comment) {
        val id = c.id ?: 0
        // Comments without a positive id cannot be pinned, deleted or reported.
        if (id <= 0) return
        Thread {
            val r = Net.call("comment_top", mapOf("comment_id" to id.toString()))
            Ui.post {
                // On success the list is reloaded so the pinned order from the server shows.
                if (Ui.code(r) == 1) { Ui.toast(this, Net.msg(r, "操作成功")); loadComments() } else Ui.toast(this, Net.msg(r, "操作失败"))
            }
        }.start()
    }

    private fun deleteComment(c: Comment) {
        val id = c.id ?: 0
        if (id <= 0) return
        // Deletion asks for confirmation first, then hands off to DeleteCommentTask, which reloads
        // on completion.
        Ui.confirm(this, "删除评论", "确定删除这条评论吗？删除后不可恢复。") {
            DeleteCommentTask(c, this, id)()
        }
    }

    private fun reportComment(c: Comment) {
        val id = c.id ?: 0
        if (id <= 0) return
        val reasons = arrayOf("广告推广", "违规内容", "辱骂攻击", "恶意灌水", "其他（填写理由）")
        AlertDialog.Builder(this).setTitle("举报评论").setItems(reasons) { _, which ->
            // 最后一项需要用户自己填写理由
            if (which == reasons.size - 1) askReportReason(id) else sendCommentReport(id, reasons[which])
        }.show()
    }

    /**
     * Builds a multi-line input in a padded frame so the dialog has side margins around the field.
     */
    private fun askReportReason(commentId: Int) {
        val edit = EditText(this)
        edit.hint = "请填写具体举报理由"
        edit.textSize = 13.5f
        edit.minLines = 3
        edit.gravity = Gravity.TOP or Gravity.START
        edit.background = getDrawable(R.drawable.bg_input)
        edit.setPadding(Ui.dp(this, 12), Ui.dp(this, 10), Ui.dp(this, 12), Ui.dp(this, 10))
        val wrap = FrameLayout(this)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(Ui.dp(this, 18), Ui.dp(this, 8), Ui.dp(this, 18), 0)
        wrap.addView(edit, lp)
        AlertDialog.Builder(this).setTitle("举报理由").setView(wrap)
            .setNegativeButton("取消", null)
            .setPositiveButton("提交") { _, _ ->
                val reason = edit.text.toString().trim()
                // A reason shorter than two characters after trimming is rejected with a toast,
                // and no report is sent.
                if (reason.length < 2) { Ui.toast(this, "请填写具体理由"); return@setPositiveButton }
                // The free-text reason is sent with a prefix naming the "other" category.
                sendCommentReport(commentId, "其他：$reason")
            }.show()
    }

    private fun sendCommentReport(commentId: Int, reason: String) {
        Thread {
            val r = Net.call("report", mapOf("comment_id" to commentId.toString(), "reason" to reason))
            Ui.post {
                // The server's message is shown when it sends one; otherwise the fallback text
                // depends on whether the code is 1.
                Ui.toast(this, Net.msg(r, if (Ui.code(r) == 1) "举报已提交" else "举报失败"))
            }
        }.start()
    }

    /**
     * quickParentId and quickReplyUserId are 0 for a top-level comment; they and the other quick
     * fields are reset each time the composer opens.
     */
    private var quickParentId = 0
    private var quickReplyUserId = 0
    private var quickReplyName = ""
    internal var quickDialog: Dialog? = null
    private var quickBinding: DialogQuickCommentBinding? = null
    internal val quickImages = mutableListOf<String>()
    /**
     * Number of image uploads still in flight; sending is blocked while it is above zero.
     */
    internal var quickUploading = 0
    /**
     * Blocks a second picker while one is open; it is cleared when the picker's result returns.
     */
    private var quickPicking = false
    private val emojis = listOf("\ud83d\ude00", "\ud83d\ude01",
        "\ud83d\ude02", "\ud83e\udd23", "\ud83d\ude0a", "\ud83d\ude0d", "\ud83d\ude18", "\ud83d\ude0e",
        "\ud83e\udd14", "\ud83d\ude0f", "\ud83d\ude34", "\ud83d\ude2d", "\ud83d\ude21", "\ud83e\udd7a",
        "\ud83d\ude31", "\ud83e\udd17", "\ud83d\udc4d", "\ud83d\udc4e", "\ud83d\udc4f", "\ud83d\ude4f",
        "\ud83d\udcaa", "\u2764\ufe0f", "\ud83d\udd25", "\ud83c\udf89", "\ud83c\udf39", "\ud83c\udf49", "\u2615",
        "\u2b50", "\ud83d\udcaf", "\ud83e\udd1d", "\ud83d\udc40", "\u2728")

    // 快速评论弹窗：底部面板，不跳整页；支持表情、@关注的人和配图。
    private fun showQuickComment(parentId: Int, replyUserId: Int, replyName: String) {
        // A logged-out user is sent to LoginActivity and no composer is built.
        if (!Net.isLogin()) { startActivity(Intent(this, LoginActivity::class.java)); return }
        quickParentId = parentId
        quickReplyUserId = replyUserId
        quickReplyName = replyName
        quickImages.clear(); quickUploading = 0
        val b = DialogQuickCommentBinding.inflate(layoutInflater)
        quickBinding = b
        if (replyName.isNotBlank()) { b.replyHint.visibility = View.VISIBLE; b.replyHint.text = "正在回复 @$replyName" }
        buildQuickEmoji(b)
        renderQuickImages()
        b.btnPick.setOnClickListener { pickQuickImage() }
        b.btnEmoji.setOnClickListener {
            // The emoji button toggles the panel: opening it hides the keyboard and drops focus,
            // and closing it brings the keyboard back after a short delay.
            val show = b.emojiPanel.visibility != View.VISIBLE
            b.emojiPanel.visibility = if (show) View.VISIBLE else View.GONE
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            if (show) { imm?.hideSoftInputFromWindow(b.input.windowToken, 0); b.input.clearFocus() } else b.input.postDelayed({ imm?.showSoftInput(b.input, InputMethodManager.SHOW_IMPLICIT) }, 120)
        }
        b.input.setOnClickListener { b.emojiPanel.visibility = View.GONE; val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager; b.input.postDelayed({ imm?.showSoftInput(b.input, InputMethodManager.SHOW_IMPLICIT) }, 120) }
        // Focus on the input always closes the emoji panel, so the panel and keyboard do not show
        // together.
        b.input.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) b.emojiPanel.visibility = View.GONE }
        b.btnSend.setOnClickListener { submitQuick() }
        b.btnMention.setOnClickListener { pickMention(b) }

        quickDialog = Dialog(this).apply {
            setContentView(b.root)
            setCanceledOnTouchOutside(true)
            window?.apply {
                // A transparent window background lets the layout's own background show; the
                // window sits at the bottom with a dimmed screen behind it.
                setBackgroundDrawable(ColorDrawable(0))
                setGravity(Gravity.BOTTOM)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.32f)
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            // Dismissal hides the keyboard and clears quickDialog and quickBinding; after that,
            // image results, renders and state updates for this composer return early.
            setOnDismissListener {
                (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(b.input.windowToken, 0)
                quickDialog = null
                quickBinding = null
            }
            // Focus and a delayed keyboard request are repeated when the window shows, because
            // showSoftInput needs the view's window to have focus.
            setOnShowListener {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                b.input.requestFocus()
                b.input.postDelayed({ (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(b.input, InputMethodManager.SHOW_IMPLICIT) }, 260)
            }
        }
        quickDialog?.show()
        // The full-width layout is set after show(), so it is the window size in use.
        quickDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        b.input.requestFocus()
        b.input.postDelayed({ (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(b.input, InputMethodManager.SHOW_IMPLICIT) }, 420)
    }

    // 拉关注列表选一个，在输入框光标处插入 @名字 和一个空格。
    private fun pickMention(b: DialogQuickCommentBinding) {
        Thread {
            // The follow list is limited to its first 50 entries; a failed call is treated like an
            // empty list.
            val r = Net.call("my_follows", mapOf("page" to "1", "limit" to "50"))
            val list = if (Ui.code(r) == 1) Net.list(Ui.data(r), "list", User::class.java) else emptyList()
            Ui.post {
                if (list.isEmpty()) { Ui.toast(this, "暂无关注，先去关注圈友吧"); return@post }
                val items = list.map { "@${it.displayName("用户")}" }.toTypedArray()
                AlertDialog.Builder(this).setTitle("选择圈友").setItems(items) { _, which ->
                    val u = list[which]; val tag = "@${u.displayName("用户")} "
                    // selectionStart is -1 when the input has no cursor, so it is clamped to 0 and
                    // the mention is inserted at the start; the new cursor is clamped to the text
                    // length.
                    val s = b.input.selectionStart.coerceAtLeast(0)
                    b.input.text?.insert(s, tag)
                    b.input.setSelection((s + tag.length).coerceAtMost(b.input.text.length))
                }.setNegativeButton("取消", null).show()
            }
        }.start()
    }

    // 表情插入输入框当前光标处。
    private fun buildQuickEmoji(b: DialogQuickCommentBinding) {
        EmojiKit.panel(this, b.emojiPanel, true) { e ->
            b.emojiPanel.visibility = View.GONE
            val at = b.input.selectionStart.coerceAtLeast(0)
            // The emoji is padded with a space on each side, and the cursor moves to the end of
            // the text rather than after the emoji.
            b.input.text?.insert(at, " $e ")
            b.input.setSelection(b.input.length())
        }
    }

    private fun pickQuickImage() {
        // No picker opens while one is already open or once nine images are attached.
        if (quickPicking || quickImages.size + quickUploading >= 9) return
        quickPicking = true
        @Suppress("DEPRECATION")
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        @Suppress("DEPRECATION")
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 4002)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_EDIT) { if (resultCode == RESULT_OK) { commentAdapter.submit(emptyList()); load(); setResult(RESULT_OK) }; return }
        if (requestCode != 4002) return
        quickPicking = false
        // Results are dropped if the picker was cancelled or the composer has already been
        // dismissed.
        if (resultCode != RESULT_OK || data == null || quickBinding == null) return
        val uris = mutableListOf<Uri>()
        // A multi-select result arrives as clipData; a single pick arrives only in data.data.
        data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris += clip.getItemAt(i).uri } ?: data.data?.let { uris += it }
        // Only enough images to reach nine are uploaded: with 6 attached and 5 picked, the first 3
        // are uploaded.
        uris.take(9 - quickImages.size - quickUploading).forEach { uploadQuick(it) }
    }

    private fun uploadQuick(uri: Uri) {
        val path = copyToCache(uri)
        if (path == null) { Ui.toast(this, "读取图片失败"); return }
        // The counter goes up before the thread starts, so submitQuick blocks sending at once.
        val session = quickBinding
        quickUploading++
        updateQuickState()
        Thread {
            val r = Net.upload(java.io.File(path))
            val url = Ui.data(r)?.optString("url", "") ?: ""
            Ui.post {
                // The counter never drops below zero; a URL is attached only when the code is 1
                // and the URL is not blank.
                if (quickBinding !== session) return@post
                quickUploading = (quickUploading - 1).coerceAtLeast(0)
                if (Ui.code(r) == 1 && url.isNotBlank()) { quickImages += url; renderQuickImages() } else Ui.toast(this, Net.msg(r, "上传失败"))
                updateQuickState()
            }
        }.start()
    }

    /**
     * Copies the picked content into a uniquely named cache file so it can be uploaded as a plain
     * File; any failure returns null.
     */
    private fun copyToCache(uri: Uri): String? {
        return try {
            val input = contentResolver.openInputStream(uri) ?: return null
            val out = java.io.File.createTempFile("quick_comment_", ".jpg", cacheDir)
            input.use { i -> out.outputStream().use { i.copyTo(it) } }; out.absolutePath
        } catch (_: Exception) { null }
    }

    internal fun renderQuickImages() {
        val b = quickBinding ?: return
        b.imageRow.removeAllViews()
        if (quickImages.isEmpty()) { b.imageScroll.visibility = View.GONE; return }
        b.imageScroll.visibility = View.VISIBLE
        val d = resources.displayMetrics.density
        val size = (62 * d).toInt()
        // Each thumbnail opens a preview at its index, and a long press removes it and rebuilds
        // the row, so the indexes match the list again.
        quickImages.forEachIndexed { i, url ->
            ImageView(this).also { img ->
                img.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = (8 * d).toInt() }
                img.scaleType = ImageView.ScaleType.CENTER_CROP
                Ui.load(img, url, 8)
                img.setOnClickListener { Ui.preview(this, quickImages, i) }
                img.setOnLongClickListener { quickImages.removeAt(i); renderQuickImages(); updateQuickState(); true }
                b.imageRow.addView(img)
            }
        }
        // The add tile is shown only while fewer than nine images are attached.
        if (quickImages.size < 9) {
            TextView(this).also { t ->
                t.layoutParams = LinearLayout.LayoutParams(size, size)
                t.background = getDrawable(R.drawable.bg_input); t.gravity = Gravity.CENTER; t.text = "+"; t.textSize = 24f; t.setTextColor(getColor(R.color.hint))
                t.setOnClickListener { pickQuickImage() }
                b.imageRow.addView(t)
            }
        }
    }

    internal fun updateQuickState() {
        val b = quickBinding ?: return
        // An upload in progress takes priority over the hint for removing images.
        b.uploadState.text = when {
            quickUploading > 0 -> "图片上传中…"
            quickImages.isNotEmpty() -> "长按可移除"
            else -> ""
        }
    }

    private fun submitQuick() {
        val b = quickBinding ?: return
        var content = b.input.text.toString().trim()
        // Text or at least one image is required, and no send is allowed while an upload is still
        // running.
        if (content.isEmpty() && quickImages.isEmpty()) { Ui.toast(this, "评论内容不能为空"); return }
        if (quickUploading > 0) { Ui.toast(this, "图片上传中，请稍候"); return }
        // Images are appended as [img] tags, each on its own line after any text: "hi" with URLs a
        // and b becomes "hi\n[img]a[/img]\n[img]b[/img]".
        quickImages.forEach { url -> content += if (content.isBlank()) "[img]$url[/img]" else "\n[img]$url[/img]" }
        b.btnSend.isEnabled = false
        val p = mutableMapOf("post_id" to postId.toString(), "content" to content)
        // Parent and reply ids are sent only when positive, and location only when a cached one
        // exists.
        if (quickParentId > 0) p["parent_id"] = quickParentId.toString()
        if (quickReplyUserId > 0) p["reply_user_id"] = quickReplyUserId.toString()
        Loc.cached(this).takeIf { it.isNotBlank() }?.let { p["location"] = it }
        Thread {
            val r = Net.call("comment_add", p)
            Ui.post {
                b.btnSend.isEnabled = true
                // Code 1 closes the composer and reloads the whole post, code 9 sends the user to
                // log in, and any other code keeps the dialog open for another try.
                when (Ui.code(r)) {
                    1 -> { Ui.toast(this, Net.msg(r, "评论成功")); quickDialog?.dismiss(); load() }
                    9 -> { startActivity(Intent(this, LoginActivity::class.java)); quickDialog?.dismiss() }
                    else -> Ui.toast(this, Net.msg(r, "评论失败"))
                }
            }
        }.start()
    }

    private fun editPost() {
        val p = post ?: return
        // The edit screen opens in circle mode with this post's circle and id; its result comes
        // back under REQ_EDIT.
        startActivityForResult(Intent(this, PublishActivity::class.java).apply {
            putExtra("circle_mode", true)
            putExtra("circle_id", p.circleId ?: 0)
            putExtra("edit_id", postId)
        }, REQ_EDIT)
    }

    private fun confirmDelete() {
        Ui.confirm(this, "删除动态", "删除后无法恢复，确定删除这条动态吗？") {
            Thread {
                val r = Net.call("post_delete", mapOf("id" to postId.toString()))
                Ui.post {
                    // RESULT_OK is set before finishing so the screen that opened this one can see
                    // that the post was removed.
                    if (Ui.code(r) == 1) { setResult(RESULT_OK); finish() } else Ui.toast(this, Net.msg(r, "删除失败"))
                }
            }.start()
        }
    }

    private fun shareText() {
        val p = post ?: return
        ShareSheet.show(this, p, postId, "动态")
    }

    private fun openUser(id: Int) {
        // Ids of 0 or less open the official profile rather than a user profile.
        if (id > 0) startActivity(ProfileActivity.intent(this, id)) else startActivity(ProfileActivity.official(this))
    }

    private fun openImage(url: String, urls: List<String>) {
        // A URL that is not in the list makes indexOf return -1, which is clamped so the preview
        // starts at the first image.
        Ui.preview(this, urls, urls.indexOf(url).coerceAtLeast(0))
    }

    /**
     * Backs the carousel pager with one full-size, fit-centered image per URL on a white
     * background; tapping a page opens the preview at that page.
     */
    private class ImageAdapter(private val urls: List<String>) : RecyclerView.Adapter<ImageAdapter.VH>() {
        class VH(val image: ImageView) : RecyclerView.ViewHolder(image)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.WHITE)
        })

        override fun getItemCount(): Int = urls.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            Ui.loadFit(holder.image, urls[position], 0)
            holder.image.setOnClickListener { Ui.preview(holder.image.context, urls, position) }
        }
    }

    /**
     * Applies a fetched post to the detail screen. A null post only shows the server message.
     * Video posts and posts without a circle are redirected elsewhere. Circle text posts are
     * stored, added to history, rendered, and then followed by a comment load.
     */
    internal class LoadResult(
        private val activity: CircleDetailActivity,
        private val post: Post?,
        private val json: JSONObject,
    ) : () -> Unit {
        override fun invoke() {
            // A reply that arrives after the screen closed is dropped.
            if (activity.isFinishing) return
            if (post == null) {
                Ui.toast(activity, Ui.msg(json))
                return
            }
            // 视频帖不在图文详情里展示，直接转给圈子视频流播放
            val hasVideo = Ui.videoOf(post).isNotBlank()
            if (hasVideo) {
                activity.startActivity(CircleVideoFeedActivity.intent(activity, activity.postId))
                activity.finish()
                return
            }
            // 无圈子的帖子也转走
            if ((post.circleId ?: 0) <= 0) {
                activity.startActivity(PostDetailActivity.intent(activity, activity.postId))
                activity.finish()
                return
            }
            // DeleteCommentTask reads activity.post to check who owns the post.
            activity.post = post
            HistoryStore.add(activity, post)
            activity.render(post)
            activity.loadComments()
        }
    }
}
