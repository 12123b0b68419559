/*
 * Builds three swipeable feed pages (follow, discover, hot) up front, each a FrameLayout holding a
 * two-column staggered grid inside its own pull-to-refresh, and hands those prebuilt roots to a
 * ViewPager2 whose adapter only reattaches them. Tab taps, swipes, pull-to-refresh and a RESULT_OK
 * from the detail screen all lead to load, which fetches the first 30 posts on a background thread
 * and applies them on the main thread. When the follow feed comes back empty, its page shows a
 * hint card as header and fills the grid from loadRecommend. current holds the selected index for
 * tab styling and for reloads.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelnevex.community.databinding.FragmentCircleBinding

/**
 * 圈：最顶端 关注 / 发现 / 最热（可左右滑动的三个 Tab）。
 * 每个子页是一份独立的瀑布流（CircleFeedAdapter）+ 各自的下拉刷新。
 * 关注流为空时，页面顶部显示引导卡，并下层展示全站推荐。
 */
class CircleFragment : Fragment() {

    /**
     * Per-tab state. posts is the same list object handed to the adapter, so it is changed in
     * place with clear/addAll and never replaced. The lateinit views are all set by buildPage
     * before the page is used.
     */
    private class FeedPage(val mode: String) {
        val posts = mutableListOf<Post>()
        lateinit var root: View
        lateinit var rv: RecyclerView
        lateinit var refresh: SwipeRefreshLayout
        lateinit var adapter: CircleFeedAdapter
        /**
         * loaded becomes true only after a successful response; loading keeps two requests for the
         * same page from overlapping.
         */
        var loaded = false
        var loading = false
        var hint: View? = null       // 仅「关注」页：空关注引导卡
        var empty: View? = null      // 其它页：空状态
        var endHint: EndHintDecoration? = null
    }

    /**
     * Index order here must match pager positions, tapTab indices and the order in styleTabs.
     */
    private val modes = listOf("follow", "discover", "hot")
    private val pages = ArrayList<FeedPage>()
    /**
     * Starts at 1, so discover is the first tab shown.
     */
    private var current = 1
    /**
     * Together with lastTapIndex, detects a second tap on the same tab within 320 ms; -1 means no
     * pending tap.
     */
    private var lastTapAt = 0L
    private var lastTapIndex = -1

