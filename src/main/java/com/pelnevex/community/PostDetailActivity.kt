/*
 * Shows one post, fetched by the id in the launching intent, with its body, optional inline video,
 * lock or hidden-content section, attachment, action bar and a paged, threaded comment list. Each
 * server request runs Net.call on a new Thread, and views are touched only inside the following
 * Ui.post block. Most successful actions refetch with loadDetail and/or loadComments(false)
 * instead of patching local state. The `post` field holds the last parsed Post, and nearly every
 * action returns silently while it is null. loadDetail renders the post and then always restarts
 * the comments at page 1. The returningFromPlayer flag and request code 7002 let fullscreen
 * playback return without a reload.
 */
package com.pelnevex.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityPostDetailBinding
import com.pelnevex.community.databinding.ItemCommentBinding
import kotlin.text.Regex

/**
 * 作品详情页：正文、解锁区、附件与评论。
 */
class PostDetailActivity : AppCompatActivity() {
    internal lateinit var b: ActivityPostDetailBinding
    /**
     * Every request in this class sends this intent value, never post.id; onCreate finishes the
     * screen when it is not positive.
     */
    var postId = 0
    /**
     * Compared with each rendered comment's id in addCommentViews to pick the row to scroll to; it
     * comes from the "comment_id" extra.
     */
    var targetCommentId = 0
    /**
     * When true, render hides the author row, category row, SVIP bar and attachment button, and
     * hasFile is forced false.
     */
    private var circleMode = false          // 圈子范围（隐藏文件区/分区行）
    var post: Post? = null
    /**
     * Set just before the inline player starts fullscreen, then consumed by the next onResume so
     * that resume does not rebuild the player and lose its position.
     */
    private var returningFromPlayer = false  // 从全屏播放返回：保留进度，不重播
    private var inlineVideo: InlineVideoView? = null  // 正文内嵌播放器
    /**
     * One-based page number: reset to 1 by a fresh load and incremented before an append request
     * starts, so a failed append leaves it advanced.
     */
    internal var commentPage = 1
    /**
     * Updated from the server's has_more flag; it controls the "more" button and the end-of-list
     * marker.
     */
    var hasMoreComments = false
    /**
     * Stops a second comment request from starting while one is in flight, including taps on the
     * "more" button.
     */
    var loadingComments = false
    /**
     * The reply target trio is written by openEditor and the reply callback, and reset to 0/0/""
     * after a comment is posted.
     */
    private var replyTargetId = 0
    private var replyTargetUserId = 0
    private var replyTargetName = ""
    /**
     * Holds every comment page loaded so far; each render rebuilds the whole container from this
     * list.
     */
    val allComments = ArrayList<Comment>()
    /**
     * Ids of parent comments whose replies are shown in full. It survives reloads, so expanded
     * threads stay open after a refresh.
     */
    val expandedParents = mutableSetOf<Int>()
    /**
     * addCommentViews runs on every re-render, so this flag limits the jump to the target comment
     * to the first time it appears.
     */
    var jumpedToComment = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPostDetailBinding.inflate(layoutInflater)
        setContentView(b.root)
        // The extra keys here must match those written by the companion intent() builder.
        postId = intent.getIntExtra("id", 0)
        targetCommentId = intent.getIntExtra("comment_id", 0)
        circleMode = intent.getBooleanExtra("circle", false)
        // An invalid id ends the screen before any listener is attached or request is made.
        if (postId <= 0) { finish(); return }

