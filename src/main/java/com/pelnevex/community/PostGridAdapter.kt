/*
 * Binds posts into grid cards for a RecyclerView and chooses, per post, between a media cover and
 * a text-only layout. The cover source is the first image, then the cover field, then the video
 * URL. Card and cover heights depend on the compact and fixedCoverRatio flags and, for media, on
 * the image's measured aspect ratio. Deferred work is matched to the bound post through tags on
 * the root and cover views, so a recycled holder ignores late results. The backing list is changed
 * in place by submit, append and pageData.
 */
package com.pelnevex.community

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemPostGridBinding

/**
 * The list passed in is the one that submit and append mutate, so the caller's instance changes
 * too; onUser receives the author id, or 0 when the post has no author.
 */
class PostGridAdapter(
    private val list: MutableList<Post>,
    private val onClick: (Post) -> Unit,
    private val onUser: (Int) -> Unit = {},
    private val compact: Boolean = false,
    private val fixedCoverRatio: Boolean = false
) : RecyclerView.Adapter<PostGridAdapter.VH>() {
    private val colors = arrayOf(
        intArrayOf(-14400929, -12750970), intArrayOf(-10794118, -7705186), intArrayOf(-13673118, -11695494),
        intArrayOf(-9744581, -6654384), intArrayOf(-13415824, -10780760), intArrayOf(-8764080, -5739656)
    )
    class VH(val b: ItemPostGridBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(ItemPostGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    override fun getItemCount(): Int = list.size

    // Every branch sets visibility and layout params explicitly, because a recycled holder still
    // carries the previous post's state.
    override fun onBindViewHolder(holder: VH, position: Int) {
        val p = list[position]
        val b = holder.b
        val author = p.author
        val video = Ui.videoOf(p)
        // A blank first image falls through to the cover and then to the video URL, so a video
        // post with no images still gets a media cover.
        val image = when {
            p.images?.firstOrNull().orEmpty().isNotBlank() -> p.images?.firstOrNull().orEmpty()
            !p.cover.isNullOrBlank() -> p.cover.orEmpty()
            else -> video
        }
        val raw = when {
            !p.content.isNullOrBlank() -> p.content.orEmpty()
            !p.contentText.isNullOrBlank() -> p.contentText.orEmpty()
            else -> p.excerpt.orEmpty()
        }
        // Body text prefers content, then contentText, then excerpt; after RichText.clean and
        // EmojiKit.plain, whitespace runs collapse to single spaces, so "a\n\n  b" becomes "a b".
        val plain = EmojiKit.plain(RichText.clean(raw)).replace(Regex("\\s+"), " ").trim()
        val isTextOnly = image.isBlank()
        b.playBadge.visibility = if (video.isNotBlank()) View.VISIBLE else View.GONE
        // In compact mode a text-only post hides the whole cover block and shows its text in the
        // excerpt view instead.
        val collapseTextLayout = compact && isTextOnly
        if (isTextOnly) {
            b.cover.visibility = View.GONE
            b.cover.tag = null
            b.coverFallback.visibility = View.GONE
            if (collapseTextLayout) {
                b.coverWrap.visibility = View.GONE
            } else {
                b.coverWrap.visibility = View.VISIBLE
                b.coverText.visibility = View.VISIBLE
                // Falls back from plain text to the title and then to a fixed label.
                b.coverText.text = plain.ifBlank { p.title.orEmpty().ifBlank { "纯文字作品" } }
            }
        } else {
            b.coverWrap.visibility = View.VISIBLE
            b.cover.visibility = View.VISIBLE
            b.coverText.visibility = View.GONE
            b.coverFallback.visibility = View.GONE
            b.cover.scaleType = ImageView.ScaleType.CENTER_CROP
            // A video with no images gets a frame from the video; otherwise a placeholder is shown
            // and the image is preloaded until loadSized runs below.
            if (video.isNotBlank() && p.images.isNullOrEmpty()) Ui.videoCover(b.cover, video) else {
                b.cover.setImageResource(R.drawable.bg_placeholder)
                Ui.preload(b.root.context, image)
            }
        }
        // Text-only cards that are neither compact nor fixed-ratio get a 236dp height (708px at
        // density 3); all other cards wrap their content, and params are reassigned only when the
        // height differs.
        b.root.layoutParams?.let { lp ->
            val cardHeight = if (isTextOnly && !compact && !fixedCoverRatio) (b.root.resources.displayMetrics.density * 236).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            if (lp.height != cardHeight) {
                lp.height = cardHeight
                b.root.layoutParams = lp
            }
        }
        // The deferred block below compares this id with the tag to detect that the holder was
        // rebound.
        b.root.tag = p.id
        b.excerpt.visibility = if (collapseTextLayout) View.VISIBLE else View.GONE
        if (collapseTextLayout) b.excerpt.text = plain
        if (isTextOnly) {
            if (fixedCoverRatio) {
                b.coverWrap.visibility = if (collapseTextLayout) View.GONE else View.VISIBLE
                // Before layout the root width is 0, so a 246dp estimate is used; the posted block
                // then sets 3/4 of the measured width, so 360px gives 270px.
                b.coverWrap.layoutParams = b.coverWrap.layoutParams.also { lp ->
                    lp.height = if (b.root.width > 0) b.root.width * 3 / 4 else (b.root.resources.displayMetrics.density * 246).toInt()
                    if (lp is LinearLayout.LayoutParams) lp.weight = 0f
                }
                b.root.post {
                    // Returns early if the view now shows another post or still has no width.
                    if (b.root.tag != p.id || b.root.width <= 0) return@post
                    b.coverWrap.layoutParams = b.coverWrap.layoutParams.also { lp ->
                        lp.height = b.root.width * 3 / 4
                    }
                }
            } else {
                // A height of -1 is MATCH_PARENT, and weight 1 lets the text block fill the card's
                // remaining space.
                b.coverWrap.layoutParams = b.coverWrap.layoutParams.also { lp ->
                    lp.height = -1
                    if (lp is LinearLayout.LayoutParams) lp.weight = 1f
                }
            }
        } else {
            val displayMetrics = b.root.resources.displayMetrics
            // The fallback column width is half of the screen width minus 12dp, with a minimum of
            // 1; 1080px at density 3 gives (1080-36)/2 = 522.
            val columnWidth = ((displayMetrics.widthPixels - (12 * displayMetrics.density).toInt()) / 2).coerceAtLeast(1)
            var ratio = 16f / 9f
            fun applyCoverHeight(): Int {
                // Returns 0 and leaves the layout unchanged when the cover tag no longer matches
                // this image.
                if (b.cover.tag != image) return 0
                val coverWidth = if (b.coverWrap.width > 0) b.coverWrap.width else columnWidth
                // The width/height ratio is grouped into buckets: at least 1.6 gives 16:9, at
                // least 1.15 gives 4:3, at least 0.85 gives a square, and anything lower gives
                // 3:4; ratio 0.7 at 522px wide gives 696.
                val height = when {
                    fixedCoverRatio -> coverWidth * 3 / 4
                    ratio >= 1.6f -> coverWidth * 9 / 16
                    ratio >= 1.15f -> coverWidth * 3 / 4
                    ratio >= 0.85f -> coverWidth
                    else -> coverWidth * 4 / 3
                }
                b.coverWrap.layoutParams = b.coverWrap.layoutParams.also { lp ->
                    lp.height = height
                    if (lp is LinearLayout.LayoutParams) lp.weight = 0f
                }
                return height
            }
            // The tag must be set before applyCoverHeight runs, or that call returns early.
            b.cover.tag = image
            // The first pass uses the 16:9 default so the card has a height before the real size
            // is known.
            applyCoverHeight()
            if (fixedCoverRatio) {
                val targetWidth = b.coverWrap.width.takeIf { it > 0 } ?: columnWidth
                val targetHeight = (targetWidth * 3 / 4)
                applyCoverHeight()
                Ui.loadSized(b.cover, image, targetWidth, targetHeight, 0)
            } else {
                // The callback rechecks the tag, derives the ratio (16:9 when the height is 0),
                // resizes the cover and loads the image at the bucketed height.
                Ui.imageSize(b.root.context, image) { w, h ->
                    if (b.cover.tag != image) return@imageSize
                    ratio = if (h > 0) w.toFloat() / h.toFloat() else 16f / 9f
                    val targetWidth = b.coverWrap.width.takeIf { it > 0 } ?: columnWidth
                    val targetHeight = applyCoverHeight()
                    Ui.loadSized(b.cover, image, targetWidth, targetHeight, 0)
                }
            }
        }
        b.title.text = p.title.orEmpty().ifBlank { "无标题" }
        b.title.maxLines = 2
        b.title.ellipsize = TextUtils.TruncateAt.END
        b.author.text = author.displayName("社区用户")
        Ui.avatar(b.avatar, Ui.authorAvatar(author))
        b.location.visibility = View.GONE
        b.likes.text = Ui.count(p.likes)
        val imageCount = p.images?.size ?: 0
        // Video takes priority over the image count, and the count is shown only when there is
        // more than one image.
        b.typeTag.text = when {
            video.isNotBlank() -> "视频"
            imageCount > 1 -> "图集 $imageCount"
            imageCount == 1 -> "图文"
            else -> "文本"
        }
        b.textTag.visibility = if (isTextOnly && !compact) View.VISIBLE else View.GONE
        b.typeTag.visibility = if (isTextOnly) View.GONE else View.VISIBLE
        // Only one badge shows, in the order sticky, SVIP, VIP, then a points price; sticky uses
        // one text color and the others share another.
        val badgeText = when {
            p.isSticky == 1 -> "置顶"
            p.isSvip == 1 -> "SVIP"
            p.isVip == 1 -> "会员"
            (p.pointsRequired ?: 0) > 0 -> "${p.pointsRequired} 积分"
            else -> ""
        }
        if (badgeText.isBlank()) b.badge.visibility = View.GONE else {
            b.badge.visibility = View.VISIBLE
            b.badge.text = badgeText
            b.badge.setTextColor(Color.parseColor(if (badgeText == "置顶") "#BFD8FF" else "#F5D79A"))
        }
        b.root.setOnClickListener { onClick(p) }
        b.avatar.setOnClickListener { onUser(author?.id ?: 0) }
        b.author.setOnClickListener { onUser(author?.id ?: 0) }
    }

    // Replaces all items and notifies a full change.
    fun submit(items: List<Post>) { list.clear(); list.addAll(items); notifyDataSetChanged() }
    // Notifies only the inserted range, which starts at the old size: with 20 items present and 10
    // added, it notifies positions 20 to 29.
    fun append(items: List<Post>) {
        if (items.isEmpty()) return
        val start = list.size
        list.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }
    // Adds the page after existing items when append is true; otherwise replaces the list.
    fun pageData(items: List<Post>, append: Boolean) {
        if (append) this.append(items) else submit(items)
    }
}
