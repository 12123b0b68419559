/*
 * Shows a profile page as one RecyclerView list: position 0 is always a profile header, and the
 * remaining positions are a grid of post cards, or a single empty-state row when there are no
 * posts. The header is drawn from the public state fields (user, relationship flags, tab index,
 * inset). Those fields do not redraw anything when set, so the caller changes them and then calls
 * setTab or a notify method. Posts are held in the mutable list passed to the constructor, which
 * submit and append edit in place. All user actions are forwarded to the constructor callbacks, so
 * the adapter itself holds no navigation or network logic.
 */
package com.pelnevex.community

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelnevex.community.databinding.ItemCircleGridBinding
import com.pelnevex.community.databinding.ItemPostGridBinding
import com.pelnevex.community.databinding.ItemProfileEmptyBinding
import com.pelnevex.community.databinding.ItemProfileHeaderBinding

import kotlin.math.max

/** 个人主页网格：顶部资料 Header + 作品图文格子。 */
class ProfileAdapter(
    private val posts: MutableList<Post>,
    private val onOpen: (Post) -> Unit,
    private val onFollow: () -> Unit,
    private val onEdit: () -> Unit,
    private val onAvatar: () -> Unit,
    private val onMessage: () -> Unit,
    private val onTab: (Int) -> Unit,
    private val onFollows: () -> Unit,
    private val onFans: () -> Unit,
    private val onLikes: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_POST = 1
        private const val TYPE_CIRCLE = 2
        private const val TYPE_EMPTY = 3
    }

    /**
     * The profile being shown; when null, every header field falls back to its placeholder text,
     * and the user id counts as -1 for the official check and 0 for the QR check.
     */
    var header: User? = null
    var isMe: Boolean = false
    /** 是否已关注对方，决定关注按钮文案 */
    var followed: Boolean = false
    var followsMe: Boolean = false
    /** 官方账号：地区显示为官方，隐藏二维码 */
    var isOfficial: Boolean = false
    /** 为 false 时隐藏私信按钮 */
    var canMessage: Boolean = true
    var postsCount: Int = 0
    var following: Int = 0
    var fans: Int = 0
    var likes: Int = 0
    var circleMode: Boolean = false
    var tabIndex: Int = 0
    /** 封面区域额外增加的顶部高度。 */
    var topInset: Int = 0

    /**
     * Updates the selected tab and rebinds every row, so the header can restyle its tab labels and
     * indicators; loading the matching posts is left to the caller.
     */
    fun setTab(index: Int) {
        tabIndex = index
        notifyDataSetChanged()
    }

    /**
     * The extra 1 is the header row, and max keeps at least one row below it: 0 posts gives 2
     * items (header + empty row), while 5 posts gives 6.
     */
    override fun getItemCount(): Int = 1 + max(posts.size, 1)

    /**
     * Post rows are offset by one because of the header, so position p shows posts[p - 1].
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        posts.isEmpty() -> TYPE_EMPTY
        else -> TYPE_POST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderVH(ItemProfileHeaderBinding.inflate(inflater, parent, false))
            TYPE_EMPTY -> EmptyVH(ItemProfileEmptyBinding.inflate(inflater, parent, false))
            TYPE_CIRCLE -> CircleVH(ItemCircleGridBinding.inflate(inflater, parent, false))
            else -> PostVH(ItemPostGridBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderVH -> bindHeader(holder)
            is EmptyVH -> {
                // circleMode only changes the wording here; the two flags choose among four hint
                // texts.
                holder.b.emptyTitle.text = if (circleMode) "暂无动态" else "暂无作品"
                holder.b.emptyHint.text = when {
                    isMe && circleMode -> "你还没有在圈子里发过动态，去发一条吧"
                    isMe -> "你还没有发布过作品"
                    circleMode -> "TA 还没有在圈子里发过动态"
                    else -> "TA 还没有发布过作品"
                }
            }
            is PostVH -> {
                val p = posts[position - 1]
                val b = holder.b
                val videoUrl = Ui.videoOf(p)
                // The cover is the first image, else the post cover, else the video URL; for
                // example, a post with no images, a blank cover and a video gets the video URL and
                // is drawn by Ui.videoCover below.
                val cover = (p.images ?: emptyList()).firstOrNull().orEmpty()
                    .ifBlank { p.cover.orEmpty() }
                    .ifBlank { videoUrl }
                // The body text comes from content, then contentText, then excerpt, whichever is
                // first non-blank, and is stripped of rich text and emoji markup.
                val textSrc = EmojiKit.plain(
                    RichText.clean(p.content.orEmpty().ifBlank { p.contentText.orEmpty() }.ifBlank { p.excerpt.orEmpty() })
                )
                // Runs of whitespace, including newlines, become single spaces, so "a\n\n  b"
                // shows as "a b" on the text-only card.
                val plainText = textSrc.replace(Regex("\\s+"), " ").trim()

                // With no cover, the image is cleared and hidden, and the card shows the post text
                // instead, falling back to the title and then a fixed label.
                if (cover.isBlank()) {
                    b.cover.setImageDrawable(null)
                    b.cover.visibility = View.GONE
                    b.coverFallback.visibility = View.GONE
                    b.coverText.visibility = View.VISIBLE
                    b.coverText.text = plainText.ifBlank { p.title.orEmpty().ifBlank { "纯文字作品" } }
                } else {
                    b.cover.visibility = View.VISIBLE
                    b.coverText.visibility = View.GONE
                    b.coverFallback.visibility = View.GONE
                    // A non-blank video URL takes priority even when an image exists, so the card
                    // shows a frame from the video rather than the image.
                    if (videoUrl.isNotBlank()) Ui.videoCover(b.cover, videoUrl)
                    else Ui.load(b.cover, cover, 0)
                }
                b.title.text = p.title.orEmpty().ifBlank {
                    // Outside circle mode an untitled post always shows the fixed label; in circle
                    // mode the first 30 characters of the text are used first.
                    if (circleMode) plainText.take(30).ifBlank { "无标题" } else "无标题"
                }
                b.excerpt.visibility = View.GONE
                b.author.text = displayName(p.author, "社区用户")
                Ui.avatar(b.avatar, Ui.authorAvatar(p.author))
                b.likes.text = Ui.count(p.likes)
                val imgCount = (p.images ?: emptyList()).size
                // The order matters: a video wins over images, and 3 images give "图集 3" while
                // exactly one gives "图文".
                b.typeTag.text = when {
                    videoUrl.isNotBlank() -> "视频"
                    imgCount > 1 -> "图集 $imgCount"
                    imgCount == 1 -> "图文"
                    else -> "文本"
                }
                // Exactly one of the two tags is shown: the text tag for cards without a cover,
                // the type tag for cards with one.
                b.textTag.visibility = if (cover.isBlank()) View.VISIBLE else View.GONE
                b.typeTag.visibility = if (cover.isBlank()) View.GONE else View.VISIBLE
                b.badge.visibility = View.GONE
                b.root.setOnClickListener { onOpen(p) }
                b.avatar.setOnClickListener { }
                b.author.setOnClickListener { }
            }
            is CircleVH -> {
                val p = posts[position - 1]
                val b = holder.b
                b.name.text = displayName(p.author, "圈友")
                b.title.text = p.title.orEmpty().ifBlank { p.excerpt.orEmpty().take(24) }
                Ui.avatar(b.avatar, Ui.authorAvatar(p.author))
                val imgs = (
                    (p.images ?: emptyList()) +
                        (p.contentImages ?: emptyList())
                    ).map { Ui.abs(it) }.filter { it.isNotBlank() }.distinct()
                    .ifEmpty { listOfNotNull(p.cover?.takeIf { it.isNotBlank() }?.let { Ui.abs(it) }) }
                val videoUrl = Ui.videoOf(p)
                if (imgs.isEmpty() && videoUrl.isBlank()) {
                    b.image.visibility = View.GONE
                } else {
                    b.image.visibility = View.VISIBLE
                    if (imgs.isEmpty()) Ui.videoCover(b.image, videoUrl)
                    else Ui.load(b.image, imgs.first())
                }
                b.like.text = (p.likes ?: 0).toString()
                b.body.setOnClickListener { onOpen(p) }
            }
        }
    }

    private fun bindHeader(holder: HeaderVH) {
        val b = holder.b
        // The cover height is 204 dp plus topInset; topInset is added directly to the result of
        // Ui.dp, so it must be in the same unit.
        val coverH = Ui.dp(b.root.context, 204) + topInset
        b.coverBox.layoutParams = b.coverBox.layoutParams.apply { height = coverH }
        val u = header
        Ui.avatar(b.avatar, Ui.authorAvatar(u))
        // With no profile background, the first post's cover is used, so the header image can
        // change after submit.
        val bg = u?.coverBg.orEmpty().ifBlank { posts.firstOrNull()?.cover.orEmpty() }
        if (bg.isBlank()) {
            b.cover.visibility = View.GONE
            b.cover.setImageDrawable(null)
        } else {
            b.cover.visibility = View.VISIBLE
            Ui.load(b.cover, bg, 0)
        }
        b.name.text = displayName(u, "用户")
        Ui.applyVipBadge(b.vip, u)
        val level = u?.level ?: 0
        // The text is clamped to at least Lv.1, but the next line hides the badge whenever the
        // level is 0 or missing.
        b.levelBadge.text = "Lv.${level.coerceAtLeast(1)}"
        b.levelBadge.visibility = level.takeIf { it > 0 }?.let { View.VISIBLE } ?: View.GONE
        b.bio.text = u?.bio.orEmpty().ifBlank { "这个人很懒，什么都没写~" }

        // Official profiles, meaning the flag or user id 0, skip the location lookup; a missing
        // user counts as id -1 and is not official. Otherwise the set location is preferred over
        // the IP location.
        val locationRaw = if (!isOfficial && (u?.id ?: -1) != 0) {
            u?.location.orEmpty().ifBlank { u?.ipLocation.orEmpty() }
        } else ""
        val loc = Loc.format(locationRaw, false)
        val isOfficialProfile = isOfficial || (u?.id ?: -1) == 0
        b.location.text = if (isOfficialProfile) "来自：官方" else "来自：${loc.ifBlank { "未知" }}"
        b.metaRow.visibility = View.VISIBLE
        val online = u?.online ?: 0
        // Only online == 1 counts as online; any other value shows the server's status text or
        // "离线".
        val statusOn = online == 1
        b.onlineDot.visibility = if (statusOn) View.VISIBLE else View.GONE
        b.onlineStatus.visibility = View.VISIBLE
        b.onlineStatus.text = if (statusOn) "在线" else u?.onlineText.orEmpty().ifBlank { "离线" }
        val gender = u?.gender ?: 0
        // Gender 1 and 2 choose the male and female icons; any other value hides the icon.
        if (gender == 1 || gender == 2) {
            b.gender.visibility = View.VISIBLE
            b.gender.setImageResource(if (gender == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
        } else {
            b.gender.visibility = View.GONE
        }
        b.avatar.setOnClickListener { onAvatar() }
        val uid = u?.id ?: 0
        // 二维码：官方(id=0)隐藏，只给自己且非官方展示
        b.btnQr.visibility = if (isMe && !isOfficialProfile && uid > 0) View.VISIBLE else View.GONE
        b.btnQr.setOnClickListener {
            QrCodeActivity.start(b.root.context, uid, u?.let { displayName(it, "用户") } ?: "用户", Ui.authorAvatar(u))
        }
        // 私信：仅他人、允许私信且对方隐私设置未关闭私信时才显示
        b.btnMessage.visibility =
            if (isMe || !canMessage || (u?.privacyDm ?: 1) == 0) View.GONE else View.VISIBLE
        b.btnMessage.setOnClickListener { onMessage() }
        // 有私信时给关注按钮留出间距
        (b.btnFollow.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.marginStart = if (b.btnMessage.visibility == View.VISIBLE)
                Ui.dp(b.root.context, 10) else 0
            b.btnFollow.layoutParams = it
        }
        b.btnFollow.visibility = View.VISIBLE
        // The checks run in this order: your own profile always shows edit, then an existing
        // follow shows unfollow, then a follower shows follow-back.
        b.btnFollow.text = when {
            isMe -> "编辑资料"
            followed -> "取消关注"
            followsMe -> "回关"
            else -> "+ 关注"
        }
        b.btnFollow.setOnClickListener { if (isMe) onEdit() else onFollow() }
        if (!isMe) {
            b.btnMessage.setBackgroundResource(R.drawable.bg_profile_secondary)
            b.btnMessage.setTextColor(Ui.c("#1E2A38"))
            b.btnFollow.setBackgroundResource(R.drawable.bg_profile_peach)
            b.btnFollow.setTextColor(Color.WHITE)
        }

        val activeColor = Ui.c("#1B2733")
        val idleColor = Ui.c("#7E8A98")
        // Only tab 0 (works) and tab 1 (moments) can appear selected; the fans and likes labels
        // always keep the idle style.
        b.tabWorksText.setTextColor(if (tabIndex == 0) activeColor else idleColor)
        b.tabMomentText.setTextColor(if (tabIndex == 1) activeColor else idleColor)
        b.tabFansText.setTextColor(idleColor)
        b.tabLikesText.setTextColor(idleColor)
        b.tabWorksText.typeface = if (tabIndex == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        b.tabMomentText.typeface = if (tabIndex == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        b.tabFansText.typeface = Typeface.DEFAULT
        b.tabLikesText.typeface = Typeface.DEFAULT
        b.indWorks.visibility = if (tabIndex == 0) View.VISIBLE else View.INVISIBLE
        b.indMoment.visibility = if (tabIndex == 1) View.VISIBLE else View.INVISIBLE
        b.indFans.visibility = View.INVISIBLE
        b.indLikes.visibility = View.INVISIBLE
        b.tabWorks.setOnClickListener { onTab(0) }
        b.tabMoment.setOnClickListener { onTab(1) }
        // Fans and likes fire their own callbacks instead of onTab, so tabIndex never points at
        // them.
        b.tabFans.setOnClickListener { onFans() }
        b.tabLikes.setOnClickListener { onLikes() }
    }

    fun submit(list: List<Post>) {
        // The caller's list is cleared and refilled, not replaced, so the caller's reference stays
        // in sync with the adapter.
        posts.clear(); posts.addAll(list); notifyDataSetChanged()
    }

    fun append(list: List<Post>) {
        if (list.isEmpty()) return
        // With no posts yet, row 1 is the empty-state row, which the first posts replace.
        if (posts.isEmpty()) { submit(list); return }
        val start = posts.size
        posts.addAll(list)
        // The +1 skips the header: with 10 posts already loaded, appending 5 reports an insert at
        // positions 11 through 15.
        notifyItemRangeInserted(start + 1, list.size)
    }

    class CircleVH(val b: ItemCircleGridBinding) : RecyclerView.ViewHolder(b.root)
    class EmptyVH(val b: ItemProfileEmptyBinding) : RecyclerView.ViewHolder(b.root)
    class HeaderVH(val b: ItemProfileHeaderBinding) : RecyclerView.ViewHolder(b.root)
    class PostVH(val b: ItemPostGridBinding) : RecyclerView.ViewHolder(b.root)
}
