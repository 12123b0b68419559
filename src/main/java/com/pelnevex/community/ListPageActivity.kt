/*
 * Shows one paged list picked by the "mode" extra: a user's posts, favourite posts or materials,
 * follows or fans, or a category's posts under a header with sort tabs. onCreate picks the adapter
 * and layout manager for the mode. Pull-to-refresh and scrolling near the end both call load,
 * which fetches a page on a background thread and applies it on the UI thread. The page, loading
 * and hasMore fields are shared by the scroll listener, load and the sort and parent-category
 * handlers. In category mode the first response also fills the header and the title, whose parent
 * link can point the list at another category.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnevex.community.databinding.ActivityListBinding

import org.json.JSONObject

/**
 * 通用列表页：分页 + 下拉刷新 + 空态
 * mode: my_posts / fav_material / fav_post / category / follows / fans
 */
class ListPageActivity : AppCompatActivity() {
    private lateinit var binding: ActivityListBinding
    /**
     * Unknown modes fall into the else branches, which use the linear post list and call my_posts
     * with no parameters.
     */
    private var mode = "my_posts"
    /**
     * Sent as "cid" in category mode; openParentCategory overwrites it, and it is the fallback id
     * for the publish button.
     */
    private var cid = 0
    private lateinit var postAdapter: PostListAdapter
    private lateinit var gridAdapter: PostGridAdapter
    private lateinit var materialAdapter: MaterialAdapter
    private lateinit var userAdapter: UserAdapter
    private lateinit var headerAdapter: SingleViewAdapter
    /**
     * Set only in category mode; bindCategoryHeader stops before the description and publish
     * button when it is null.
     */
    private var catHeader: View? = null
    /**
     * 0 means no target user: my_posts then omits user_id, and isSelfTarget treats it as the
     * viewer.
     */
    private var userId = 0
    /**
     * These lists are handed to the adapters' constructors; followAction edits users directly and
     * then resubmits it.
     */
    private val posts = mutableListOf<Post>()
    private val materials = mutableListOf<Material>()
    private val users = mutableListOf<User>()
    /**
     * The 1-based page number sent to the server. load resets it to 1 on refresh and increments it
     * before an append request, so the first scroll-triggered load asks for page 2.
     */
    private var page = 1
    /**
     * Blocks overlapping requests; it is set in load and cleared only in the UI-thread callback.
     */
    private var loading = false
    /**
     * Follows the server's has_more == 1. Follows and fans force it to false after each response,
     * so those lists never page.
     */
    private var hasMore = true
    /**
     * Enabled only when no pages remain and at least one non-header row is shown.
     */
    private lateinit var endHint: EndHintDecoration

    private lateinit var tabRec: TextView
    private lateinit var tabLatest: TextView
    private lateinit var tabReply: TextView
    private lateinit var tabLike: TextView
    private lateinit var indRec: View
    private lateinit var indLatest: View
    private lateinit var indReply: View
    private lateinit var indLike: View
    /**
     * "default" sends no sort parameter; "update", "reply" and "like" are sent as they are.
     */
    private var sort = "default"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mode = intent.getStringExtra("mode") ?: "my_posts"
        userId = intent.getIntExtra("user_id", 0)
        cid = intent.getIntExtra("cid", 0)
        binding.title.text = intent.getStringExtra("title") ?: "列表"

        // Post taps go through Ui.openPostSmart with the whole posts list. An author id of 0 or
        // less opens the official profile instead of a user profile.
        postAdapter = PostListAdapter(posts,
            { Ui.openPostSmart(this, it, posts) },
            { uid -> if (uid > 0) startActivity(ProfileActivity.intent(this, uid)) else startActivity(ProfileActivity.official(this)) })
        gridAdapter = PostGridAdapter(posts,
            { Ui.openPostSmart(this, it, posts) },
            { uid -> if (uid > 0) startActivity(ProfileActivity.intent(this, uid)) else startActivity(ProfileActivity.official(this)) })
        materialAdapter = MaterialAdapter(materials) { m ->
            startActivity(MaterialDetailActivity.intent(this, m.id ?: 0))
        }
        // The third argument, the follow callback, is null unless the mode is follows or fans and
        // the viewer is the target. mode must already be read from the intent at this point for
        // that check.
        userAdapter = UserAdapter(
            users,
            { u -> val uid = u.id ?: 0; if (uid > 0) startActivity(ProfileActivity.intent(this, uid)) else startActivity(ProfileActivity.official(this)) },
            // 关注/粉丝列表：仅本人查看时显示关注操作；他人页不展示
            if ((mode == "follows" || mode == "fans") && isSelfTarget()) {
                { u: User -> followAction(u) }
            } else {
                null
            }
        )

