/*
 * Shows the signed-in user's favorites in two tabs: materials in a two-column grid and posts in a
 * list, fetched page by page from my_favorites. switch restyles the tabs, swaps the layout manager
 * and adapter, then starts a fresh load. The scroll listener asks for the next page near the
 * bottom. load makes the request on a separate thread and applies the reply in a Ui.post callback.
 * The loading flag keeps only one request in flight, and tab, page and hasMore are shared by all
 * three paths.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityFavoritesBinding

/** 我的收藏（帖子+素材）。素材收藏走 my_favorites?type=material，帖子收藏走 type=post。 */
class FavoritesActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityFavoritesBinding
    /**
     * Compared as the strings "material" or "post"; load snapshots it so a reply for a tab that is
     * no longer shown can be recognised.
     */
    private var tab = "material"   // material | post
    private var page = 1
    private var hasMore = true
    /**
     * Set by load before a request and cleared in its callback; while it is true, load and the
     * scroll listener return at once.
     */
    private var loading = false

    /**
     * load reads the sizes of these lists after updating the adapters to decide whether to show
     * the empty view.
     */
    private val materials = mutableListOf<Material>()
    private val posts = mutableListOf<Post>()

    private lateinit var materialAdapter: MaterialAdapter
    private lateinit var postAdapter: PostListAdapter
    private lateinit var endHint: EndHintDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityFavoritesBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Without login the activity finishes before any adapter or listener is created.
        if (!Net.isLogin()) { Ui.needLogin(this); finish(); return }

        viewBinding.btnBack.setOnClickListener { finish() }

        materialAdapter = MaterialAdapter(materials) { startActivity(MaterialDetailActivity.intent(this, it.id ?: 0)) }
        postAdapter = PostListAdapter(posts,
            { Ui.openPostSmart(this, it, posts) },
            { uid -> if (uid > 0) startActivity(ProfileActivity.intent(this, uid)) else startActivity(ProfileActivity.official(this)) }
        )

        endHint = viewBinding.rv.attachEndHint()

        viewBinding.refresh.setColorSchemeResources(R.color.primary)
        viewBinding.refresh.setOnRefreshListener { load(false) }

        viewBinding.tabMaterial.setOnClickListener { switch("material") }
        viewBinding.tabPost.setOnClickListener { switch("post") }

        viewBinding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls that happen while idle and with pages left can trigger
                // paging.
                if (dy <= 0 || loading || !hasMore) return
                val lm = rv.layoutManager ?: return
                val last = when (lm) {
                    is GridLayoutManager -> lm.findLastVisibleItemPosition()
                    is LinearLayoutManager -> lm.findLastVisibleItemPosition()
                    else -> return
                }
                val adapter = viewBinding.rv.adapter!!
                // Prefetches before the end: with 20 items the next page starts once position 17
                // (20 - 3) is visible.
                if (last >= adapter.itemCount - 3) load(true)
            }
        })

        switch("material")
    }

    private fun switch(which: String) {
        tab = which
        val pri = getColor(R.color.primary)
        val hint = getColor(R.color.hint)
        viewBinding.tabMaterial.setTextColor(if (tab == "material") pri else hint)
        viewBinding.tabMaterial.setTypeface(null, if (tab == "material") android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        viewBinding.tabPost.setTextColor(if (tab == "post") pri else hint)
        viewBinding.tabPost.setTypeface(null, if (tab == "post") android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)

        if (tab == "material") {
            // The adapter is swapped before the request, so the new tab shows whatever list it
            // held until the reply arrives.
            viewBinding.rv.layoutManager = GridLayoutManager(this, 2)
            viewBinding.rv.adapter = materialAdapter
        } else {
            viewBinding.rv.layoutManager = LinearLayoutManager(this)
            viewBinding.rv.adapter = postAdapter
        }
        // If a request is still running this returns at once, and that request's callback reloads
        // for the new tab.
        load(false)
    }

    private fun load(append: Boolean) {
        if (loading) return
        loading = true
        // A fresh load goes back to page 1 and hides the end hint; an append bumps page before the
        // request, so page is the page being requested.
        if (!append) { page = 1; hasMore = true; endHint.isEnabled = false } else page++
        val t = tab
        viewBinding.empty.visibility = View.GONE
        Thread {
            val apiType = if (t == "material") "material" else "post"
            val json = Net.call("my_favorites", mapOf("page" to page.toString(), "limit" to "20", "type" to apiType))
            val d = Ui.data(json)
            // A missing data object gives 0 for both has_more and total.
            val has = d?.optInt("has_more", 0) ?: 0
            val total = d?.optInt("total", 0) ?: 0
            Ui.post {
                // Replies that arrive while the activity is finishing are dropped.
                if (isFinishing) return@post
                // 加载期间切换了 Tab：放开加载锁并加载当前 Tab
                if (tab != t) { loading = false; load(false); return@post }
                loading = false
                viewBinding.refresh.isRefreshing = false
                // Only code 1 counts as success. On failure the empty view is shown only for a
                // fresh load, so an already filled list stays visible.
                if (Ui.code(json) != 1) {
                    Ui.toast(this, Ui.msg(json))
                    if (append) page--
                    viewBinding.empty.visibility = if (append) View.GONE else View.VISIBLE
                    return@post
                }
                // Paging continues only when has_more is exactly 1.
                hasMore = has == 1
                if (t == "material") {
                    materialAdapter.pageData(Net.list(d, "list", Material::class.java), append)
                } else {
                    val list = Net.list(d, "list", Post::class.java)
                    if (append) postAdapter.append(list) else postAdapter.submit(list)
                }
                val count = if (t == "material") materials.size else posts.size
                viewBinding.empty.visibility = if (count == 0) View.VISIBLE else View.GONE
                // The first text appears when the server total is 0; otherwise, for example total
                // 5 with an empty list, the second appears.
                viewBinding.empty.text = if (total == 0) "还没有收藏内容" else "暂无更多"
                // The end hint shows only when the last page is reached and the list is non-empty.
                endHint.isEnabled = !hasMore && count > 0
            }
        }.start()
    }

    companion object {
        fun intent(context: Context) = Intent(context, FavoritesActivity::class.java)
    }
}
