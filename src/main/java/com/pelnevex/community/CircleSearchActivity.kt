package com.pelnevex.community

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.pelnevex.community.databinding.ActivityCircleSearchBinding

/**
 * 圈子搜索页：
 *   - 发现模式：搜索历史（本地去重 10 条）+ 热搜（后端 hot_search，拿不到就显示空提示）
 *   - 搜索后切结果模式：双列瀑布流，一次取 50 条（复用 CircleFeedAdapter + EndHintDecoration）
 * 后端接口：circle_search。
 */
class CircleSearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCircleSearchBinding
    private lateinit var adapter: CircleFeedAdapter
    private lateinit var endHint: EndHintDecoration
    /**
     * The adapter is given this same list instance, which is only cleared and refilled before
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private val posts = mutableListOf<Post>()
    private val prefs by lazy { getSharedPreferences("circle_search", MODE_PRIVATE) }
    /** Incremented by each doSearch; a response is applied only if it belongs to the latest search. */
    private var searchSeq = 0

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started; the result is ignored, so coming back from a detail page
     * keeps the current results.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { /* 详情返回后不刷新结果 */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A post with a null id is opened with id 0.
        adapter = CircleFeedAdapter(posts, { p ->
            // 点结果：图文去详情，视频去沉浸滚动页
            if (Ui.isCircleVideo(p)) {
                startActivity(CircleVideoFeedActivity.intent(this, p.id ?: 0))
            } else {
                detailLauncher.launch(CircleDetailActivity.intent(this, p.id ?: 0))
            }
        }, { uid ->
            // uid>0 进个人主页，否则进官方主页
            if (uid > 0) startActivity(ProfileActivity.intent(this, uid))
            else startActivity(ProfileActivity.official(this))
        })
        binding.rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rv.adapter = adapter
        // The returned decoration is kept so doSearch can switch the end-of-list marker off while
        // loading and back on once results arrive.
        endHint = binding.rv.attachEndHint()

        binding.btnBack.setOnClickListener { finish() }
        binding.btnSearch.setOnClickListener { doSearch(binding.input.text.toString().trim()) }
        // The listener returns true for every editor action, so the action is always consumed.
        binding.input.setOnEditorActionListener { _, _, _ ->
            doSearch(binding.input.text.toString().trim()); true
        }
        // Removing the key makes history() read an empty string, which yields an empty list and
        // the placeholder chip.
        binding.btnClearHistory.setOnClickListener {
            prefs.edit().remove("list").apply()
            renderHistory()
        }

        renderHistory()
        renderHot()

        // 带 kw 进来直接搜
        val kw = intent.getStringExtra("kw") ?: ""
        // Unlike the buttons, this term is not trimmed; doSearch is queued with post so it runs on
        // a later main-thread pass instead of inside onCreate.
        if (kw.isNotBlank()) { binding.input.setText(kw); binding.input.post { doSearch(kw) } }
    }

    // ========== 搜索历史（本地，最多 10 条，新词置顶去重）==========
    private fun history(): MutableList<String> {
        val raw = prefs.getString("list", "") ?: ""
        return raw.split("\u0001").filter { it.isNotBlank() }.toMutableList()
    }
    private fun saveHistory(kw: String) {
        if (kw.isBlank()) return
        val list = history()
        list.remove(kw)                       // 去重
        list.add(0, kw)                       // 置顶
        // Re-searching an existing term only moves it to the front; a new term on a full list of
        // 10 makes 11, and the oldest one is dropped.
        while (list.size > 10) list.removeAt(list.size - 1)
        prefs.edit().putString("list", list.joinToString("\u0001")).apply()
        renderHistory()
    }
    private fun chip(text: String, onClick: () -> Unit): TextView = TextView(this).apply {
        this.text = text; textSize = 12.5f; setTextColor(Ui.c("#3E4A59"))
        gravity = Gravity.CENTER; setBackgroundResource(R.drawable.bg_chip)
        setPadding(dp(14), dp(7), dp(14), dp(7)); setOnClickListener { onClick() }
    }
    /**
     * The result is truncated: at density 2.75, dp(14) = 38.5, which becomes 38.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
    private fun renderHistory() {
        binding.historyBox.removeAllViews()
        val list = history()
        if (list.isEmpty()) {
            // 占位 chip，点击无动作
            val tv = chip("暂无历史记录") {}
            binding.historyBox.addView(tv, LinearLayout.LayoutParams(-2, -2))
            tv.alpha = 0.55f
            return
        }
        // 简单两列网格
        var row: LinearLayout? = null
        // Even indexes open a new row, so terms 0 and 1 share a row and term 2 starts the next;
        // index 0 always creates row, which is why the !! below cannot fail.
        list.forEachIndexed { i, kw ->
            if (i % 2 == 0) {
                row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
                binding.historyBox.addView(row, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8) })
            }
            // A 12-character term is shown as its first 10 characters plus "…", but tapping it
            // searches the full term.
            val c = chip(if (kw.length > 10) kw.take(10) + "…" else kw) {
                binding.input.setText(kw); doSearch(kw)
            }
            row!!.addView(c, LinearLayout.LayoutParams(-2, -2).apply {
                // childCount is read before this chip is added, so only the second chip in a row
                // gets the start margin.
                if (row!!.childCount > 0) marginStart = dp(8)
            })
        }
    }

    // ========== 热搜 ==========
    private fun renderHot() {
        binding.hotBox.removeAllViews()
        // The box stays empty until the background load calls back.
        loadHot { hot -> drawHot(hot) }
    }

    /** 热搜词来源：后端接口 hot_search 的 data.list，取前 6 条；拿不到/为空 → 兜底列表（空） */
    private fun loadHot(cb: (List<String>) -> Unit) {
        val fallback = emptyList<String>()
        Thread {
            val remote = try {
                val obj = Net.call("hot_search")
                val arr = Ui.data(obj)?.optJSONArray("list")
                val out = mutableListOf<String>()
                // Only non-blank trimmed entries are kept, and any exception gives an empty list.
                if (arr != null) for (i in 0 until arr.length()) {
                    val kw = arr.optString(i).trim()
                    if (kw.isNotBlank()) out.add(kw)
                }
                out
            } catch (e: Exception) {
                emptyList<String>()
            }
            // At most six terms are kept; because fallback is empty, a failed or empty load ends
            // in drawHot's hint text.
            val list = remote.take(6).ifEmpty { fallback }
            Ui.post {
                // The callback is skipped once the activity is finishing or destroyed, so it does
                // not draw into a screen that is going away.
                if (!isFinishing && !isDestroyed) cb(list)
            }
        }.start()
    }
    private fun drawHot(hot: List<String>) {
        binding.hotBox.removeAllViews()
        if (hot.isEmpty()) {
            binding.hotBox.addView(TextView(this).apply {
                text = "还没有搜索记录，搜一搜试试"; textSize = 12.5f
                setTextColor(Ui.c("#98A4B2"))
            }, LinearLayout.LayoutParams(-1, -2)); return
        }
        // 双列热搜词面
        var row: LinearLayout? = null
        hot.forEachIndexed { i, kw ->
            if (i % 2 == 0) {
                row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
                binding.hotBox.addView(row, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(14) })
            }
            val item = TextView(this).apply {
                text = kw; textSize = 13f; setTextColor(Ui.c("#17202B"))
                setPadding(0, dp(4), 0, dp(4))
                setOnClickListener { binding.input.setText(kw); doSearch(kw) }
            }
            // Zero width with weight 1 splits each row in half; with an odd count, the last term
            // takes half a row alone.
            row!!.addView(item, LinearLayout.LayoutParams(0, -2, 1f))
        }
    }

    // ========== 搜索 ==========
    private fun doSearch(kw: String) {
        // Only an exactly empty term is rejected; trimmed input from the buttons turns blank input
        // into empty.
        if (kw.isEmpty()) return
        saveHistory(kw)
        Ui.hideKeyboard(this)
        binding.discoverBox.visibility = View.GONE
        binding.resultBox.visibility = View.VISIBLE
        binding.rv.visibility = View.VISIBLE
        binding.empty.visibility = View.GONE
        endHint.enabled = false
        // Old results and the end marker are cleared before the request so they don't show while
        // loading.
        posts.clear(); adapter.notifyDataSetChanged()
        val seq = ++searchSeq

        Thread {
            val obj = Net.call("circle_search",
                mapOf("kw" to kw, "page" to "1", "limit" to "50"))
            val data = Ui.data(obj)
            // 后端返回可能 data.list 或 data.posts
            val list = Net.list(data, "list", Post::class.java)
                .ifEmpty { Net.list(data, "posts", Post::class.java) }
            Ui.post {
                if (seq != searchSeq) return@post
                posts.clear(); posts.addAll(list); adapter.notifyDataSetChanged()
                binding.empty.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
                // 一次出完，到底标记
                endHint.enabled = posts.isNotEmpty()
            }
        }.start()
    }
}
