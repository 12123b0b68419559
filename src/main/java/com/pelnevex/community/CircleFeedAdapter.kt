/*
 * Shows posts in a two-column staggered grid, with an optional header view in position 0 that
 * spans both columns. When a header is set, every post position is shifted by one. Each post cell
 * shows one of three things: a text summary, a video cover, or a picture. A picture's height comes
 * from the column width and the image ratio, which is either cached or measured asynchronously and
 * applied through setHeight. Taps on a cell go to the onOpen and onUser callbacks.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.pelnevex.community.databinding.ItemCircleGridBinding

class CircleFeedAdapter(
    private val items: List<Post>,
    private val onOpen: (Post) -> Unit,
    private val onUser: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting or clearing the header refreshes everything, because every item position moves by
     * one.
     */
    var headerView: View? = null
        set(value) { field = value; notifyDataSetChanged() }

    private val hasHeader get() = headerView != null
    override fun getItemViewType(position: Int) = if (hasHeader && position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val frame = FrameLayout(parent.context).apply {
                // isFullSpan makes the header stretch across both grid columns instead of one.
                layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { isFullSpan = true }
            }
            return HV(frame)
        }
        return VH(ItemCircleGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount() = items.size + if (hasHeader) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HV) {
            val header = headerView ?: return
            (header.parent as? ViewGroup)?.removeView(header)
            (holder.itemView as FrameLayout).apply { removeAllViews(); addView(header, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
            return
        }
        val vh = holder as VH
        // Skips the header slot, so with a header, adapter position 1 maps to items[0].
        val post = items[position - if (hasHeader) 1 else 0]
        val b = vh.b
        val context = b.root.context
        val author = post.author
        b.name.text = displayName(author, "圈友")
        // A blank title falls back to the first 24 characters of the excerpt.
        b.title.text = post.title.orEmpty().ifBlank { post.excerpt.orEmpty().take(24) }
        Ui.avatar(b.avatar, Ui.authorAvatar(author))

        val video = Ui.videoOf(post)
        // Post images and content images are made absolute, with blanks and duplicates dropped.
        // The cover is used only when none remain.
        val postImages = ((post.images.orEmpty() + post.contentImages.orEmpty()).map { Ui.abs(it) }.filter { it.isNotBlank() }.distinct()).ifEmpty { post.cover?.takeIf { it.isNotBlank() }?.let { listOf(Ui.abs(it)) }.orEmpty() }
        // With no picture, the video URL becomes the image marker, so a video-only post still gets
        // an image cell.
        val image = postImages.firstOrNull() ?: video.takeIf { it.isNotBlank() }
        b.playBadge.visibility = if (video.isNotBlank()) android.view.View.VISIBLE else android.view.View.GONE

        val screenWidth = context.resources.displayMetrics.widthPixels
        val gap = Ui.dp(context, 6)
        // With a 1080-pixel screen, Ui.dp(context,16)=48 and Ui.dp(context,6)=18, this gives
        // (1080-48)/2-18=498. Results below Ui.dp(context,120) are raised to it.
        val colW = ((screenWidth - Ui.dp(context, 16)) / 2 - gap).coerceAtLeast(Ui.dp(context, 120))
        b.image.tag = image
        if (image.isNullOrBlank()) {
            b.image.visibility = View.GONE
            b.image.setImageDrawable(null)
            b.title.maxLines = 2
            val textContent = RichText.clean(post.content.orEmpty().ifBlank { post.contentText.orEmpty() }.ifBlank { post.excerpt.orEmpty() })
            val summary = EmojiKit.plain(textContent).replace(Regex("\\s+"), " ").trim()
            // The summary is hidden when it would only repeat the title.
            if (summary.isNotBlank() && summary != b.title.text.toString()) {
                b.excerpt.text = summary
                b.excerpt.visibility = View.VISIBLE
            } else {
                b.excerpt.text = ""
                b.excerpt.visibility = View.GONE
            }
        } else {
            b.excerpt.text = ""
            b.excerpt.visibility = View.GONE
            b.image.visibility = View.VISIBLE
            b.title.maxLines = 2
            if (video.isNotBlank()) {
                // Video cells always use a fixed 3:4 portrait box, e.g. 498 wide gives 664 high.
                val height = (colW * 4f / 3f).toInt()
                b.image.layoutParams = b.image.layoutParams.apply { this.height = height }
                b.image.scaleType = ImageView.ScaleType.CENTER_CROP
                b.image.setBackgroundColor(Ui.c("#E8EDF3"))
                Ui.videoCover(b.image, video)
            } else {
                val ratio = Ui.ratio(image)
                setHeight(b, colW, ratio ?: 1f)
                b.image.setBackgroundColor(Ui.c("#E8EDF3"))
                // The tag check stops a late size callback from resizing a recycled cell now
                // showing another image. The saved ratio lets later binds skip measuring.
                if (ratio == null) Ui.imageSize(context, image) { w, h -> if (b.image.tag == image && w > 0 && h > 0) { val value = w.toFloat() / h; Ui.saveRatio(image, value); setHeight(b, colW, value); if (value >= 1f) Ui.loadFit(b.image, image) } }
                Ui.load(b.image, image)
            }
        }

        b.like.text = (post.likes ?: 0).toString()
        b.body.setOnClickListener { onOpen(post) }
        // A missing author is reported as id 0.
        b.avatar.setOnClickListener { onUser(author?.id ?: 0) }
        b.name.setOnClickListener { onUser(author?.id ?: 0) }
    }

    private fun setHeight(b: ItemCircleGridBinding, colW: Int, ratio: Float) {
        // Wide images get colW/ratio with a floor of Ui.dp(40), e.g. 498/1.5=332 shown whole. Tall
        // images get the 3:4 box and are cropped.
        val height = if (ratio >= 1f) (colW / ratio).toInt().coerceAtLeast(Ui.dp(b.root.context, 40)) else (colW * 4f / 3f).toInt()
        b.image.scaleType = if (ratio >= 1f) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        val params = b.image.layoutParams
        if (params.height != height) {
            params.height = height
            b.image.layoutParams = params
        }
        // After layout, the height is recomputed from the view's real width, since colW is only an
        // estimate.
        val boundTag = b.image.tag
        if (ratio >= 1f) b.image.post {
            val realWidth = b.image.width
            if (b.image.tag == boundTag && realWidth > 0) {
                val realHeight = (realWidth / ratio).toInt().coerceAtLeast(Ui.dp(b.root.context, 40))
                val realParams = b.image.layoutParams
                if (realParams.height != realHeight) {
                    realParams.height = realHeight
                    b.image.layoutParams = realParams
                }
            }
        }
    }

    /**
     * HV holds the header frame, and VH holds a post cell's binding.
     */
    class HV(v: View) : RecyclerView.ViewHolder(v)
    class VH(val b: ItemCircleGridBinding) : RecyclerView.ViewHolder(b.root)
}