        when (mode) {
            "category" -> {
                binding.catIntro.visibility = View.GONE
                // Inflated without a parent and shown as the first row through SingleViewAdapter.
                val header = layoutInflater.inflate(R.layout.item_category_header, null, false)
                catHeader = header
                headerAdapter = SingleViewAdapter(header)
                val grid = GridLayoutManager(this, 2)
                // The header spans both columns and posts take one. With one header item, position
                // 0 gets 2 and position 1 gets 1.
                grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (position < headerAdapter.itemCount) 2 else 1
                }
                binding.rv.layoutManager = grid
                binding.rv.adapter = ConcatAdapter(headerAdapter, gridAdapter)
                // Converts 12dp to pixels; density 3.0 gives 36px. clipToPadding false lets rows
                // scroll through the padding.
                val pad = (12 * resources.displayMetrics.density).toInt()
                binding.rv.setPadding(pad, pad, pad, pad)
                binding.rv.clipToPadding = false
                setupCategorySort(header)
            }
            "fav_material" -> {
                binding.rv.layoutManager = GridLayoutManager(this, 2)
                binding.rv.adapter = materialAdapter
            }
            "follows", "fans" -> {
                binding.rv.layoutManager = LinearLayoutManager(this)
                binding.rv.adapter = userAdapter
            }
            else -> {
                binding.rv.layoutManager = LinearLayoutManager(this)
                binding.rv.adapter = postAdapter
            }
        }
        endHint = binding.rv.attachEndHint()
        binding.btnBack.setOnClickListener { finish() }
        binding.refresh.setColorSchemeResources(R.color.primary)
        binding.refresh.setOnRefreshListener { load(false) }
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Pages only on a downward scroll, with no request running and more pages left.
                if (dy <= 0 || loading || !hasMore) return
                // The cast matches the layout manager set in onCreate for the same mode.
                val last = when (mode) {
                    "category", "fav_material" -> (rv.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    else -> (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }
                // Prefetch threshold: with 40 items, a load starts once position 37 is visible. In
                // category mode the count includes the header.
                if (last >= binding.rv.adapter!!.itemCount - 3) load(true)
            }
        })
        load(false)
    }

    /** 分页拉取列表；append=true 为追加下一页，否则刷新从第一页开始 */
    private fun load(append: Boolean) {
        // A second call while a request is running is dropped, not queued, so a refresh during an
        // append does nothing.
        if (loading) return
        loading = true
        if (!append) {
            page = 1
            hasMore = true
            // Hides the end hint until the new response decides whether it shows.
            endHint.enabled = false
        } else page++
        val reqSort = sort
        val reqCid = cid
        Thread {
            // 按 mode 走不同接口，并按模式选择解析的列表类型
            val r = when (mode) {
                "my_posts" -> {
                    val params = mutableMapOf("page" to page.toString(), "limit" to "20")
                    // user_id is sent only when positive; otherwise the server picks the user.
                    if (userId > 0) params["user_id"] = userId.toString()
                    Net.call("my_posts", params)
                }
                "fav_material" -> Net.call("my_favorites", mapOf("page" to page.toString(), "limit" to "20", "type" to "material"))
                "fav_post" -> Net.call("my_favorites", mapOf("page" to page.toString(), "limit" to "20", "type" to "post"))
                "follows" -> Net.call("my_follows", mapOf("page" to page.toString(), "limit" to "20", "mode" to "follows", "user_id" to userId.toString()))
                "fans" -> Net.call("my_follows", mapOf("page" to page.toString(), "limit" to "20", "mode" to "fans", "user_id" to userId.toString()))
                "category" -> {
                    val p = mutableMapOf("page" to page.toString(), "limit" to "20", "cid" to reqCid.toString())
                    if (reqSort != "default") p["sort"] = reqSort
                    Net.call("posts", p)
                }
                else -> Net.call("my_posts")
            }
            // d may be null, so each read below falls back to 0.
            val d = Ui.data(r)
            val isUsers = mode == "follows" || mode == "fans"
            val isMat = mode == "fav_material"
            // The element class follows the mode so that Net.list parses "list" into the type the
            // casts below expect.
            val cls: Class<*> = when { isUsers -> User::class.java; isMat -> Material::class.java; else -> Post::class.java }
            val list = Net.list(d, "list", cls)
            val more = d?.optInt("has_more", 0) ?: 0
            val total = d?.optInt("total", 0) ?: 0
            val code = Ui.code(r)
            Ui.post {
                // Skips every view update once the activity is finishing.
                if (isFinishing) return@post
                // loading is cleared before the code check, so a failed page can be requested
                // again.
                loading = false
                binding.refresh.isRefreshing = false
                if (mode == "category" && (reqSort != sort || reqCid != cid)) { load(false); return@post }
                if (code == 1) {
                    hasMore = more == 1
                    var isEmpty = list.isEmpty()
                    // The header is bound only on fresh loads, so appended pages do not reset the
                    // title.
                    if (mode == "category" && !append) bindCategoryHeader(d)
                    when (mode) {
                        "category" -> gridAdapter.pageData(list as List<Post>, append)
                        "follows", "fans" -> {
                            var ul = list as List<User>
                            // 列表为空但 total>0：显示站点管理员作为兜底
                            if (ul.isEmpty() && total > 0 && (mode == "follows" || mode == "fans")) {
                                val admin = Net.siteCache()?.admin
                                if (admin != null) ul = listOf(admin.copy(id = 0, followed = 0, mutual = 0))
                            }
                            // submit replaces the rows rather than appending, and hasMore = false
                            // stops the scroll listener from paging.
                            userAdapter.submit(ul); isEmpty = ul.isEmpty(); hasMore = false
                        }
                        "fav_material" -> materialAdapter.pageData(list as List<Material>, append)
                        else -> if (append) postAdapter.append(list as List<Post>) else postAdapter.submit(list as List<Post>)
                    }
                    // The empty view shows only on a fresh load; an empty appended page leaves the
                    // existing rows.
                    binding.empty.visibility = if (isEmpty && !append) View.VISIBLE else View.GONE
                    binding.empty.text = when (mode) {
                        "follows" -> "还没有关注任何人"; "fans" -> "还没有粉丝"; else -> "暂无内容"
                    }
                    // Leaves out the category header, so a category with no posts (item count 1,
                    // rows 0) shows no end hint.
                    val headerCount = if (mode == "category") 1 else 0
                    endHint.enabled = !hasMore && (binding.rv.adapter?.itemCount ?: 0) - headerCount > 0
                } else {
                    if (append) page--
                    Ui.toast(this, Ui.msg(r))
                    // On failure a fresh load shows the empty view and an append hides it.
                    binding.empty.visibility = if (append) View.GONE else View.VISIBLE
                }
            }
        }.start()
    }

    /**
     * Caches the tab texts and indicators from the header and maps each tab to a sort value. It
     * must run before styleCategorySort, which reads these lateinit fields.
     */
    private fun setupCategorySort(header: View) {
        tabRec = header.findViewById(R.id.header_tab_rec_text)
        tabLatest = header.findViewById(R.id.header_tab_latest_text)
        tabReply = header.findViewById(R.id.header_tab_reply_text)
        tabLike = header.findViewById(R.id.header_tab_like_text)
        indRec = header.findViewById(R.id.header_ind_rec)
        indLatest = header.findViewById(R.id.header_ind_latest)
        indReply = header.findViewById(R.id.header_ind_reply)
        indLike = header.findViewById(R.id.header_ind_like)
        header.findViewById<View>(R.id.header_tab_rec).setOnClickListener { switchCategorySort("default") }
        header.findViewById<View>(R.id.header_tab_latest).setOnClickListener { switchCategorySort("update") }
        header.findViewById<View>(R.id.header_tab_reply).setOnClickListener { switchCategorySort("reply") }
        header.findViewById<View>(R.id.header_tab_like).setOnClickListener { switchCategorySort("like") }
        styleCategorySort()
    }

    /**
     * Tapping the current tab does nothing. While a request is running it only sets page to 1 and
     * starts nothing; the running response is then dropped and a fresh load follows.
     */
    private fun switchCategorySort(value: String) {
        if (sort == value) return
        sort = value
        styleCategorySort()
        if (mode == "category") {
            if (!loading) load(false) else page = 1
        }
    }

    /**
     * Highlights the tab whose value equals sort in colour, bold text and a visible indicator; the
     * others stay idle with INVISIBLE indicators, so the layout does not shift.
     */
    private fun styleCategorySort() {
        val active = AppTheme.color(this)
        val idle = Ui.c("#7E8A98")
        tabRec.setTextColor(if (sort == "default") active else idle)
        tabLatest.setTextColor(if (sort == "update") active else idle)
        tabReply.setTextColor(if (sort == "reply") active else idle)
        tabLike.setTextColor(if (sort == "like") active else idle)
        tabRec.typeface = if (sort == "default") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        tabLatest.typeface = if (sort == "update") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        tabReply.typeface = if (sort == "reply") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        tabLike.typeface = if (sort == "like") android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        indRec.visibility = if (sort == "default") View.VISIBLE else View.INVISIBLE
        indLatest.visibility = if (sort == "update") View.VISIBLE else View.INVISIBLE
        indReply.visibility = if (sort == "reply") View.VISIBLE else View.INVISIBLE
        indLike.visibility = if (sort == "like") View.VISIBLE else View.INVISIBLE
    }

    /**
     * Ignores non-positive ids. Otherwise it switches to the parent category with the default sort
     * and a plain title; clearing movementMethod turns off link taps until the header is rebound.
     * It then scrolls to the top and reloads.
     */
    private fun openParentCategory(parentId: Int, parentTitle: String) {
        if (parentId <= 0) return
        cid = parentId
        sort = "default"
        binding.title.text = parentTitle
        binding.title.movementMethod = null
        page = 1
        hasMore = true
        styleCategorySort()
        binding.rv.scrollToPosition(0)
        load(false)
    }

    /** 用接口返回的分类信息填充页面头部；无父分类时退回单行标题 */
    private fun bindCategoryHeader(data: JSONObject?) {
        // The "category" object is optional and every field below has a fallback.
        val category = data?.optJSONObject("category")
        // The server title comes first, then the title from the intent.
        val child = (category?.optString("title", "") ?: "")
            .ifBlank { intent.getStringExtra("title") ?: "" }
        val parentTitle = category?.optString("parent_title", "") ?: ""
        val parentId = category?.optInt("parent_id", 0) ?: 0
        // The category's own description comes first, then its parent's.
        val desc = (category?.optString("description", "") ?: "")
            .ifBlank { category?.optString("parent_description", "") ?: "" }
        // Falls back to cid and is used to lock the category on the publish screen.
        val categoryId = category?.optInt("id", cid) ?: cid
        // The parent link appears only when the parent id is positive and its title is not blank.
        if (parentId > 0 && parentTitle.isNotBlank()) {
            // 顶部标题：父分类可点击
            val full = "$parentTitle / $child"
            val spannable = android.text.SpannableString(full)
            spannable.setSpan(object : android.text.style.ClickableSpan() {
                override fun onClick(widget: View) = openParentCategory(parentId, parentTitle)
                override fun updateDrawState(ds: android.text.TextPaint) {
                    ds.color = Ui.c("#2F6BFF")
                    ds.isUnderlineText = false
                }
            }, 0, parentTitle.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.title.text = spannable
            // ClickableSpan gets taps only with LinkMovementMethod; the transparent highlight
            // hides the press background.
            binding.title.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            binding.title.highlightColor = android.graphics.Color.TRANSPARENT
        } else binding.title.text = child.ifBlank { binding.title.text }
        val header = catHeader ?: return
        header.findViewById<TextView>(R.id.header_cat_desc).text =
            if (desc.isBlank()) "暂无分类介绍，管理员可在后台补充。" else desc
        header.findViewById<View>(R.id.header_cat_publish).setOnClickListener {
            startActivity(Intent(this, PublishActivity::class.java).putExtra("lock_category", categoryId))
        }
    }

    /** 关注/取消关注本行用户；未关注→直接关注；已关注→确认后取消 */
    private fun followAction(u: User) {
        // The fallback name is used only in the unfollow confirmation text.
        val name = u.name().ifBlank { "该用户" }
        // A followed value other than 1, including null, counts as not followed and follows right
        // away with no confirmation. Both directions send the same follow call; the local flag
        // changes only on code 1.
        if ((u.followed ?: 0) != 1) {
            Thread {
                // A null id is sent as "0".
                val r = Net.call("follow", mapOf("target_id" to (u.id ?: 0).toString()))
                Ui.post {
                    Ui.toast(this, Ui.msg(r))
                    if (Ui.code(r) == 1) { u.followed = 1; userAdapter.notifyDataSetChanged() }
                }
            }.start()
            return
        }
        Ui.confirm(this, "取消关注", "确定不再关注「$name」吗？") {
            Thread {
                val r = Net.call("follow", mapOf("target_id" to (u.id ?: 0).toString()))
                Ui.post {
                    Ui.toast(this, Ui.msg(r))
                    if (Ui.code(r) == 1) {
                        u.followed = 0
                        // In follows mode every row with the same id is removed and the empty view
                        // updated; in fans mode the row stays and is only redrawn.
                        if (mode == "follows") {
                            users.removeAll { it.id == u.id }
                            userAdapter.submit(users)
                            binding.empty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                        } else userAdapter.notifyDataSetChanged()
                    }
                }
            }.start()
        }
    }

    /** 关注/粉丝列表是否为本人查看（user_id 未传或等于当前登录用户即是本人） */
    private fun isSelfTarget(): Boolean {
        // 0 when nobody is logged in.
        val me = Net.user()?.id ?: 0
        // userId 0 gives true; userId 7 with me 7 gives true; userId 7 with me 3 gives false.
        return userId <= 0 || userId == me
    }

    companion object {
        /**
         * userId and cid default to 0, meaning the viewer and no category.
         */
        fun intent(context: Context, mode: String, title: String, userId: Int = 0, cid: Int = 0) =
            Intent(context, ListPageActivity::class.java)
                .putExtra("mode", mode).putExtra("title", title)
                .putExtra("user_id", userId).putExtra("cid", cid)
    }
}