    /**
     * Created as a property initializer so it is registered before the fragment starts.
     */
    private val detailLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 详情页返回 RESULT_OK 时刷新当前列表
            pageAt(current)?.let { load(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saved: Bundle?): View {
        _b = FragmentCircleBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Ui.topInsetRow(b.circleTop)

        // Pages must exist before the pager adapter is set, since onCreateViewHolder reads
        // pages[viewType].root.
        for (mode in modes) {
            pages.add(buildPage(mode))
        }

        b.pager.adapter = PagerAdapter()
        // With only three pages, a limit of 2 keeps every page attached once created.
        b.pager.offscreenPageLimit = 2

        b.tabFollow.setOnClickListener { tapTab(0) }
        b.tabDiscover.setOnClickListener { tapTab(1) }
        b.tabHot.setOnClickListener { tapTab(2) }
        b.btnCircleSearch.setOnClickListener {
            startActivity(android.content.Intent(requireContext(), CircleSearchActivity::class.java))
        }

        // Both swipes and setCurrentItem land here; the first visit to a page starts its fetch,
        // and later visits do nothing through ensureLoaded.
        b.pager.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                current = position
                styleTabs()
                pageAt(position)?.let { ensureLoaded(it) }
            }
        })

        // 点击左上角头像跳转个人主页；未登录跳登录
        b.circleAvatar.setOnClickListener {
            if (Net.isLogin()) {
                startActivity(com.pelnevex.community.ProfileActivity.intent(requireContext(), 0))
            } else {
                Ui.needLogin(requireActivity())
            }
        }

        // 有头像则显示，否则显示占位图
        bindAvatar()

        // State and the first load are set directly; if onPageSelected also fires for position 1,
        // ensureLoaded sees loading or loaded and skips it.
        current = 1
        b.pager.setCurrentItem(1, false)
        styleTabs()
        ensureLoaded(pages[1])
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the user on each resume, so a login or avatar change made in another screen
        // shows up here.
        bindAvatar()
    }

    private fun bindAvatar() {
        // Returns quietly when the view is already gone.
        val bd = _b ?: return
        val u = Net.user()?.avatar
        if (!u.isNullOrBlank()) Ui.avatar(bd.circleAvatar, u)
        else bd.circleAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
    }

    private fun pageAt(index: Int): FeedPage? = pages.getOrNull(index)

    /**
     * getItemViewType returns the position, so each holder is created for exactly one page and
     * wraps its prebuilt root; onBindViewHolder has nothing to bind. The root is first removed
     * from any old parent, because a View can have only one parent.
     */
    private inner class PagerAdapter : RecyclerView.Adapter<PagerAdapter.VH>() {
        override fun getItemCount(): Int = pages.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val root = pages[viewType].root
            (root.parent as? ViewGroup)?.removeView(root)
            return VH(root)
        }
        override fun onBindViewHolder(holder: VH, position: Int) = Unit
        override fun getItemViewType(position: Int) = position
        inner class VH(v: View) : RecyclerView.ViewHolder(v)
    }

    private fun buildPage(mode: String): FeedPage {
        val ctx = requireContext()
        val page = FeedPage(mode)

        val root = FrameLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.bg))
        }
        page.root = root

        val rv = RecyclerView(ctx).apply {
            clipToPadding = false
            // 80dp of bottom padding with clipToPadding off lets the last cards scroll clear of
            // the bottom edge while items still draw in the padding.
            setPadding(Ui.dp(ctx, 8), 0, Ui.dp(ctx, 8), Ui.dp(ctx, 80))
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.bg))
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                // Lets the layout manager rebalance columns when card heights differ.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            }
            // No item animator, so notifyDataSetChanged swaps content without item animations.
            itemAnimator = null
            setItemViewCacheSize(12)
        }
        page.rv = rv

        val refresh = SwipeRefreshLayout(ctx).apply {
            setColorSchemeResources(R.color.primary)
            addView(rv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        page.refresh = refresh

        // Video posts open the video feed directly; others go through detailLauncher, so a
        // RESULT_OK return reloads the current tab. A null id is passed as 0.
        val adapter = CircleFeedAdapter(page.posts, { post ->
            if (!Ui.videoOf(post).isBlank()) {
                startActivity(CircleVideoFeedActivity.intent(ctx, post.id ?: 0))
            } else {
                detailLauncher.launch(CircleDetailActivity.intent(ctx, post.id ?: 0))
            }
        }, { uid ->
            // 点卡片头：跳作者个人主页；id 不大于 0 时进官方主页
            if (uid > 0) startActivity(ProfileActivity.intent(ctx, uid))
            else startActivity(ProfileActivity.official(ctx))
        })
        rv.adapter = adapter
        page.adapter = adapter
        page.endHint = attachEndHint(rv)

        refresh.setOnRefreshListener { load(page) }

        if (mode == "follow") {
            // 「关注」页：上方引导卡 + 下方内容区（加载成功后切换为已关注列表或全站推荐）。
            val col = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            root.addView(col, FrameLayout.LayoutParams(-1, -1))
            val hintView = LayoutInflater.from(ctx).inflate(R.layout.view_circle_hint, col, false)
            col.addView(hintView, LinearLayout.LayoutParams(-1, -2))
            // Height 0 with weight 1 gives the refresh layout all the space left under the hint
            // card.
            col.addView(refresh, LinearLayout.LayoutParams(-1, 0, 1f))
            page.hint = hintView
        } else {
            root.addView(refresh, FrameLayout.LayoutParams(-1, -1))
            // Starts GONE; load shows it only after a successful but empty response.
            val emptyView = LayoutInflater.from(ctx).inflate(R.layout.view_circle_empty, root, false)
            emptyView.visibility = View.GONE
            root.addView(emptyView, FrameLayout.LayoutParams(-1, -1))
            page.empty = emptyView
        }
        return page
    }

    private fun ensureLoaded(page: FeedPage) {
        // Example: a page with loaded=false and loading=false loads; after success, swiping back
        // does nothing, and only pull-to-refresh, a double tap or a detail result reloads it.
        if (!page.loaded && !page.loading) load(page)
    }

    private fun load(page: FeedPage) {
        // Always requests page 1 with limit 30, so a reload replaces the list instead of appending
        // to it.
        if (page.loading) return
        page.loading = true
        Thread {
            val r = Net.call("circle_feed", mapOf(
                "feed" to page.mode,
                "page" to "1",
                "limit" to "30",
            ))
            val list = Net.arrList(Ui.data(r)?.optJSONArray("list"), Post::class.java)
            Ui.post {
                // The view can be destroyed while the request runs; then the result is dropped.
                if (_b == null) return@post
                page.loading = false
                page.refresh.isRefreshing = false
                // On failure the old posts stay, loaded is left as it was and a toast shows the
                // message.
                if (Ui.code(r) == 1) {
                    page.posts.clear()
                    page.posts.addAll(list)
                    page.loaded = true
                    page.endHint?.enabled = page.posts.isNotEmpty()

                    if (page.mode == "follow") {
                        val isEmpty = page.posts.isEmpty()
                        // 设置 header 可见性
                        page.hint?.visibility = if (isEmpty) View.VISIBLE else View.GONE
                        // 列表为空时把引导卡设为 header
                        page.adapter.headerView = if (isEmpty) page.hint else null
                        // The grid stays empty below the hint until loadRecommend fills it.
                        if (isEmpty) loadRecommend(page)
                    } else {
                        // 其他页面没有 header，直接更新
                        page.adapter.notifyDataSetChanged()
                        page.empty?.visibility = if (page.posts.isEmpty()) View.VISIBLE else View.GONE
                    }

                    // 列表加载后滚动到顶部
                    page.rv.scrollToPosition(0)
                } else Ui.toast(requireContext(), Ui.msg(r))
            }
        }.start()
    }

    /** 关注空时：拉一份全站最热作为该页下层列表。 */
    private fun loadRecommend(page: FeedPage) {
        // Fetches 10 hot posts without checking the result code. They are applied only if the
        // follow list is still empty, so a follow reload that returned posts in the meantime is
        // not overwritten; the hint stays as header above them.
        Thread {
            val r = Net.call("circle_feed", mapOf("feed" to "hot", "page" to "1", "limit" to "10"))
            val list = Net.arrList(Ui.data(r)?.optJSONArray("list"), Post::class.java)
            Ui.post {
                if (_b == null || page.mode != "follow") return@post
                if (page.posts.isEmpty()) {
                    page.posts.clear()
                    page.posts.addAll(list)
                    page.endHint?.enabled = page.posts.isNotEmpty()
                    page.adapter.headerView = if (page.mode == "follow") page.hint else null
                    page.adapter.notifyDataSetChanged()
                }
            }
        }.start()
    }

    /** 点 Tab：切页；快速连点同一 Tab 滚到最顶并刷新。 */
    private fun tapTab(index: Int) {
        val now = System.currentTimeMillis()
        // Example: tap hot at t=1000, then again at t=1200: 200 < 320, so hot is refreshed. The
        // reset means a third tap at t=1300 starts a new window instead of refreshing again.
        if (lastTapIndex == index && now - lastTapAt < 320) {
            // 二次点中同一个 tab：刷新当前列表
            lastTapIndex = -1
            lastTapAt = 0
            refreshTop(index)
            return
        }
        lastTapIndex = index
        lastTapAt = now
        // A first tap on the tab already shown only arms the double-tap window.
        if (current != index) {
            b.pager.setCurrentItem(index, true)
        }
    }

    private fun refreshTop(index: Int) {
        val page = pageAt(index) ?: return
        // Halts any fling first so it cannot carry the list away from the top after the jump.
        page.rv.stopScroll()
        page.rv.scrollToPosition(0)
        load(page)
    }

    /** 顶部 tab 文字高亮 + 下划线显示。 */
    private fun styleTabs() {
        val views = listOf(
            Triple(0, b.tabFollowText to b.tabFollowInd, b.tabFollow),
            Triple(1, b.tabDiscoverText to b.tabDiscoverInd, b.tabDiscover),
            Triple(2, b.tabHotText to b.tabHotInd, b.tabHot),
        )
        views.forEach { (i, pair, tabRow) ->
            val active = (i == current)
            pair.first.setTextColor(ContextCompat.getColor(requireContext(), if (active) R.color.text else R.color.text_sub))
            // All tabs share the same size; only color, weight and indicator differ.
            pair.first.textSize = 15f
            pair.first.typeface = if (active) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
            // INVISIBLE keeps the indicator's space, so the tab rows keep their height.
            pair.second.visibility = if (active) View.VISIBLE else View.INVISIBLE
            tabRow.isSelected = active
        }
    }

    override fun onDestroyView() {
        // Clearing pages makes onViewCreated build fresh pages bound to the new view; a null _b
        // makes pending results bail out.
        _b = null
        pages.clear()
        super.onDestroyView()
    }

    private fun publish() {
        // Without login, the user is sent to log in and nothing is opened.
        if (!Net.isLogin()) {
            Ui.needLogin(requireActivity())
            return
        }
        val intent = Intent(requireContext(), PublishActivity::class.java)
        intent.putExtra("circle_mode", true)
        startActivity(intent)
    }

    private var _b: FragmentCircleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val b get() = _b!!
}
