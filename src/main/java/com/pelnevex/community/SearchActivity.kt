/*
 * Runs the search screen, which starts by showing hot posts and then fetches keyword results for
 * three tabs: content posts, circle posts and users. A query comes from the input box, its IME
 * action, a history chip or pull-to-refresh, and all of these lead to search. search records the
 * keyword and runs one request on a background thread, then fills every adapter inside Ui.post.
 * render puts the current tab's adapter and layout manager on the single RecyclerView. lastKw and
 * searching are shared between these paths and decide whether late or overlapping results are
 * applied.
 */
package com.pelnevex.community

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.ChipGroup
import com.pelnevex.community.databinding.ActivitySearchBinding

class SearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySearchBinding
    private lateinit var postAdapter: PostGridAdapter      // 热门 + 内容tab 共用
    private lateinit var userAdapter: UserAdapter
    private lateinit var circleAdapter: CircleListAdapter
    private lateinit var circlePostAdapter: PostGridAdapter
    /**
     * These lists are handed to the adapters at construction, and render reads posts, users and
     * circlePosts directly to decide whether the empty hint shows.
     */
    private val posts = ArrayList<Post>()
    private val users = ArrayList<User>()
    private val circles = ArrayList<CircleBrief>()
    private val circlePosts = ArrayList<Post>()
    private var tab = 0                                    // 0 内容 1 圈子 2 用户
    /**
     * Set as soon as a search starts, before any response arrives. It makes loadHot drop late hot
     * results and is quoted in the empty-result hints.
     */
    private var lastKw = ""
    /**
     * Blocks overlapping requests. It is cleared in the response callback before the result code
     * is checked, so a failed search still unlocks.
     */
    private var searching = false
    private lateinit var endHint: EndHintDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An actor id of 0 or below opens the official profile instead of a user profile. The user
        // adapter below follows the same rule and counts a null id as 0.
        postAdapter = PostGridAdapter(posts, { Ui.openPostSmart(this, it) }, { actorId -> startActivity(if (actorId > 0) ProfileActivity.intent(this, actorId) else ProfileActivity.official(this)) })
        userAdapter = UserAdapter(users, { u -> val id = u.id ?: 0; if (id > 0) startActivity(ProfileActivity.intent(this, id)) else startActivity(ProfileActivity.official(this)) }, null, true)
        circlePostAdapter = PostGridAdapter(circlePosts, { Ui.openPostSmart(this, it) }, { actorId -> startActivity(if (actorId > 0) ProfileActivity.intent(this, actorId) else ProfileActivity.official(this)) })
        circleAdapter = CircleListAdapter(circles) { c -> startActivity(CirclePostsActivity.intent(this, c.id ?: 0, c.name ?: "")) }
        binding.rv.layoutManager = GridLayoutManager(this, 2)
        binding.rv.adapter = postAdapter
        endHint = attachEndHint(binding.rv)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnSearch.setOnClickListener { search() }
        // Returning true consumes every editor action, so any IME action key triggers the search.
        binding.input.setOnEditorActionListener { _, _, _ -> search(); true }
        binding.tabPosts.setOnClickListener { switchTab(0) }
        binding.tabCircles.setOnClickListener { switchTab(1) }
        binding.tabUsers.setOnClickListener { switchTab(2) }
        binding.btnClearHistory.setOnClickListener { LocalStore.clearSearch(this); renderHistory() }
        // 下拉刷新 = 重新搜索输入框中的关键词
        binding.refresh.setColorSchemeResources(R.color.primary)
        binding.refresh.setOnRefreshListener { search() }

        // 进入即聚焦输入框，展示搜索历史和热门内容
        binding.input.requestFocus()
        renderHistory()
        render()
        // Started after render, so the content tab shows its empty hint until hot posts arrive.
        loadHot()
    }

    // 默认展示热点帖子
    private fun loadHot() {
        Thread {
            val resp = Net.call("posts", mapOf("page" to "1", "limit" to "12", "sort" to "default"))
            val list = Net.list(Ui.data(resp), "list", Post::class.java)
            Ui.post {
                // Once a keyword search has begun, the hot list is thrown away so it can't
                // overwrite search results in the shared postAdapter.
                if (isFinishing || lastKw.isNotBlank()) return@post
                postAdapter.submit(list)
                binding.hint.visibility = android.view.View.GONE
                endHint.setEnabled(list.isNotEmpty())
            }
        }.start()
    }

    /** 搜索历史标签（点一下即搜索） */
    private fun renderHistory() {
        val hist = LocalStore.searchHistory(this)
        // Chips are rebuilt from scratch on each call; without clearing, every search would append
        // duplicate chips.
        binding.historyChips.removeAllViews()
        if (hist.isEmpty()) { binding.historyWrap.visibility = android.view.View.GONE; return }
        binding.historyWrap.visibility = android.view.View.VISIBLE
        for (h in hist) {
            val chip = TextView(this).apply {
                // Sizes are dp values scaled by screen density. At density 3.0, for example, the
                // 30 dp height becomes 90 px and the 14 dp side padding becomes 42 px.
                layoutParams = ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT,
                    (30 * resources.displayMetrics.density).toInt()).apply {
                    marginEnd = (8 * resources.displayMetrics.density).toInt()
                    bottomMargin = (6 * resources.displayMetrics.density).toInt()
                }
                gravity = android.view.Gravity.CENTER
                setPadding((14 * resources.displayMetrics.density).toInt(), 0,
                    (14 * resources.displayMetrics.density).toInt(), 0)
                background = getDrawable(R.drawable.bg_chip)
                text = h
                setTextColor(Color.parseColor("#4D5C6E"))
                textSize = 11.5f
                setOnClickListener {
                    // Moves the cursor to the end of the filled text. search then records this
                    // keyword again and rebuilds the chips.
                    binding.input.setText(h); binding.input.setSelection(h.length)
                    search()
                }
            }
            binding.historyChips.addView(chip)
        }
    }

    private fun switchTab(i: Int) {
        // Tapping the already active tab returns early, so nothing is restyled or re-rendered.
        if (tab == i) return
        tab = i
        val off = Ui.c("#7E8A98")
        binding.tabPostsText.setTextColor(if (i == 0) Color.parseColor("#C9282D") else off)
        binding.tabPostsText.setTypeface(if (i == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.tabCirclesText.setTextColor(if (i == 1) Color.parseColor("#C9282D") else off)
        binding.tabCirclesText.setTypeface(if (i == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.tabUsersText.setTextColor(if (i == 2) Color.parseColor("#C9282D") else off)
        binding.tabUsersText.setTypeface(if (i == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.indPosts.visibility = if (i == 0) View.VISIBLE else View.INVISIBLE
        binding.indCircles.visibility = if (i == 1) View.VISIBLE else View.INVISIBLE
        binding.indUsers.visibility = if (i == 2) View.VISIBLE else View.INVISIBLE
        binding.circleScroll.visibility = View.GONE
        render()
    }

    /**
     * Swaps both the layout manager and the adapter on each call: a two-column grid for content
     * and circle posts, a vertical list for users. The hint wording depends on whether a keyword
     * has been searched.
     */
    private fun render() {
        if (tab == 0) {
            binding.rv.layoutManager = GridLayoutManager(this, 2)
            binding.rv.adapter = postAdapter
            showHintIfEmpty(posts.isEmpty(), if (lastKw.isNotBlank()) "没有找到「$lastKw」相关作品" else "输入关键词，搜索全平台内容")
        } else if (tab == 1) {
            binding.rv.layoutManager = GridLayoutManager(this, 2)
            binding.rv.adapter = circlePostAdapter
            circlePostAdapter.notifyDataSetChanged()
            binding.circleRow.removeAllViews()
            for (i in circles.indices) binding.circleRow.addView(circleAdapter.createViewHolder(binding.circleRow, 0).also { circleAdapter.bindViewHolder(it, i) }.itemView)
            binding.circleScroll.visibility = if (circles.isEmpty()) View.GONE else View.VISIBLE
            showHintIfEmpty(circlePosts.isEmpty(), if (lastKw.isBlank()) "输入关键词，搜索圈子内容" else "没有找到「$lastKw」相关圈子内容")
        } else {
            binding.rv.layoutManager = LinearLayoutManager(this)
            binding.rv.adapter = userAdapter
            showHintIfEmpty(users.isEmpty(), if (lastKw.isNotBlank()) "没有找到「$lastKw」相关用户" else "输入关键词，搜索全平台内容")
        }
    }

    private fun showHintIfEmpty(empty: Boolean, text: String) {
        binding.hintText.text = text
        binding.hint.visibility = if (empty) View.VISIBLE else View.GONE
        // Turns off the end-of-list decoration while the list is empty, so it only appears under
        // real results.
        endHint.setEnabled(!empty)
    }

    private fun search() {
        val kw = binding.input.text.toString().trim()
        // An empty or whitespace-only keyword is rejected with a toast before any search state
        // changes, and the refresh indicator is cleared.
        if (kw.isEmpty()) { binding.refresh.isRefreshing = false; Ui.toast(this, "请输入搜索关键词"); return }
        if (searching) return
        searching = true
        lastKw = kw
        LocalStore.addSearch(this, kw)          // 记录搜索历史
        renderHistory()
        // renderHistory has just made the wrap visible if history exists, so it is hidden again
        // here to give the results the space.
        binding.historyWrap.visibility = android.view.View.GONE  // 收起历史，聚焦结果
        Ui.hideKeyboard(this)               // 搜索后收起键盘，结果可见
        Thread {
            val resp = Net.call("search", mapOf("kw" to kw))
            val d = Ui.data(resp)
            val plist = Net.arrList(d?.optJSONArray("posts"), Post::class.java)
            val ulist = Net.arrList(d?.optJSONArray("users"), User::class.java)
            val clist = Net.arrList(d?.optJSONArray("circles"), CircleBrief::class.java)
            val cplist = Net.arrList(d?.optJSONArray("circle_posts"), Post::class.java)
            Ui.post {
                searching = false
                binding.refresh.isRefreshing = false
                // On any code other than 1, only the server message is shown, and the earlier
                // results stay in the adapters.
                if (Ui.code(resp) != 1) { Ui.toast(this, Ui.msg(resp)); return@post }
                postAdapter.submit(plist)          // 内容 tab
                userAdapter.submit(ulist)
                circles.clear(); circles.addAll(clist)
                circleAdapter.notifyDataSetChanged()
                circlePostAdapter.submit(cplist)
                // 内容与圈子内容都无结果、但用户有命中 → 自动跳到用户 tab
                if (plist.isEmpty() && cplist.isEmpty() && ulist.isNotEmpty() && tab != 2) { switchTab(2); }
                render()
                if (plist.isEmpty() && ulist.isEmpty() && cplist.isEmpty() && clist.isEmpty())
                    Ui.toast(this, "没有找到相关内容")
                else
                    Ui.toast(this, "找到 ${plist.size} 篇内容 · ${clist.size} 个圈子 · ${cplist.size} 条圈子内容 · ${ulist.size} 位用户")
            }
        }.start()
    }
}