        b.btnBack.setOnClickListener { finish() }
        b.btnMore.setOnClickListener { showMore() }
        b.btnShare.setOnClickListener { share() }
        b.btnLike.setOnClickListener { toggleLike() }
        b.btnFav.setOnClickListener { toggleFav() }
        b.btnFollow.setOnClickListener { toggleFollow() }
        b.btnUnlock.setOnClickListener { unlock() }
        b.btnFile.setOnClickListener { openFile() }
        // All three comment entry points open the editor for a top-level comment (parent 0, no
        // reply user).
        b.btnCommentJump.setOnClickListener { openEditor(0, 0, "") }
        b.commentAvatar.setOnClickListener { openEditor(0, 0, "") }
        Ui.avatar(b.commentAvatar, Net.user().displayAvatar())
        b.btnWriteComment.setOnClickListener { openEditor(0, 0, "") }
        // The bar's comment button opens the full-screen editor, whose result comes back as 4001.
        b.btnCommentCount.setOnClickListener { if (!Ui.needLogin(this)) startActivityForResult(CommentEditorActivity.intent(this, postId), 4001) }
        b.btnMoreComments.setOnClickListener { loadComments(true) }
        // First load; later refreshes come from onResume and from the action callbacks.
        loadDetail()
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed before the early return, so it resumes even when the reload is
        // skipped.
        inlineVideo?.onHostResume()
        // A reload would call render, which releases and recreates the inline player, so the
        // return from fullscreen skips it and the flag is cleared.
        if (returningFromPlayer) { returningFromPlayer = false; return }
        // Otherwise, per-user fields such as lock state and like or follow flags are refetched,
        // but only after one successful load and only when logged in.
        if (post != null && Net.isLogin()) loadDetail()
    }

    /**
     * The player is paused before super and released on destroy; the field is nulled so later
     * callbacks see no player.
     */
    override fun onPause() { inlineVideo?.onHostPause(); super.onPause() }
    override fun onDestroy() { inlineVideo?.release(); inlineVideo = null; super.onDestroy() }

    fun loadDetail() {
        Thread {
            // Runs off the UI thread; the response is read here, and only the Ui.post block
            // touches views.
            val res = Net.call("post_detail", mapOf("id" to postId.toString()))
            val data = Ui.data(res)
            // The body is parsed with Gson only when the response code is 1; any other code leaves
            // p null.
            val p = if (Ui.code(res) == 1) Net.gson.fromJson(data?.toString(), Post::class.java) else null
            // Each successful detail load is logged to history, re-renders everything and reloads
            // comments from page 1, replacing any pages appended earlier.
            Ui.post(LoadDetailCallback(this, p, res)::run)
        }.start()
    }

    /** 渲染整篇作品。 */
    fun render(p: Post) {
        // Circle mode changes only the title and visibility here; the rest of render still runs
        // with hasFile already forced false.
        if (circleMode) {
            b.barTitle.setText("动态详情")
            b.authorRow.visibility = View.GONE
            b.categoryRow.visibility = View.GONE
            b.svipBox.visibility = View.GONE
            b.btnFile.visibility = View.GONE
        }
        // author can be null; later code then falls back to id 0 for the profile link, which
        // openUser sends to the official profile.
        val author = p.author
        Ui.avatar(b.avatar, Ui.authorAvatar(author))
        b.author.text = author.displayName("官方")
        Ui.applyVipBadge(b.vip, author)
        b.avatar.setOnClickListener { openUser(author?.id ?: 0) }
        b.author.setOnClickListener { openUser(author?.id ?: 0) }
        b.time.text = p.timeText.orEmpty()
        b.title.text = p.title.orEmpty()
        // The single category label is filled but kept GONE; the chip row below shows categories,
        // while this label still gets a click handler further down.
        var cat = p.categoryTitle.orEmpty().ifBlank { "社区" }
        b.category.text = cat
        b.category.visibility = View.GONE
        var catT = p.categoryTitle.orEmpty()
        var catParentT = p.categoryParentTitle.orEmpty()
        val catPid = p.categoryParentId ?: 0
        val catCid = p.categoryId ?: 0
        // The row needs circle mode off and a non-blank child title. The parent chip also needs a
        // parent title and a parent id above 0. Example: parent "A" with id 3 and child "B" gives
        // two chips, "# A" and "# B", and each opens its own category list.
        if (!circleMode && catT.isNotBlank()) {
            b.categoryRow.visibility = View.VISIBLE
            if (catParentT.isNotBlank() && catPid > 0) {
                b.categoryParent.visibility = View.VISIBLE
                b.categoryParent.text = "# $catParentT"
                b.categoryParent.setOnClickListener { openCategoryId(catPid, catParentT) }
                b.categoryChild.text = "# $catT"
            } else b.categoryParent.visibility = View.GONE
            b.categoryChild.visibility = View.VISIBLE
            b.categoryChild.text = "# $catT"
            // openCategoryId ignores the tap when catCid is 0, for example when categoryId is
            // missing.
            b.categoryChild.setOnClickListener { openCategoryId(catCid, catT) }
        } else b.categoryRow.visibility = View.GONE
        b.category.setOnClickListener { openCategory(p) }
        b.views.text = "${Ui.count(p.views)} 阅读"
        // An author with id 0 always shows a fixed location; any other author, including a missing
        // one (treated as -1), shows the post's IP location formatted by Loc.format.
        val loc = if ((p.author?.id ?: -1) == 0) "中国" else Loc.format(p.ipLocation.orEmpty())
        b.location.text = "发布于：$loc"
        // Visibility is decided on loc itself, because the label text always carries its prefix.
        b.location.visibility = if (loc.isBlank()) View.GONE else View.VISIBLE
        // The edited tip needs both the flag and a non-blank edit time.
        val edited = p.isEdited == 1 && !p.editedText.orEmpty().isBlank()
        b.editedTip.visibility = if (edited) View.VISIBLE else View.GONE
        if (edited) b.editedTip.text = "💡 本文最后编辑于 ${p.editedText.orEmpty()}"

        // 正文：优先用 HTML，为空时把纯文本包成段落
        var html = p.content.orEmpty()
        // When both fields are empty the body becomes "<p></p>", not blank.
        if (html.isBlank()) html = "<p>${p.contentText.orEmpty()}</p>"
        // 有视频时去掉正文里的 video 标签，改由内嵌播放器展示
        val vid = Ui.videoOf(p)
        // With a video present, the inline player shows it instead, so video tags are removed from
        // the HTML that Rich.bind receives.
        if (vid.isNotBlank()) {
            // (?is) makes the match case-insensitive and lets '.' cross newlines. The lazy .*?
            // removes each paired video block on its own. The second pattern then removes any
            // leftover opening or self-closing tag.
            html = html.replace(Regex("(?is)<video[^>]*>.*?</video>"), "")
                .replace(Regex("(?is)<video[^>]*/?>"), "")
        }
        // Image taps open a preview over contentImages; video taps inside the body open the
        // fullscreen player only for a non-blank source.
        Rich.bind(b.richContent, html, officialName(), { url -> openImage(url, p.contentImages.orEmpty()) },
            { src -> if (src.isNotBlank()) startActivity(VideoPlayerActivity.intent(this, src, p.title.orEmpty())) })   // 正文里的视频：打开播放器

        // 视频作品：内嵌播放器，封面取首图或 cover
        inlineVideo?.release(); inlineVideo = null
        // render runs on every reload, so the previous player is released just above and a new one
        // is built each time.
        if (vid.isNotBlank()) {
            val v = InlineVideoView(this)
            inlineVideo = v
            b.videoBox.removeAllViews()
            // The player fills the box width, and its height wraps its content.
            b.videoBox.addView(v, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            b.videoBox.visibility = View.VISIBLE
            // Poster fallback: the first entry of images, then cover, otherwise blank.
            var poster = p.images.orEmpty().firstOrNull().orEmpty()
            if (poster.isBlank()) poster = p.cover.orEmpty()
            // The fullscreen intent is started for result 7002, and onActivityResult passes the
            // returned millisecond position back to this player.
            v.onFullscreenRequested = { i -> returningFromPlayer = true; startActivityForResult(i, 7002) }
            v.setVideo(vid, p.title.orEmpty(), poster)
        } else {
            // With no video, the box is cleared as well as hidden, so a player from an earlier
            // render cannot stay attached.
            b.videoBox.removeAllViews()
            b.videoBox.visibility = View.GONE
        }

        // 正文已含 <img> 时不再单独展示图片区
        if (html.contains("<img", ignoreCase = true)) b.imageContainer.visibility = View.GONE
        else renderImages(b.imageContainer, p.contentImages.orEmpty(), 180)

        // 解锁内容区：有隐藏内容或附件且未放行时显示锁闭框
        val hasHidden = p.hasHidden == 1
        // The separate image strip shown just above is skipped whenever the HTML already holds an
        // <img>, so images are not shown twice.
        val fileUrl = p.fileUrl.orEmpty()
        // An attachment counts when the flag is 1 or a URL is present, but never in circle mode.
        val hasFile = !circleMode && (p.hasFile == 1 || fileUrl.isNotBlank())
        // A missing allowHidden is read as 1 (allowed). Locking happens only when allowHidden is
        // not 1 and there is hidden text or a file. Example: allowHidden=0, hasHidden=1 → locked;
        // allowHidden=0 with neither → not locked.
        val fullyLocked = (p.allowHidden ?: 1) != 1 && (hasHidden || hasFile)
        val me = Net.user()
        // SVIP is true when isSvip is 1 or vipType equals "svip" in any case; VIP also counts
        // SVIP. unlock() makes its own check, which also accepts vipType "normal".
        val hSvip = me?.isSvip == 1 || me?.vipType.orEmpty().equals("svip", true)
        val hVip = hSvip || me?.isVip == 1
        if (fullyLocked) {
            b.lockBox.visibility = View.VISIBLE
            b.hiddenBox.visibility = View.GONE
            // While locked, the attachment is reached only through the lock box's unlock button.
            b.btnFile.visibility = View.GONE   // 整体上锁：附件一并收进锁闭框
            val reason = p.lockReason.orEmpty().ifBlank { "该内容需要解锁后查看" }
            // -1 stands for a missing daily count and selects the "no limit" text below.
            val remain = p.dailyRemaining ?: -1
            val needSvip = p.needSvip == 1
            val needVip = p.needVip == 1
            val reachedLimit = p.dailyLimitReached == 1
            // Points mode depends on pointsRequired, but the price shown comes from unlockCost, so
            // a cost of 0 gives the free wording.
            val usePointsUnlock = (p.pointsRequired ?: 0) > 0
            val needComment = p.commentRequired == 1
            val levelTag = if (needSvip) "SVIP" else if (needVip) "VIP" else "免费"
            // With neither membership flag set, every user meets the requirement.
            val typeOk = if (needSvip) hSvip else if (needVip) hVip else true   // 身份达标
            // The "what you get" line is dropped once today's limit is reached, leaving only the
            // reason.
            val strength = if (hasHidden && hasFile) "\n解锁后可查看隐藏内容，并获取资源附件" else if (hasHidden) "\n解锁后可查看隐藏内容" else "\n解锁后可获取资源附件"
            b.lockText.text = reason + (if (reachedLimit) "" else strength)
            // First match wins: login, then membership, then points, then comment, then the limit,
            // then the remaining count. Example: needVip=1 for a non-VIP user whose limit is
            // reached shows the membership text, because that check comes before reachedLimit.
            b.lockRemain.text = when {
                !Net.isLogin() -> "登录后即可解锁查看"
                // 身份不足：先开通对应会员类型
                !typeOk -> if (needSvip) "开通 SVIP 后可解锁该内容" else "开通 VIP 会员后可解锁该内容"
                usePointsUnlock -> {
                    val cost = p.unlockCost ?: 0
                    if (cost <= 0) "该内容可直接解锁，不占用每日次数"
                    else "使用 $cost 积分解锁，不占用每日次数（VIP 半价 / SVIP 免费）"
                }
                needComment -> "回复评论后即可查看，不占用每日次数"
                reachedLimit -> "今日${levelTag}内容解锁次数已用完"
                remain >= 0 -> "今日${levelTag}内容剩余 $remain 次解锁机会"
                else -> "今日${levelTag}内容不限次数"
            }
            when {
                // The button uses a different order from the text: membership is checked only
                // after requireDailyUnlock, and the limit blocks only what uses the daily count
                // (comment and points do not). Example: a logged-in non-VIP on a needVip post with
                // no other flags sees "开通会员查看", and unlock() then asks them to join.
                !Net.isLogin() -> { b.btnUnlock.visibility = View.VISIBLE; b.btnUnlock.text = "登录后解锁" }
                reachedLimit && !needComment && !usePointsUnlock -> { b.btnUnlock.visibility = View.VISIBLE; b.btnUnlock.text = "今日解锁次数已用完" }
                needComment -> { b.btnUnlock.visibility = View.VISIBLE; b.btnUnlock.text = "去回复" }
                usePointsUnlock -> {
                    b.btnUnlock.visibility = View.VISIBLE
                    val cost = p.unlockCost ?: 0
                    b.btnUnlock.text = if (cost <= 0) "免费解锁" else "解锁 $cost 积分"
                }
                // Tapping this label leads to unlock()'s daily-unlock confirmation, which shows
                // the remaining count.
                p.requireDailyUnlock == 1 -> {
                    b.btnUnlock.visibility = View.VISIBLE
                    b.btnUnlock.text = "解锁查看"
                }
                p.needSvip == 1 -> { b.btnUnlock.visibility = View.VISIBLE; b.btnUnlock.text = "开通 SVIP 查看" }
                p.needVip == 1 -> { b.btnUnlock.visibility = View.VISIBLE; b.btnUnlock.text = "开通会员查看" }
                else -> b.btnUnlock.visibility = View.GONE
            }
        } else {
            b.lockBox.visibility = View.GONE
            // Unlocked or unrestricted: hidden content is shown inline instead of the lock box.
            if (hasHidden) {
                b.hiddenBox.visibility = View.VISIBLE
                // Fallback chain: hiddenContent (HTML), then hiddenText, then a placeholder, so
                // the box is never empty.
                val hc = p.hiddenContent.orEmpty().ifBlank { p.hiddenText.orEmpty().ifBlank { "（隐藏内容）" } }
                Rich.bind(b.hiddenRich, hc, officialName(), { url -> openImage(url, p.hiddenImages.orEmpty()) },
                    { src -> if (src.isNotBlank()) startActivity(VideoPlayerActivity.intent(this, src, p.title.orEmpty())) })   // 隐藏内容里的视频：打开播放器
                // The same rule as the body: embedded <img> tags suppress the separate image
                // strip.
                if (hc.contains("<img", ignoreCase = true)) b.hiddenImages.visibility = View.GONE
                else renderImages(b.hiddenImages, p.hiddenImages.orEmpty(), 160)
            } else b.hiddenBox.visibility = View.GONE
        }

        // SVIP 专享提示条（圈子模式不显示）
        if (!circleMode && !fullyLocked && (p.needSvip == 1 || p.isSvip == 1) && !hSvip) {
            // Shown only outside circle mode, when the post is not locked, is marked SVIP by
            // either flag, and the viewer is not SVIP.
            b.svipBox.visibility = View.VISIBLE
            b.btnSvip.setOnClickListener { Ui.openVip(this) }
        } else b.svipBox.visibility = View.GONE

        // 资源附件（圈子动态不展示）
        if (hasFile && !fullyLocked) {
            // The attachment shows only when it exists and the post is not locked; while locked it
            // stays inside the lock box.
            b.btnFile.visibility = View.VISIBLE
            // The name is derived from the URL when fileName is blank. Example:
            // ".../dl/pack.zip?t=1" gives "pack.zip", and a URL ending in '/' falls back to the
            // default label.
            val nm = p.fileName.orEmpty().ifBlank {
                fileUrl.substringAfterLast('/').substringBefore('?').ifBlank { "资源附件" }
            }
            b.fileName.text = nm
            // The hint depends only on whether Ui.isNetDisk accepts the URL; tapping always runs
            // openFile.
            b.fileHint.text = if (Ui.isNetDisk(fileUrl)) "网盘资源 · 点击前往" else "点击下载资源"
            b.fileAction.text = "获取"
        } else b.btnFile.visibility = View.GONE

        // The same colouring as renderLike, which toggleLike uses to repaint without a full
        // render.
        val liked = p.isLiked == 1
        b.likeImg.setColorFilter(if (liked) Color.parseColor("#E5484D") else Ui.c("#9AA5B1"))
        b.likeText.text = Ui.count(p.likes)
        b.likeText.setTextColor(if (liked) Color.parseColor("#E5484D") else Ui.c("#9AA5B1"))
        val faved = p.isFaved == 1
        b.favImg.setColorFilter(if (faved) Const.COLOR_GOLD else Ui.c("#9AA5B1"))
        b.favText.text = if (faved) "已收藏" else "收藏"
        b.favText.setTextColor(if (faved) Const.COLOR_GOLD else Ui.c("#9AA5B1"))
        val followed = p.isFollowed == 1
        // Three labels: unfollow when already following, follow-back when the author follows the
        // viewer, plain follow otherwise.
        b.btnFollow.text = if (followed) "取消关注" else if (p.followsMe == 1) "回关" else "+ 关注"
        b.btnFollow.background = Ui.pill(this, Ui.PINK)
        b.btnFollow.setTextColor(Color.WHITE)
        val mine = p.isMine == 1
        val authorId = p.author?.id ?: 0
        // The check is >= 0, so official (id 0) and missing authors still get the follow button;
        // only the viewer's own posts hide it.
        b.btnFollow.visibility = if (!mine && authorId >= 0) View.VISIBLE else View.GONE
        // Messaging also needs privacyDm to be anything other than 0; a missing value counts as
        // allowed.
        val canMsg = !mine && authorId >= 0 && ((author?.privacyDm ?: 1) != 0)
        b.btnMessage.visibility = if (canMsg) View.VISIBLE else View.GONE
        b.btnMessage.setOnClickListener { messageAuthor() }
        // Owner edit and delete appear only when the server marks the post as the viewer's.
        b.btnOwnerEdit.visibility = if (mine) View.VISIBLE else View.GONE
        b.btnOwnerDelete.visibility = if (mine) View.VISIBLE else View.GONE
        b.btnOwnerEdit.setOnClickListener { editOwnPost() }
        b.btnOwnerDelete.setOnClickListener { deleteOwnPost() }

        // A missing count shows as 0 in both the section title and the bar counter.
        val commentCount = p.comments ?: 0
        b.commentsTitle.text = "评论区 ($commentCount)"
        b.commentCount.text = Ui.count(commentCount)
    }

    /**
     * Order: a locked file runs the unlock flow, then a blank URL gives a toast, then login is
     * required, then the link opens.
     */
    private fun openFile() {
        val p = post ?: return
        if (p.fileLocked == 1) { unlock(); return }
        val url = p.fileUrl.orEmpty()
        if (url.isBlank()) { Ui.toast(this, "暂无可用附件"); return }
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        Ui.openFileLink(this, url, "资源附件")
    }

    /**
     * Ignores calls with a non-positive id or a blank title, so chips for incomplete categories do
     * nothing.
     */
    private fun openCategoryId(cid: Int, title: String) {
        if (cid > 0 && title.isNotBlank()) {
            startActivity(ListPageActivity.intent(this, "category", title, 0, cid))
        }
    }

    private fun openCategory(p: Post) {
        val cid = p.categoryId ?: 0
        var t = p.categoryTitle.orEmpty()
        val pt = p.categoryParentTitle.orEmpty()
        // Builds a combined "parent / child" title. Example: "A" and "B" give "A / B". It launches
        // when either the id or the title is present, so cid can be 0.
        if (pt.isNotBlank()) t = "$pt / $t"
        if (cid > 0 || t.isNotBlank()) startActivity(ListPageActivity.intent(this, "category", t, 0, cid))
    }

    /**
     * Any id of 0 or below opens the official profile, not a user profile.
     */
    private fun openUser(id: Int) {
        if (id > 0) startActivity(ProfileActivity.intent(this, id)) else startActivity(ProfileActivity.official(this))
    }

    /**
     * Login is checked before the author; a null post or author returns silently. postId is passed
     * to ChatActivity along with the author.
     */
    fun messageAuthor() {
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        val author = post?.author ?: return
        if ((author.privacyDm ?: 1) == 0) { Ui.toast(this, "对方已关闭私信权限"); return }
        startActivity(ChatActivity.intent(
            this, author.id ?: 0, author.displayName(), Ui.authorAvatar(author),
            postId
        ))
    }

    private fun openImage(url: String, urls: List<String>) {
        // With no list, the tapped URL is previewed alone. A URL missing from the list opens the
        // preview at index 0.
        val list = if (urls.isEmpty()) listOf(url) else urls
        val idx = list.indexOf(url).let { if (it < 0) 0 else it }
        Ui.preview(this, list, idx)
    }

    /**
     * Clears the container and hides it for an empty list. Each image spans the width (-1), its
     * height is heightDp times density (180 at density 3 gives 540px), and there is an 8dp top
     * gap.
     */
    private fun renderImages(container: LinearLayout, urls: List<String>, heightDp: Int) {
        container.removeAllViews()
        if (urls.isEmpty()) { container.visibility = View.GONE; return }
        container.visibility = View.VISIBLE
        val dp = resources.displayMetrics.density
        urls.forEachIndexed { i, url ->
            val iv = ImageView(this)
            val lp = LinearLayout.LayoutParams(-1, (heightDp * dp).toInt())
            lp.topMargin = (8 * dp).toInt()
            iv.layoutParams = lp
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            Ui.load(iv, url, 8)
            // The tap previews the whole list, starting at this image's index.
            iv.setOnClickListener { Ui.preview(this, urls, i) }
            container.addView(iv)
        }
    }

    // ---------- 评论 ----------

    /** 请求一页评论；append 为 true 时取下一页。 */
    fun loadComments(append: Boolean) {
        // Reentry is dropped, not queued; the page counter is changed only after the guard passes.
        if (loadingComments) return
        loadingComments = true
        if (!append) commentPage = 1 else commentPage++
        Thread {
            // Pages of 30, keyed by postId and the current commentPage.
            val res = Net.call("comments", mapOf(
                "post_id" to postId.toString(),
                "page" to commentPage.toString(),
                "limit" to "30"
            ))
            val data = Ui.data(res)
            val list = Net.list(data, "list", Comment::class.java)
            // A missing has_more reads as 0, so the "more" button hides.
            val more = data?.optInt("has_more", 0) ?: 0
            // A fresh load replaces the list and an append adds to it; either way the full
            // accumulated list is re-rendered, and pages keep coming until a target comment shows.
            Ui.post(LoadCommentsCallback(this, res, more, append, list)::run)
        }.start()
    }

    /**
     * Rebuilds the container from scratch each call. The end marker shows only when there are
     * comments and no further page.
     */
    fun renderComments(list: List<Comment>) {
        b.commentsContainer.removeAllViews()
        if (list.isEmpty()) {
            b.emptyComments.visibility = View.VISIBLE
        } else {
            b.emptyComments.visibility = View.GONE
            addCommentViews(list)
        }
        b.btnMoreComments.visibility = if (hasMoreComments) View.VISIBLE else View.GONE
        b.commentEnd.visibility = if (list.isEmpty() || hasMoreComments) View.GONE else View.VISIBLE
    }

    private fun addCommentViews(list: List<Comment>) {
        b.emptyComments.visibility = View.GONE
        // CommentThread.rows flattens comments into display rows, including toggle rows for
        // collapsed or expanded reply groups, based on expandedParents.
        val rows = CommentThread.rows(list, expandedParents)
        val myId = Net.user()?.id ?: 0
        var target: View? = null
        for (c in rows) {
            if (CommentThread.isMoreRow(c)) {
                // For a toggle row, an expandCount of -1 means the group is already expanded and
                // the row collapses it; otherwise the count is shown.
                addExpandRow(c.expandParent ?: 0, c.expandCount == -1, c.expandCount ?: 0)
                continue
            }
            val item = ItemCommentBinding.inflate(layoutInflater, b.commentsContainer, false)
            // A comment with parentId above 0 is drawn as a reply.
            val isReply = (c.parentId ?: 0) > 0
            CommentRenderer.bind(
                item, c, if (isReply) 1 else 0,
                { uid -> openUser(uid) },
                { urls, i -> Ui.preview(this, urls, i) },
                { reply ->
                    replyTargetId = reply.id ?: 0
                    // The reply callback records the target, and openEditor then stores the same
                    // values again before opening the editor.
                    replyTargetUserId = reply.author?.id ?: 0
                    replyTargetName = reply.author.displayName()
                    openEditor(replyTargetId, replyTargetUserId, replyTargetName)
                },
                myId,
                post?.author?.id ?: -1,
                { t -> deleteComment(t) },
                { t -> CommentActions.dislike(this, t, item.dislikeImg, item.dislikeCount) },
                { t -> CommentActions.like(this, t, item.likeImg, item.likeCount) },
                { t -> showCommentMenu(t) },
                showShare = false
            )
            b.commentsContainer.addView(item.root)
            // Remembers the last rendered row whose id equals targetCommentId.
            if ((c.id ?: 0) == targetCommentId) target = item.root
        }
        val jump = target
        // The jump runs only once per screen, even though every expand, collapse or reload
        // re-renders the list.
        if (jump != null && !jumpedToComment) {
            jumpedToComment = true
            // 滚动到目标评论，上方留出 90dp
            jump.post {
                val itemPos = IntArray(2)
                val scrollPos = IntArray(2)
                jump.getLocationInWindow(itemPos)
                b.scroll.getLocationInWindow(scrollPos)
                // Target = current scroll + item's window y − scroll view's window y − 90dp,
                // clamped at 0. Example: 200 + 1500 − 100 − 270 (90dp at density 3) = 1330.
                b.scroll.smoothScrollTo(0,
                    (b.scroll.scrollY + itemPos[1] - scrollPos[1] - Ui.dp(this, 90)).coerceAtLeast(0))
            }
        }
        b.btnMoreComments.visibility = if (hasMoreComments) View.VISIBLE else View.GONE
    }

    /**
     * The toggle row is indented 42dp to line up with replies.
     */
    private fun addExpandRow(parentId: Int, expanded: Boolean, count: Int) {
        val dp = resources.displayMetrics.density
        val tv = TextView(this)
        tv.text = if (expanded) "收起回复" else "展开 $count 条回复"
        tv.textSize = 12.5f
        tv.setTextColor(Ui.c("#2F6FA8"))
        val pad = (8 * dp).toInt()
        tv.setPadding((42 * dp).toInt(), pad, 0, pad)
        tv.setOnClickListener {
            // Toggles the parent in expandedParents and re-renders from allComments without a new
            // request.
            if (expanded) expandedParents.remove(parentId) else expandedParents.add(parentId)
            renderComments(allComments)
        }
        b.commentsContainer.addView(tv)
    }

    /**
     * Ownership needs a logged-in id above 0, so a missing author never matches the viewer.
     */
    private fun showCommentMenu(c: Comment) {
        val myId = Net.user()?.id ?: 0
        val isOwn = myId > 0 && (c.author?.id ?: 0) == myId
        val isPostAuthor = myId > 0 && (post?.author?.id ?: -1) == myId
        val admin = adminModerate()
        // Pinning is offered only to the post's author, and only on top-level comments.
        val canPin = isPostAuthor && (c.parentId ?: 0) == 0
        val isTop = c.isTop == 1
        // Delete is offered to the comment's author, the post's author or an admin. Report is
        // offered on anything not the viewer's own.
        val canDelete = isOwn || isPostAuthor || admin
        CommentSheet.show(
            this, c, canPin, isTop, canDelete, !isOwn,
            { pinComment(c) },
            { deleteComment(c) },
            { reportComment(c) },
            EmojiKit.soleToken(c.content.orEmpty()), ShowCommentMenuAction(c, this)::run
        )
    }

    /**
     * Ignores comments without a positive id. The server message is shown either way, and comments
     * reload only on success.
     */
    private fun pinComment(c: Comment) {
        val id = c.id ?: 0
        if (id <= 0) return
        Thread {
            val res = Net.call("comment_top", mapOf("comment_id" to id.toString()))
            Ui.post {
                Ui.toast(this, res.optString("msg"))
                if (Ui.code(res) == 1) loadComments(false)
            }
        }.start()
    }

    private fun reportComment(c: Comment) {
        val id = c.id ?: 0
        if (id <= 0) return
        // The last item asks for free text; any other item is sent with its label as the reason.
        val reasons = arrayOf("广告推广", "违规内容", "辱骂攻击", "恶意灌水", "其他（填写理由）")
        AlertDialog.Builder(this)
            .setTitle("举报评论")
            .setItems(reasons) { _, i ->
                // 最后一项需要手填理由
                if (i == reasons.size - 1) askReportReason(id) else sendCommentReport(id, reasons[i])
            }.show()
    }

    private fun askReportReason(commentId: Int) {
        val edit = EditText(this)
        edit.hint = "请填写具体举报理由"
        edit.textSize = 13.5f
        edit.minLines = 3
        edit.gravity = Gravity.TOP or Gravity.START
        edit.background = getDrawable(R.drawable.bg_input)
        edit.setPadding(Ui.dp(this, 12), Ui.dp(this, 10), Ui.dp(this, 12), Ui.dp(this, 10))
        val box = FrameLayout(this)
        val lp = FrameLayout.LayoutParams(-1, -2)
        lp.setMargins(Ui.dp(this, 18), Ui.dp(this, 8), Ui.dp(this, 18), 0)
        box.addView(edit, lp)
        AlertDialog.Builder(this)
            .setTitle("举报理由")
            .setView(box)
            .setNegativeButton("取消", null)
            .setPositiveButton("提交") { _, _ ->
                val reason = edit.text.toString().trim()
                // Fewer than two characters after trimming only shows a toast and skips the
                // report; the dialog still closes.
                if (reason.length < 2) {
                    Ui.toast(this, "请填写具体理由")
                    return@setPositiveButton
                }
                // A typed reason is sent with a fixed prefix so it stays distinct from the preset
                // labels.
                sendCommentReport(commentId, "其他：$reason")
            }.show()
    }

    private fun sendCommentReport(commentId: Int, reason: String) {
        Thread {
            // Comment reports go to the same "report" action as post reports, but keyed by
            // comment_id.
            val res = Net.call("report", mapOf("comment_id" to commentId.toString(), "reason" to reason))
            Ui.post { Ui.toast(this, res.optString("msg")) }
        }.start()
    }

    /** 我发的作品：编辑内容。 */
    private fun editOwnPost() {
        val p = post ?: return
        val id = p.id ?: 0
        if (id <= 0) return
        // Circle editing is chosen here by circleId > 0, not by category title as in editPost.
        // With no request code, the refresh comes from onResume.
        startActivity(PublishActivity.editIntent(this, id, (p.circleId ?: 0) > 0))
    }

    /** 我发的作品：删除。 */
    private fun deleteOwnPost() {
        val p = post ?: return
        val id = p.id ?: 0
        if (id <= 0) return
        // The request runs only after confirmation; success closes the screen, and failure shows
        // the server message.
        Ui.confirm(this, "删除帖子", "确定删除这条内容吗？删除后不可恢复。") {
            Thread {
                val res = Net.call("post_delete", mapOf("id" to id.toString()))
                Ui.post {
                    if (Ui.code(res) == 1) finish() else Ui.toast(this, res.optString("msg"))
                }
            }.start()
        }
    }

    /**
     * Ignores comments without a positive id.
     */
    private fun deleteComment(target: Comment) {
        val id = target.id ?: 0
        if (id <= 0) return
        val myId = Net.user()?.id ?: 0
        // 管理员删除他人评论（非本人、非帖主）走管理接口
        val asAdmin = adminModerate() &&
            (target.author?.id ?: 0) != myId &&
            (post?.author?.id ?: -1) != myId
        // The admin action is used only when the viewer is an admin who is neither the comment's
        // author nor the post's author. Example: an admin deleting their own comment still uses
        // comment_delete.
        val action = if (asAdmin) "admin_comment_delete" else "comment_delete"
        Ui.confirm(this, "删除评论", "确定删除这条评论吗？删除后不可恢复。") {
            Thread {
                val res = Net.call(action, mapOf("comment_id" to id.toString()))
                Ui.post {
                    if (Ui.code(res) == 1) {
                        loadComments(false)
                        // Detail is reloaded as well so the comment count updates.
                        loadDetail()
                    } else Ui.toast(this, res.optString("msg"))
                }
            }.start()
        }
    }

    /**
     * Requires login first; otherwise the editor never opens and the reply fields stay as they
     * were.
     */
    private fun openEditor(parentId: Int, replyUserId: Int, replyName: String) {
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        replyTargetId = parentId
        replyTargetUserId = replyUserId
        replyTargetName = replyName
        // The callback passed to the session clears the reply target and refetches comments and
        // detail.
        QuickComment.show(QuickComment.Session(this, postId, parentId, replyUserId, replyName) {
            replyTargetId = 0
            replyTargetUserId = 0
            replyTargetName = ""
            loadComments(false)
            loadDetail()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QuickComment gets the result first; when it handles it, the other branches are skipped.
        if (QuickComment.onActivityResult(this, requestCode, resultCode, data, postId)) return
        // Same reset and double reload as the QuickComment session callback.
        if (requestCode == 4001 && resultCode == RESULT_OK) {
            replyTargetId = 0
            replyTargetUserId = 0
            replyTargetName = ""
            loadComments(false)
            loadDetail()
        }
        // Result of editPost's editor; a reload shows the edited content.
        if (requestCode == 4002 && resultCode == RESULT_OK) {
            loadDetail()
        }
        if (requestCode == 7002) {
            // 全屏播放返回的进度（毫秒）
            val ms = if (resultCode == RESULT_OK && data != null) data.getIntExtra("ms", 0) else 0
            inlineVideo?.onPlayerResult(ms)
        }
    }

    // ---------- 动作 ----------

    private fun toggleLike() {
        // Login is checked before post; the liked state is captured before the request and decides
        // like versus unlike.
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        val p = post ?: return
        val liked = p.isLiked == 1
        Thread {
            val res = Net.call("like", mapOf("post_id" to postId.toString(), "do" to if (liked) "unlike" else "like"))
            val data = Ui.data(res)
            Ui.post {
                if (Ui.code(res) != 1) {
                    Ui.toast(this, res.optString("msg"))
                    return@post
                }
                // A missing likes count (-1) keeps the old number.
                val likes = data?.optInt("likes", -1) ?: -1
                // Writes a copy with the flag flipped and repaints only the like views instead of
                // running a full render.
                val fresh = p.copy(isLiked = if (liked) 0 else 1, likes = if (likes >= 0) likes else p.likes)
                post = fresh
                renderLike(fresh)
            }
        }.start()
    }

    fun renderLike(p: Post) {
        val liked = p.isLiked == 1
        b.likeImg.setColorFilter(if (liked) Color.parseColor("#E5484D") else Ui.c("#9AA5B1"))
        b.likeText.text = Ui.count(p.likes)
        b.likeText.setTextColor(if (liked) Color.parseColor("#E5484D") else Ui.c("#9AA5B1"))
    }

    /**
     * Mirrors toggleLike, except the server's "faved" value wins and the flipped state is assumed
     * only when it is absent.
     */
    private fun toggleFav() {
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        val p = post ?: return
        val faved = p.isFaved == 1
        Thread {
            val res = Net.call("post_fav", mapOf("post_id" to postId.toString(), "do" to if (faved) "remove" else "add"))
            val data = Ui.data(res)
            Ui.post {
                if (Ui.code(res) != 1) {
                    Ui.toast(this, res.optString("msg"))
                    return@post
                }
                val now = data?.optInt("faved", if (faved) 0 else 1) ?: if (faved) 0 else 1
                post = p.copy(isFaved = now)
                val on = now == 1
                b.favImg.setColorFilter(if (on) Const.COLOR_GOLD else Ui.c("#9AA5B1"))
                b.favText.text = if (on) "已收藏" else "收藏"
                b.favText.setTextColor(if (on) Const.COLOR_GOLD else Ui.c("#9AA5B1"))
            }
        }.start()
    }

    private fun toggleFollow() {
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        val targetId = post?.author?.id ?: 0
        // A negative author id skips the request; 0 (official) is still followed.
        if (targetId < 0) return
        Thread {
            val res = Net.call("follow", mapOf("target_id" to targetId.toString()))
            val data = Ui.data(res)
            Ui.post {
                // Success needs both code 1 and a data object; the label then updates through a
                // full reload, not a local flip.
                if (Ui.code(res) == 1 && data != null) loadDetail()
                else Ui.toast(this, res.optString("msg"))
            }
        }.start()
    }

    private fun unlock() {
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        val p = post ?: return
        // The daily limit is checked first, except on comment and points unlocks, which do not
        // use the daily count.
        if (p.dailyLimitReached == 1 && p.commentRequired != 1 && (p.pointsRequired ?: 0) <= 0) { Ui.toast(this, "您今日解锁次数已用完，请明日再来"); return }
        // Daily-unlock posts confirm with the remaining count (omitted when it is missing) and
        // then call daily_unlock; none of the later checks run.
        if (p.requireDailyUnlock == 1) {
            val remain = p.dailyRemaining ?: -1
            val msg = if (remain >= 0) "解锁后可查看隐藏内容与附件，今日剩余 $remain 次，确定继续？"
            else "解锁后可查看隐藏内容与附件，确定继续？"
            Ui.confirm(this, "解锁内容", msg) {
                Thread {
                    val res = Net.call("daily_unlock", mapOf("post_id" to postId.toString()))
                    Ui.post {
                        if (Ui.code(res) == 1) loadDetail() else Ui.toast(this, res.optString("msg"))
                    }
                }.start()
            }
            return
        }
        val me = Net.user()
        // Here VIP also accepts vipType "normal", while render accepts only isVip or SVIP, so a
        // user can get past this check and still see the join prompt in render.
        val hVip = me?.isVip == 1 || me?.vipType.orEmpty().equals("normal", true) || me?.vipType.orEmpty().equals("svip", true)
        val hSvip = me?.isSvip == 1 || me?.vipType.orEmpty().equals("svip", true)
        // 身份不足：提示开通会员
        if (p.needSvip == 1 && !hSvip) {
            Ui.confirm(this, "会员专享内容", p.lockReason.orEmpty().ifBlank { "该内容需要开通 SVIP 后查看" }) {
                Ui.openVip(this)
            }
            return
        }
        if (p.needVip == 1 && !hVip) {
            Ui.confirm(this, "会员专享内容", p.lockReason.orEmpty().ifBlank { "该内容需要开通会员后查看" }) {
                Ui.openVip(this)
            }
            return
        }
        // Comment-gated posts open the top-level editor; reloading after a posted comment is what
        // reveals the content.
        if (p.commentRequired == 1) {
            // 回复评论解锁：打开评论输入
            openEditor(0, 0, "")
            Ui.toast(this, "回复评论后即可查看隐藏内容")
            return
        }
        val cost = p.unlockCost ?: 0
        // Example: cost 20 gives the 20-points wording; cost 0 or missing gives a plain
        // confirmation.
        val msg = if (cost > 0) "将消耗 $cost 积分解锁该内容，确定继续？" else "确定解锁该内容？"
        Ui.confirm(this, "解锁内容", msg) {
            Thread {
                val res = Net.call("unlock", mapOf("post_id" to postId.toString()))
                Ui.post {
                    if (Ui.code(res) == 1) loadDetail() else Ui.toast(this, res.optString("msg"))
                }
            }.start()
        }
    }

    private fun share() {
        val p = post ?: return
        // Does nothing until the post has loaded.
        ShareSheet.show(this, p, postId, "帖子")
    }

    private fun officialName(): String {
        // Falls back to "官方" both when the site cache has no admin and when its name is blank.
        val name = Net.siteCache()?.admin?.displayName("官方").orEmpty()
        return name.ifBlank { "官方" }
    }

    private fun showMore() {
        val p = post ?: return
        val me = Net.user()?.id ?: -1
        val authorId = p.author?.id
        // Also counts as the viewer's when both ids are 0. A missing author is never the viewer's,
        // because null never equals the viewer's id.
        val mine = Net.isLogin() && (authorId == me || (me == 0 && (authorId ?: 0) == 0))
        val officialPost = (authorId ?: -1) == 0
        val items = mutableListOf("复制链接", "私信作者")
        // Official posts (author id 0) cannot be reported.
        if (!officialPost) items += "举报"
        if (mine) {
            items += "编辑内容"
            items += "删除作品"
        }
        // Moderation entries need admin rights, a post that is not the viewer's, and a real author
        // (id > 0).
        if (adminModerate() && !mine && (p.author?.id ?: 0) > 0) {
            items += "下架"
            items += "删除"
        }
        val canModerate = adminModerate() && !mine && (p.author?.id ?: 0) > 0
        val tip = if (!mine && canModerate) {
            "作者：${p.author?.displayName("用户") ?: "用户"} · 管理员可下架或删除"
        } else null
        // Each label maps to an action through the when below, so labels added to items must match
        // a branch exactly or the tap does nothing.
        val actions = items.map { label ->
            label to {
                when (label) {
                    "复制链接" -> {
                        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                            ClipData.newPlainText("作品链接", "${Net.BASE}/post.php?id=$postId")
                        )
                        // The copied link is built from Net.BASE and postId, not from any
                        // server-provided URL.
                        Ui.toast(this, "链接已复制")
                    }
                    "私信作者" -> messageAuthor()
                    "举报" -> report()
                    "编辑内容" -> editPost(p)
                    "删除作品" -> confirmDelete()
                    "下架" -> adminOffPost()
                    "删除" -> adminDeletePost()
                    else -> Unit
                }
            }
        }
        Ui.actionSheet(
            this, "更多操作", actions, tip
        )
    }

    /** 管理员：删除作品。 */
    fun adminDeletePost() {
        // Uses the same post_delete action as the owner paths, then closes on success.
        Ui.confirm(this, "删除作品",
            "删除后无法恢复，将同时清空该作品下的评论，确定删除？") {
            Thread {
                val res = Net.call("post_delete", mapOf("id" to postId.toString()))
                Ui.post {
                    if (Ui.code(res) == 1) finish() else Ui.toast(this, res.optString("msg"))
                }
            }.start()
        }
    }

    /** 管理员：下架作品。 */
    fun adminOffPost() {
        Ui.confirm(this, "下架作品",
            "下架后作者会收到系统通知，作品将从社区隐藏。确定继续？") {
            Thread {
                // Takedown uses a different action, which is keyed by post_id rather than id; the
                // screen closes on success.
                val res = Net.call("admin_post_delete", mapOf("post_id" to postId.toString()))
                Ui.post {
                    if (Ui.code(res) == 1) finish() else Ui.toast(this, res.optString("msg"))
                }
            }.start()
        }
    }

    /**
     * 打开作品编辑页；分类名含“圈子”时按圈子动态编辑。
     */
    fun editPost(p: Post) {
        // Circle editing is decided by whether the category title contains "圈子"; request code 4002
        // makes onActivityResult reload.
        val inCircle = (p.categoryTitle ?: "").let { it.contains("圈子") }
        startActivityForResult(PublishActivity.editIntent(this, postId, inCircle), 4002)
    }

    /** 删除作品二次确认并执行。 */
    fun confirmDelete() {
        // Same request and outcome as deleteOwnPost, with different dialog text.
        Ui.confirm(this, "删除作品", "删除后无法恢复，确定删除这篇作品吗？") {
            Thread {
                val res = Net.call("post_delete", mapOf("id" to postId.toString()))
                Ui.post {
                    if (Ui.code(res) == 1) finish() else Ui.toast(this, res.optString("msg"))
                }
            }.start()
        }
    }

    fun report() {
        // Preset reasons only; a tap sends the chosen label immediately, with no free-text step
        // unlike comment reports.
        val reasons = arrayOf("广告推广", "违规内容", "侵权内容", "资源失效", "恶意灌水", "其他")
        val pad = Ui.dp(this, 22)
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, Ui.dp(this@PostDetailActivity, 2), pad, 0)
        }
        val tip = TextView(this).apply {
            text = "资源失效、违法内容请举报反馈，举报反馈后会有相应的积分会员奖励。"
            textSize = 11.5f
            setTextColor(Ui.c("#98A3B0"))
            setLineSpacing(6f, 1.0f)
        }
        box.addView(tip)
        AlertDialog.Builder(this)
            .setTitle("举报反馈")
            .setView(box)
            .setItems(reasons) { _, i ->
                Thread {
                    val res = Net.call("report", mapOf("post_id" to postId.toString(), "reason" to reasons[i]))
                    Ui.post { Ui.toast(this, res.optString("msg")) }
                }.start()
            }.show()
    }

    companion object {
        /**
         * The circle flag and comment id default to off and 0, matching the defaults onCreate
         * reads.
         */
        fun intent(context: Context, id: Int, circle: Boolean = false, commentId: Int = 0): Intent =
            Intent(context, PostDetailActivity::class.java).putExtra("id", id).putExtra("circle", circle).putExtra("comment_id", commentId)
    }
}
