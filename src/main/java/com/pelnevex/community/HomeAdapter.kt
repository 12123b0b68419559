/*
 * Drives a RecyclerView where position 0 is one header and positions 1 and up show posts[position
 * - 1]. The header holds a banner pager with page dots, a horizontal row of category chips, a
 * notice line and five sort tabs. Every tap goes out through Callbacks, and the adapter never
 * changes its own selection state. The host sets cid, sort or noticeId and then triggers a header
 * rebind. On each bind the header passes fresh lists to the nested BannerAdapter and ChipAdapter.
 */
package com.pelnevex.community

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemHomeHeaderBinding
import com.pelnevex.community.databinding.ItemPostBinding

/** 首页列表：头部（轮播 + 版块芯片 + 公告 + 排序标签）+ 帖子卡片 */
class HomeAdapter(
    private val posts: MutableList<Post>,
    private val cb: Callbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callbacks {
        fun onBanner(banner: Banner)
        fun onCategory(id: Int)
        fun onNotice(id: Int)
        fun onSort(sort: String)
        fun onPost(post: Post)
        fun onUser(id: Int)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_POST = 1
    }

    /**
     * The setters on banners, categories and noticeTitle rebind the header at once. cid, noticeId
     * and sort have no setter, so a change to them shows only at the next header rebind, such as
     * the one pageData always triggers.
     */
    var banners: List<Banner> = emptyList(); set(v) { field = v; notifyItemChanged(0) }
    var categories: List<Category> = emptyList(); set(v) { field = v; notifyItemChanged(0) }
    var cid: Int = 0
    var noticeId: Int = 0
    var noticeTitle: String = ""; set(v) { field = v; notifyItemChanged(0) }
    var sort: String = "default"

    /**
     * The extra item is the header, so 3 posts give 4 items and an empty post list still shows the
     * header.
     */
    override fun getItemCount() = posts.size + 1
    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_POST

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        return if (vt == TYPE_HEADER)
            HeaderVH(ItemHomeHeaderBinding.inflate(inf, parent, false))
        else
            PostVH(ItemPostBinding.inflate(inf, parent, false))
    }

    /**
     * Post positions are shifted by the header, so position 1 binds posts[0]. A post without an
     * author reports onUser(0).
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderVH) {
            holder.bind()
        } else if (holder is PostVH) {
            val p = posts[position - 1]
            Binders.bindPost(holder.b, p, { cb.onPost(p) }, { cb.onUser(p.author?.id ?: 0) })
        }
    }

    /**
     * Both paths change the same list that was passed to the constructor. When appending,
     * insertion starts at s + 1 because of the header: with 10 posts, appending 5 inserts
     * positions 11 to 15. An empty append inserts nothing, but the header is still rebound.
     */
    fun pageData(list: List<Post>, append: Boolean) {
        if (!append) { posts.clear(); posts.addAll(list); notifyDataSetChanged() }
        else if (list.isNotEmpty()) {
            val s = posts.size; posts.addAll(list); notifyItemRangeInserted(s + 1, list.size)
        }
        notifyItemChanged(0) // 更新头部
    }

    /**
     * Created once for the header row: init sets up the nested adapters and click listeners once,
     * while bind() repeats on every notify of position 0.
     */
    inner class HeaderVH(val b: ItemHomeHeaderBinding) : RecyclerView.ViewHolder(b.root) {
        private val bannerAdapter = BannerAdapter(cb)
        private val chipAdapter = ChipAdapter(cb)
        private var dotCb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback? = null

        init {
            b.banner.adapter = bannerAdapter
            b.banner.offscreenPageLimit = 2
            b.chips.layoutManager = LinearLayoutManager(b.root.context, RecyclerView.HORIZONTAL, false)
            b.chips.adapter = chipAdapter
            b.tabRecommend.setOnClickListener { cb.onSort("default") }
            b.tabNew.setOnClickListener { cb.onSort("update") }
            b.tabHot.setOnClickListener { cb.onSort("hot") }
            b.tabReply.setOnClickListener { cb.onSort("reply") }
            b.tabLike.setOnClickListener { cb.onSort("like") }
            // Reads noticeId at click time, and only a positive id is reported.
            b.notice.setOnClickListener { if (noticeId > 0) cb.onNotice(noticeId) }
        }

        fun bind() {
            val hasBanner = banners.isNotEmpty()
            b.bannerBox.visibility = if (hasBanner) View.VISIBLE else View.GONE
            bannerAdapter.submit(banners); buildDots()
            if (hasBanner) {
                // Deferred with post so the box has been measured. If its width is still 0, the
                // fallback is the screen width minus 28dp. The height is 16:9, so a width of 1052
                // gives 591. The height is only set when it differs, which avoids an endless
                // request-layout cycle.
                b.bannerBox.post {
                    val screenW = b.root.resources.displayMetrics.widthPixels - (28 * b.root.resources.displayMetrics.density).toInt()
                    val w = if (b.bannerBox.width > 0) b.bannerBox.width else screenW
                    val h = (w * 9f / 16f).toInt()
                    if (b.bannerBox.layoutParams.height != h) { b.bannerBox.layoutParams.height = h; b.bannerBox.requestLayout() }
                }
            }
            if (noticeTitle.isBlank()) { b.notice.visibility = View.GONE } else {
                b.notice.visibility = View.VISIBLE; b.notice.text = "📢 $noticeTitle"
            }
            chipAdapter.submit(categories, cid)
            // These strings must match the ones the init listeners send; a tab is active when sort
            // equals its string.
            val tabs = listOf(b.tabRecommend to "default", b.tabNew to "update",
                b.tabHot to "hot", b.tabReply to "reply", b.tabLike to "like")
            tabs.forEach { (tv, s) ->
                val active = sort == s
                tv.background = b.root.resources.getDrawable(if (active) R.drawable.bg_segment_active else R.drawable.bg_segment_item, null)
                tv.setTextColor(if (active) Ui.c("#1C1C1E") else android.graphics.Color.parseColor("#6E6E73"))
                tv.paint.isFakeBoldText = active
            }
        }

        /**
         * Rebuilds the dots from scratch. There are no dots for zero or one banner. Each dot is
         * 5dp with 4dp margins; dot 0 starts opaque white and the rest translucent.
         */
        private fun buildDots() {
            b.dots.removeAllViews()
            if (banners.size <= 1) return
            val density = b.root.resources.displayMetrics.density
            banners.indices.forEach { i ->
                val dot = View(b.root.context)
                val lp = LinearLayout.LayoutParams((5 * density).toInt(), (5 * density).toInt())
                lp.marginStart = (4 * density).toInt(); lp.marginEnd = (4 * density).toInt()
                dot.layoutParams = lp
                dot.background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.OVAL
                    cornerRadius = 3 * density; setColor(if (i == 0) android.graphics.Color.parseColor("#FFFFFF") else android.graphics.Color.parseColor("#88FFFFFF"))
                }
                b.dots.addView(dot)
            }
            // Recolours the dots by index, so dot j lights up when page j is selected. This relies
            // on there being one dot per banner page.
            dotCb?.let { b.banner.unregisterOnPageChangeCallback(it) }
            dotCb = object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    for (j in 0 until b.dots.childCount) {
                        val dot = b.dots.getChildAt(j)
                        dot.background = android.graphics.drawable.GradientDrawable().apply {
                            shape = android.graphics.drawable.GradientDrawable.OVAL
                            cornerRadius = 3 * density; setColor(if (j == position) android.graphics.Color.parseColor("#FFFFFF") else android.graphics.Color.parseColor("#88FFFFFF"))
                        }
                    }
                }
            }.also { b.banner.registerOnPageChangeCallback(it) }
        }
    }

    inner class PostVH(val b: ItemPostBinding) : RecyclerView.ViewHolder(b.root)

    /** 轮播 Adapter */
    class BannerAdapter(private val cb: Callbacks) : RecyclerView.Adapter<BannerAdapter.VH>() {
        private var list: List<Banner> = emptyList()
        /**
         * Replaces the list reference and redraws every page, with no diffing.
         */
        fun submit(items: List<Banner>) { list = items; notifyDataSetChanged() }
        override fun getItemCount() = list.size
        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val iv = android.widget.ImageView(parent.context)
            iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            iv.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            return VH(iv)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val b = list[position]
            Ui.load(holder.iv, b.image, 0)
            // The listener captures the banner bound at this position, so a tap reports that
            // banner.
            holder.iv.setOnClickListener { cb.onBanner(b) }
        }
        class VH(val iv: android.widget.ImageView) : RecyclerView.ViewHolder(iv)
    }

    /** 版块芯片 Adapter（位置0=全部） */
    class ChipAdapter(private val cb: Callbacks) : RecyclerView.Adapter<ChipAdapter.VH>() {
        private var list: List<Category> = emptyList()
        /**
         * selected holds the cid passed in; allId is the id that stands for the "全部" chip at
         * position 0.
         */
        private var selected = 0
        private var allId = 0
        /**
         * The header calls this without all, so allId is 0 and the "全部" chip is selected when cid
         * is 0.
         */
        fun submit(items: List<Category>, cid: Int, all: Int = 0) { list = items; selected = cid; allId = all; notifyDataSetChanged() }
        /**
         * The extra item is the leading "全部" chip, so category i sits at position i + 1.
         */
        override fun getItemCount() = list.size + 1
        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val tv = LayoutInflater.from(parent.context).inflate(R.layout.item_category_chip, parent, false) as TextView
            return VH(tv)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = if (position == 0) null else list[position - 1]
            // A category with a null id is compared as -1.
            val isSel = if (position == 0) selected == allId else (selected == (c?.id ?: -1))
            val count = c?.count ?: 0
            // Shows the title, followed by the count when it is positive: a title "X" with count
            // 12 gives "X 12". Position 0 shows the fixed label instead.
            holder.tv.text = c?.let { "${it.title ?: ""}${if (count > 0) " $count" else ""}" } ?: "全部"
            holder.tv.background = holder.tv.context.getDrawable(if (isSel) R.drawable.bg_chip_active else R.drawable.bg_chip)
            holder.tv.setTextColor(android.graphics.Color.parseColor(if (isSel) "#FFFFFF" else "#6E6E73"))
            holder.tv.gravity = Gravity.CENTER; holder.tv.paint.isFakeBoldText = isSel
            // The "全部" chip reports allId, and a category with a null id reports 0, which matches
            // the default allId.
            holder.tv.setOnClickListener { cb.onCategory(if (c == null) allId else (c.id ?: 0)) }
        }
        class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)
    }
}
