/*
 * Builds the home screen: a rotating announcement strip, a two-level category chip row, four sort
 * tabs, a 16:9 banner carousel and a two-column staggered post grid. Data arrives on two
 * background threads: loadMeta fetches categories, announcements and banners, and loadPosts
 * fetches one page of posts for the current cid and sort. Both hand results back through Ui.post
 * and drop them if the view binding has gone. The scroll listener, pull-to-refresh, chips and tabs
 * all share the paging state, and the loading flag keeps load-more requests from overlapping. Two
 * main-thread Handlers drive the notice and banner timers; they start in onViewCreated and are
 * cleared in onDestroyView before binding is nulled.
 */
package com.pelnevex.community

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.pelnevex.community.databinding.FragmentHomeBinding
import com.pelnevex.community.databinding.ItemBannerBinding

/**
 * Home page.
 *
 *  - Scrolling notice strip: fade/slide transition (not abrupt swap).
 *  - Category chips with a sub-category row.
 *  - Banner carousel and a post grid that loads more pages on scroll.
 */
class HomeFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so every async callback checks it
     * before touching views.
     */
    private var binding: FragmentHomeBinding? = null
    /**
     * Throws if read while binding is null, so code that may run after onDestroyView checks
     * binding first.
     */
    private val b get() = binding!!
    /**
     * Built over the posts list below, which updateFooter reads to decide whether the footer
     * shows.
     */
    private lateinit var adapter: PostGridAdapter

    private lateinit var layout: StaggeredGridLayoutManager
    private val posts = mutableListOf<Post>()
    /**
     * Selected category id: 0 means all categories, and it may be either a parent id or a
     * sub-category id.
     */
    private var cid = 0
    /**
     * Sort key for the posts call; the value "default" sends no sort parameter at all.
     */
    private var sort = "default"
    /**
     * 1-based page number: reset to 1 on a fresh load and advanced by one for each append.
     */
    private var page = 1
    /**
     * Set before the request thread starts and cleared on the main thread when the latest result
     * arrives, so load-more requests never overlap.
     */
    private var loading = false
    private var postsReq = 0
    /**
     * Taken from has_more on the last successful page; when false, the scroll listener stops
     * asking for more.
     */
    private var hasMore = true
    private var cats: List<Category> = emptyList()
    private var notices: List<NoticeSimple> = emptyList()
    /**
     * Post id opened when the notice bar is tapped; 0 means a tap does nothing.
     */
    private var noticeId = 0
    /**
     * Index into notices of the line being shown; it wraps with modulo, so with 3 notices it goes
     * 0, 1, 2, 0.
     */
    private var noticeIndex = 0
    /**
     * Last state given to showTopButton; it is kept so the animation runs only when the state
     * flips.
     */
    private var topShown = false
    /**
     * Bound to the main looper, so the tick can touch views directly.
     */
    private val noticeHandler = Handler(Looper.getMainLooper())
    /**
     * Every 3.2 s the strip advances to the next announcement. The current text fades out and
     * slides up by its own height in 180 ms. The new title is then placed one height below and
     * slides back to 0 in 220 ms. With one notice or none nothing animates, but the tick still
     * reschedules itself.
     */
    private val noticeTick = object : Runnable {
        override fun run() {
            if (binding != null && notices.size > 1) {
                noticeIndex = (noticeIndex + 1) % notices.size
                val next = notices[noticeIndex]
                val out = b.noticeText.animate().alpha(0f).translationY(-b.noticeText.height.toFloat()).setDuration(180)
                out.withEndAction {
                    // The view may be destroyed during the 180 ms fade-out, so binding is checked
                    // again before writing to it.
                    if (binding == null) return@withEndAction
                    noticeId = next.id ?: 0
                    b.noticeText.text = next.title ?: ""
                    b.noticeText.translationY = b.noticeText.height.toFloat()
                    b.noticeText.animate().alpha(1f).translationY(0f).setDuration(220).start()
                }.start()
            }
            // Rescheduled unconditionally; only removeCallbacksAndMessages in onDestroyView stops
            // the loop.
            noticeHandler.postDelayed(this, 3200)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment system adds the returned root to the container.
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fields outlive the view while the views do not; a stale true here would stop the new
        // button from ever being shown.
        topShown = false
        Ui.topInsetRow(b.homeTop)
        // Post taps go to Ui.openPostSmart. Author taps open a profile by uid, or the official
        // profile when uid is 0 or less.
        adapter = PostGridAdapter(posts, { p -> Ui.openPostSmart(requireContext(), p) }, { uid ->
            if (uid > 0) startActivity(ProfileActivity.intent(requireContext(), uid))
            else startActivity(ProfileActivity.official(requireContext()))
        }, true)
        // Two vertical columns; GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets items move between
        // columns to close gaps left by uneven heights.
        layout = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        }
        b.rv.layoutManager = layout
        // With no item animator, page inserts and replacements appear without change animations.
        b.rv.itemAnimator = null
        // Keeps up to 12 off-screen item views bound, which saves rebinding when scrolling back.
        b.rv.setItemViewCacheSize(12)
        b.rv.adapter = adapter

        b.refresh.setColorSchemeResources(R.color.primary)
        // Pull to refresh reloads the meta data and page 1; the spinner is stopped in the result
        // handler of loadPosts.
        b.refresh.setOnRefreshListener { loadMeta(); loadPosts(false) }
        b.btnSearch.setOnClickListener { startActivity(Intent(requireContext(), SearchActivity::class.java)) }
        b.btnScan.setOnClickListener { startActivity(Intent(requireContext(), ScanActivity::class.java)) }
        b.btnNotice.setOnClickListener { startActivity(Intent(requireContext(), NotificationActivity::class.java)) }
        // The badge starts hidden until a caller passes a count.
        applyNoticeBadge(0)

        // Each tab maps to a sort key, and switchSort ignores a tap on the tab already active.
        b.tabRec.setOnClickListener { switchSort("default") }
        b.tabLatest.setOnClickListener { switchSort("update") }
        b.tabReply.setOnClickListener { switchSort("reply") }
        b.tabLike.setOnClickListener { switchSort("like") }

        b.noticeBar.setOnClickListener {
            if (noticeId > 0) startActivity(PostDetailActivity.intent(requireContext(), noticeId))
        }
        b.btnTop.setOnClickListener { b.scroll.smoothScrollTo(0, 0) }
        // The grid sits inside a NestedScrollView, so paging is driven by the outer scroll offset
        // rather than by the RecyclerView.
        b.scroll.setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { v, _, y, _, _ ->
            showTopButton(y > Ui.dp(requireContext(), 480))
            // Checked after the top-button update, so the button still follows the scroll while a
            // page loads or once the end is reached.
            if (loading || !hasMore) return@OnScrollChangeListener
            val inner = v.getChildAt(0) ?: return@OnScrollChangeListener
            // Loads the next page once the scroll is within 80 px of the bottom. With content 3000
            // px tall and a 1000 px viewport, any y of 1920 or more triggers it.
            if (y >= inner.measuredHeight - v.height - 80) loadPosts(true)
        })

        applySite(Net.siteCache()?.siteName)
        // Draws a chip row holding only the all chip before the categories arrive.
        renderChips(emptyList(), 0)
        // Both timers keep running until onDestroyView removes their callbacks.
        bannerHandler.postDelayed(bannerTick, 4500)
        noticeHandler.postDelayed(noticeTick, 3200)

        loadMeta()
        loadPosts(false)
    }

    /**
     * Shows or hides the back-to-top button with a fade+scale instead of an
     * abrupt visibility flip; animated once per state change.
     */
    private fun showTopButton(show: Boolean) {
        // Returns early when the state is unchanged, so each scroll event does not restart the
        // animation.
        if (binding == null || topShown == show) return
        topShown = show
        val btn = b.btnTop
        if (show) {
            // Made visible before the fade-in so the animation can be seen.
            btn.visibility = View.VISIBLE
            btn.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(180).start()
        } else {
            btn.animate().alpha(0f).scaleX(0.7f).scaleY(0.7f).setDuration(160).withEndAction {
                // Hides the button only if it is still meant to be hidden; a show call during the
                // 160 ms fade-out sets topShown back to true and keeps it.
                if (binding != null && !topShown) b.btnTop.visibility = View.GONE
            }.start()
        }
    }

    /**
     * Refreshes categories, announcements and banners without reloading posts, then re-fits the
     * banner to the current slide after 400 ms.
     */
    fun silentRefresh() {
        if (binding == null) return
        loadMeta()
        b.bannerWrap.postDelayed({
            if (binding != null) fitBannerHeight(banners.getOrNull(b.bannerPager.currentItem)?.image)
        }, 400)
    }

    override fun onDestroyView() {
        // Timers are cleared before binding is nulled, so no tick runs against a destroyed view.
        bannerHandler.removeCallbacksAndMessages(null)
        noticeHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        binding = null
    }

    /**
     * Restyles all four tabs by comparing each one with the new key. It then scrolls the
     * RecyclerView itself to position 0 and reloads from page 1.
     */
    private fun switchSort(value: String) {
        if (sort == value) return
        sort = value
        val activeC = AppTheme.color(requireContext())
        val inactiveC = Ui.c("#7E8A98")
        b.tabRecText.setTextColor(if (value == "default") activeC else inactiveC)
        b.tabLatestText.setTextColor(if (value == "update") activeC else inactiveC)
        b.tabReplyText.setTextColor(if (value == "reply") activeC else inactiveC)
        b.tabLikeText.setTextColor(if (value == "like") activeC else inactiveC)
        b.tabRecText.typeface = if (value == "default") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        b.tabLatestText.typeface = if (value == "update") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        b.tabReplyText.typeface = if (value == "reply") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        b.tabLikeText.typeface = if (value == "like") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        b.indRec.visibility = if (value == "default") View.VISIBLE else View.INVISIBLE
        b.indLatest.visibility = if (value == "update") View.VISIBLE else View.INVISIBLE
        b.indReply.visibility = if (value == "reply") View.VISIBLE else View.INVISIBLE
        b.indLike.visibility = if (value == "like") View.VISIBLE else View.INVISIBLE
        b.rv.scrollToPosition(0)
        loadPosts(false)
    }

    /**
     * Runs the three requests one after another on a worker thread. A call whose code is not 1, or
     * whose array is missing, yields an empty list for that part only.
     */
    private fun loadMeta() {
        Thread {
            val cr = Net.call("categories")
            val c = if (Ui.code(cr) == 1)
                Net.gson.fromJson(Ui.array(cr)?.toString(), Array<Category>::class.java)?.toList() ?: emptyList()
            else emptyList()
            val nr = Net.call("announcements")
            val n = if (Ui.code(nr) == 1)
                Net.gson.fromJson(Ui.array(nr)?.toString(), Array<NoticeSimple>::class.java)?.toList() ?: emptyList()
            else emptyList()
            val bsr = Net.call("banners", emptyMap(), true)
            val bs = if (Ui.code(bsr) == 1)
                Net.gson.fromJson(Ui.array(bsr)?.toString(), Array<Banner>::class.java)?.toList() ?: emptyList()
            else emptyList()

            // All view updates happen back on the main thread and are dropped if the view was
            // destroyed while the requests ran.
            Ui.post {
                if (binding == null) return@post
                cats = c
                // Passes the current cid, so a selection made before the refresh stays
                // highlighted.
                renderChips(c, cid)
                renderBanners(bs)
                notices = n
                // Rotation restarts from the first notice, which is shown at once without
                // animation.
                noticeIndex = 0
                if (n.isNotEmpty()) {
                    noticeId = n.first().id ?: 0
                    b.noticeText.text = n.first().title ?: ""
                    b.noticeBar.visibility = View.VISIBLE
                } else {
                    b.noticeBar.visibility = View.GONE
                }
            }
        }.start()
    }

    /**
     * Rebuilds the top chip row from scratch on each call, then builds the sub-row for the parent
     * of the selection.
     */
    private fun renderChips(categories: List<Category>, selected: Int) {
        if (binding == null) return
        b.cats.removeAllViews()
        // Top row is categories only: always use parent ids here.
        val selectedTop = if (selected > 0) {
            when {
                // A top-level id is kept as it is. Otherwise the parent whose children contain it
                // is highlighted, or 0 if none does. Example: parent 5 has child 12, so selected
                // 12 gives selectedTop 5.
                categories.any { (it.id ?: 0) == selected } -> selected
                else -> categories.firstOrNull { c ->
                    c.children?.any { (it.id ?: 0) == selected } == true
                }?.id ?: 0
            }
        } else {
            0
        }

        // This first chip carries id 0, matching cid 0 for all categories.
        addChip("全部", 0, selectedTop)
        // Blank titles fall back to a fixed label, and a missing id becomes 0.
        categories.forEach { c -> addChip((c.title ?: "").ifBlank { "分类" }, c.id ?: 0, selectedTop) }

        // active chip scrolled into view
        b.catScroll.post {
            if (selectedTop == 0) {
                b.catScroll.smoothScrollTo(0, 0)
            } else {
                for (i in 0 until b.cats.childCount) {
                    val ch = b.cats.getChildAt(i)
                    // Each chip carries its id as its tag. The active chip is found by tag and
                    // scrolled so its left edge sits 14 dp in, clamped at 0.
                    if ((ch.tag as? Int ?: -1) == selectedTop) {
                        b.catScroll.smoothScrollTo((ch.left - Ui.dp(requireContext(), 14)).coerceAtLeast(0), 0)
                        break
                    }
                }
            }
        }
        // Null when the selection is all or unknown, which hides the sub-row.
        val parentSelected = categories.firstOrNull { (it.id ?: 0) == selectedTop }
        renderSubChips(parentSelected, selectedTop, selected)
    }

    private fun renderSubChips(parent: Category?, parentId: Int, selected: Int) {
        if (binding == null) return
        b.subs.removeAllViews()
        val kids = parent?.children ?: emptyList()
        if (kids.isEmpty()) {
            b.subScroll.visibility = View.GONE
            return
        }
        b.subScroll.visibility = View.VISIBLE
        // When cid is the parent id itself, the first sub-chip carries parentId, so it matches and
        // is highlighted.
        val selSub = if (selected == 0) parentId else selected
        // Tapping this chip sets cid to the parent id, which filters by the parent as a whole.
        addSubChip("全部", parentId, selSub)
        kids.forEach { c -> addSubChip((c.title ?: "").ifBlank { "分类" }, c.id ?: 0, selSub) }
    }

    /**
     * Click behaviour is the same as in addChip; only the style is smaller and lighter.
     */
    private fun addSubChip(name: String, id: Int, selected: Int) {
        // Sizes are given in dp and converted with the screen density; at density 3, 26 dp becomes
        // 78 px.
        val d = resources.displayMetrics.density
        val chip = TextView(requireContext()).apply {
            tag = id
            text = name
            gravity = Gravity.CENTER
            textSize = 11f
            setPadding((11 * d).toInt(), 0, (11 * d).toInt(), 0)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (26 * d).toInt()).apply {
                marginEnd = (7 * d).toInt()
            }
            if (id == selected) {
                setBackgroundResource(R.drawable.bg_chip_active)
                setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), com.pelnevex.community.R.color.white))
            } else {
                setBackgroundResource(R.drawable.bg_chip)
                setTextColor(android.graphics.Color.parseColor("#6B7787"))
            }
            // A tap on the chip already selected does nothing. Otherwise both rows are rebuilt
            // from cats to reflect the new selection, and posts reload from page 1.
            setOnClickListener {
                if (cid != id) {
                    cid = id
                    renderChips(cats, id)
                    b.rv.scrollToPosition(0)
                    loadPosts(false)
                }
            }
        }
        b.subs.addView(chip)
    }

    /**
     * Top-level chip; renderChips looks up its tag to find the chip and scroll to it.
     */
    private fun addChip(name: String, id: Int, selected: Int, count: Int = 0) {
        val d = resources.displayMetrics.density
        val chip = TextView(requireContext()).apply {
            tag = id
            text = name
            gravity = Gravity.CENTER
            textSize = 11.5f
            setPadding((13 * d).toInt(), 0, (13 * d).toInt(), 0)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (30 * d).toInt()).apply {
                marginEnd = (7 * d).toInt()
            }
            if (id == selected) {
                setBackgroundResource(R.drawable.bg_chip_active)
                setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), com.pelnevex.community.R.color.white))
                typeface = android.graphics.Typeface.DEFAULT_BOLD
            } else {
                setBackgroundResource(R.drawable.bg_chip)
                setTextColor(android.graphics.Color.parseColor("#536174"))
            }
            // Same rule as the sub-chips: the whole chip UI is rebuilt and the grid restarts at
            // page 1.
            setOnClickListener {
                if (cid != id) {
                    cid = id
                    renderChips(cats, id)
                    b.rv.scrollToPosition(0)
                    loadPosts(false)
                }
            }
        }
        b.cats.addView(chip)
    }

    // Keeps the banner at 16:9 of the available width.
    private fun lockBannerRatio() {
        // Falls back to the screen width minus 12 dp on each side while the pager is not yet laid
        // out. Example: a width of 1080 gives a height of 607.
        val screenW = resources.displayMetrics.widthPixels
        val availW = b.bannerPager.width.takeIf { it > 0 }
            ?: (screenW - Ui.dp(requireContext(), 12) * 2)
        if (availW <= 0) return
        val h = (availW * 9f / 16f).toInt()
        // Heights are written, and layout requested, only when the value actually changes.
        if (b.bannerWrap.layoutParams.height != h) {
            b.bannerWrap.layoutParams.height = h
            b.bannerPager.layoutParams.height = h
            b.bannerWrap.requestLayout()
            b.bannerPager.requestLayout()
        }
    }

    /** Same CenterCrop filled view for every banner size, exactly 16:9. */
    private fun renderBanners(list: List<Banner>) {
        // Slides without an image are dropped first, so pager positions index this filtered list.
        banners = list.filter { !it.image.isNullOrBlank() }
        if (banners.isEmpty()) { b.bannerWrap.visibility = View.GONE; return }
        lockBannerRatio()
        b.bannerWrap.visibility = View.VISIBLE
        // A click opens the banner url after Ui.abs, and only when the result is not blank.
        bannerAdapter = BannerAdapter(banners, { bn ->
            Ui.abs(bn.url ?: "").takeIf { it.isNotBlank() }?.let {
                Ui.openWeb(requireContext(), it, bn.title ?: "")
            }
        }, ::onBannerSize).also { a ->
            b.bannerPager.adapter = a
            // Keeps two pages built on each side, so neighbouring images load before they slide
            // in.
            b.bannerPager.offscreenPageLimit = 2
        }
        fitBannerHeight(banners.firstOrNull()?.image)
        // Posted so it runs after the pager has a measured width.
        b.bannerWrap.post { applyBannerHeight(16, 9) }
        // Re-fit when the banner width changes.
        bannerLayoutListener?.let { b.bannerWrap.removeOnLayoutChangeListener(it) }
        bannerLayoutListener = View.OnLayoutChangeListener { _, l, _, r, _, ol, _, or, _ ->
            if ((r - l) != (or - ol) && r > l) fitBannerHeight(banners.getOrNull(b.bannerPager.currentItem)?.image)
        }.also { b.bannerWrap.addOnLayoutChangeListener(it) }
        // The dots start with the first slide marked active.
        buildDots(banners.size, 0)
        bannerPageCb?.let { b.bannerPager.unregisterOnPageChangeCallback(it) }
        bannerPageCb = object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                buildDots(banners.size, position)
                // Locked at 16:9 — no per-slide morphing.
                fitBannerHeight(banners.getOrNull(position)?.image)
            }
        }.also { b.bannerPager.registerOnPageChangeCallback(it) }
    }

    /**
     * Records the size of a loaded banner image and, if it belongs to the
     * slide on screen, applies the banner height.
     */
    private fun onBannerSize(url: String, w: Int, h: Int) {
        // Rejects empty sizes and extreme shapes: an 800x200 image (ratio 4.0) or a 300x600 image
        // (ratio 0.5) is ignored.
        if (w <= 0 || h <= 0) return
        val ratio = w.toFloat() / h
        if (ratio < 0.66f || ratio > 2.8f) return
        // The first size recorded for a url wins; later reloads of the same image skip the work.
        if (bannerSizes.containsKey(url)) return
        // Stored even when the view is gone, so fitBannerHeight can reuse the size later without
        // loading the image again.
        bannerSizes[url] = w to h
        if (binding == null) return
        // Only react to the slide currently on screen.
        val cur = banners.getOrNull(b.bannerPager.currentItem)?.image
        // The adapter reports urls after Ui.abs, so the current slide's image goes through Ui.abs
        // before the comparison.
        if (cur?.let { Ui.abs(it) } != url) return
        applyBannerHeight(w, h)
    }

    /**
     * Runs on the next frame so the pager width is measured, and re-reads binding there because
     * the view may be gone by then. The w and h arguments do not change the height.
     */
    private fun applyBannerHeight(w: Int, h: Int) {
        val root = binding ?: return
        root.bannerWrap.post {
            val bd = binding ?: return@post
            val screenW = resources.displayMetrics.widthPixels
            val avail = bd.bannerPager.width.takeIf { it > 0 }
                ?: (screenW - Ui.dp(requireContext(), 12) * 2)
            if (avail <= 0) return@post
            // The height is always 16:9 of the available width, whatever the
            // image size; CenterCrop fills it.
            val hh = (avail * 9f / 16f).toInt()
            if (bd.bannerWrap.layoutParams.height != hh) {
                bd.bannerWrap.layoutParams.height = hh
                bd.bannerPager.layoutParams.height = hh
                bd.bannerWrap.requestLayout()
                bd.bannerPager.requestLayout()
            }
            (activity as? MainActivity)?.hidePreload()
        }
    }

    // Real per-image sizes measured while rendering.
    private val bannerSizes = HashMap<String, Pair<Int, Int>>()

    /**
     * Uses the cached size when one is known. Otherwise it loads the image once with Glide only to
     * read its intrinsic size, caches it and applies the height.
     */
    private fun fitBannerHeight(url: String?) {
        val u = Ui.abs(url)
        if (u.isBlank()) return
        bannerSizes[u]?.let { (w, h) -> applyBannerHeight(w, h); return }
        // Glide.with(this) ties this request to the fragment's lifecycle.
        Glide.with(this).asDrawable().load(u).into(object : com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable>() {
            override fun onResourceReady(resource: android.graphics.drawable.Drawable,
                                         transition: com.bumptech.glide.request.transition.Transition<in android.graphics.drawable.Drawable>?) {
                val w = resource.intrinsicWidth
                val h = resource.intrinsicHeight
                if (w <= 0 || h <= 0) return
                bannerSizes[u] = w to h
                applyBannerHeight(w, h)
            }

            // This target never displays the drawable, so there is nothing to release.
            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
        })
    }

    /**
     * Rebuilt on every page change; a single slide shows no dots.
     */
    private fun buildDots(count: Int, active: Int) {
        b.bannerDots.removeAllViews()
        if (count <= 1) return
        val d = resources.displayMetrics.density
        for (i in 0 until count) {
            b.bannerDots.addView(TextView(requireContext()).apply {
                text = "●"
                setTextColor(if (i == active) android.graphics.Color.WHITE else android.graphics.Color.parseColor("#66FFFFFF"))
                textSize = 6.5f
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = (3 * d).toInt(); marginEnd = (3 * d).toInt()
                }
            })
        }
    }

    /**
     * A fresh load resets page and hasMore, while an append advances page before the request, so
     * page always names the request in flight.
     */
    private fun loadPosts(append: Boolean) {
        // A load-more call made while a request is running is ignored; a fresh load takes over.
        if (loading && append) return
        loading = true
        val req = ++postsReq
        if (append) page += 1 else { page = 1; hasMore = true }
        // Shows the spinner footer before the request starts.
        updateFooter(true)
        Thread {
            // Asks for 20 posts per page; cid and sort are added only when set.
            val params = mutableMapOf("page" to page.toString(), "limit" to "20")
            if (cid > 0) params["cid"] = cid.toString()
            if (sort != "default") params["sort"] = sort
            val r = Net.call("posts", params)
            val data = Ui.data(r)
            val list = Net.list(data, "list", Post::class.java)
            // More pages exist only when has_more is exactly 1; missing data counts as no more.
            val more = data?.optInt("has_more", 0) ?: 0
            val code = Ui.code(r)
            Ui.post {
                if (req != postsReq) return@post
                loading = false
                if (binding == null) return@post
                b.refresh.isRefreshing = false
                if (code == 1) {
                    hasMore = more == 1
                    var show = list
                    if (cid == 0) { // all categories: hide circle posts
                        show = list.filterNot { (it.categoryTitle ?: "").contains("圈子") }
                    }
                    // append is passed on so the adapter can tell a first page from a later one.
                    adapter.pageData(show, append)
                    updateFooter(false)
                    // Only a first page dismisses the preloader.
                    if (!append) (activity as? MainActivity)?.hidePreload()
                    // An empty first page in a specific category shows a toast, while the all view
                    // stays silent.
                    if (show.isEmpty() && !append && cid > 0) Ui.toast(context, "该分类还没有内容")
                } else {
                    if (append) page -= 1
                    updateFooter(false)
                    Ui.toast(context, Ui.msg(r))
                }
            }
        }.start()
    }

    /** Footer shows a spinner while loading, else a load-more hint or the end marker. */
    private fun updateFooter(loading: Boolean) {
        if (binding == null) return
        // With no posts and no request in flight the footer is hidden entirely, so an empty list
        // shows no end marker.
        val show = loading || posts.isNotEmpty()
        if (!show) {
            b.loadingMore.visibility = View.GONE
            return
        }
        b.loadingMore.visibility = View.VISIBLE
        b.loadingMoreBar.visibility = if (loading) View.VISIBLE else View.GONE
        // Loading takes priority, then whether more pages remain.
        b.loadingMoreText.text = when {
            loading -> "正在加载中…"
            hasMore -> "上拉加载更多"
            else -> "已经到底啦，去看看别的吧"
        }
    }

    /**
     * Public entry point for a full reload: the meta data plus page 1 of posts.
     */
    fun refreshList() { loadMeta(); loadPosts(false) }
    /**
     * Counts above 99 show as 99+, and a count of 0 or less hides the badge.
     */
    fun applyNoticeBadge(count: Int) {
        if (binding == null) return
        b.noticeBadge.apply {
            if (count > 0) { visibility = View.VISIBLE; text = if (count > 99) "99+" else count.toString() }
            else visibility = View.GONE
        }
    }
    fun applySite(name: String?) {}

    // ---- banner carousel ----
    private var banners: List<Banner> = emptyList()
    private var bannerAdapter: BannerAdapter? = null
    private var bannerPageCb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback? = null
    private var bannerLayoutListener: View.OnLayoutChangeListener? = null
    private val bannerHandler = Handler(Looper.getMainLooper())
    /**
     * Every 4.5 s moves to the next slide with smooth scrolling and wraps at the end; with 3
     * slides it goes 0, 1, 2, 0.
     */
    private val bannerTick = object : Runnable {
        override fun run() {
            val a = bannerAdapter
            if (a != null && a.itemCount > 1) {
                b.bannerPager.setCurrentItem((b.bannerPager.currentItem + 1) % a.itemCount, true)
            }
            bannerHandler.postDelayed(this, 4500)
        }
    }

    private class BannerVH(val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root)

    /** Banner pages shown full-bleed with CenterCrop; reports each loaded image size. */
    private class BannerAdapter(
        private val items: List<Banner>,
        private val onClick: (Banner) -> Unit,
        private val onSize: (String, Int, Int) -> Unit
    ) : RecyclerView.Adapter<BannerVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BannerVH(ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: BannerVH, position: Int) {
            val item = items[position]
            val v = holder.binding.image
            // Urls go through Ui.abs here, the same form that onBannerSize compares against.
            val url = Ui.abs(item.image ?: "")
            v.scaleType = ImageView.ScaleType.CENTER_CROP
            // A solid background shows behind the image while it loads or if it fails.
            v.setBackgroundColor(android.graphics.Color.parseColor("#0D2338"))
            // With no url the drawable is cleared, so a recycled page does not keep a previous
            // slide's image.
            if (url.isNotBlank()) {
                // Uses the application context, so the request is not tied to this fragment's
                // lifecycle.
                Glide.with(v.context.applicationContext).load(url)
                    .addListener(object : RequestListener<android.graphics.drawable.Drawable> {
                        override fun onResourceReady(resource: android.graphics.drawable.Drawable,
                                                     model: Any,
                                                     target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                                                     dataSource: com.bumptech.glide.load.DataSource,
                                                     isFirstResource: Boolean): Boolean {
                            // Reports the intrinsic size of the decoded drawable; onBannerSize
                            // filters out bad values.
                            onSize(url, resource.intrinsicWidth, resource.intrinsicHeight)
                            // Returning false lets Glide still set the image on the view.
                            return false
                        }

                        // Failures are left to Glide's default handling, and no size is reported.
                        override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?,
                                                  model: Any?,
                                                  target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                                                  isFirstResource: Boolean): Boolean = false
                    })
                    .into(v)
            } else v.setImageDrawable(null)
            holder.binding.root.setOnClickListener { onClick(item) }
        }
    }
}
