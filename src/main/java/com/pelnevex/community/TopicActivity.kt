/*
 * Shows the posts for one topic, whose name comes from the "name" extra, fetching pages of 20 on a
 * background thread. Pull-to-refresh reloads page 1, and scrolling near the end asks for the next
 * page. The loading flag lets only one request run at a time. The result callback on the main
 * thread updates the list, page, hasMore and the end-of-list hint, which appears only when the
 * server reports no more posts and the list is not empty.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityTopicBinding

/** 话题流：支持下拉刷新与上滑加载更多。 */
class TopicActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTopicBinding
    private lateinit var endHint: EndHintDecoration
    private val posts = mutableListOf<Post>()
    private lateinit var adapter: PostListAdapter
    private var page = 1
    private var hasMore = true
    private var loading = false
    private var name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTopicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        name = intent.getStringExtra("name") ?: ""
        binding.title.text = "#$name#"
        binding.btnBack.setOnClickListener { finish() }

        adapter = PostListAdapter(posts, { Ui.openPostSmart(this, it) }, {
            // A positive id opens that user's profile; zero or a negative id opens the official
            // profile.
            if (it > 0) startActivity(ProfileActivity.intent(this, it)) else startActivity(ProfileActivity.official(this))
        })
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        endHint = attachEndHint(binding.rv)

        binding.refresh.setOnRefreshListener { load(true) }
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Ignores upward scrolls, and skips while a request is running or after the last
                // page has arrived.
                if (dy <= 0 || loading || !hasMore) return
                val m = rv.layoutManager as LinearLayoutManager
                // Loads the next page when the last visible item is within three of the end; with
                // 20 posts, item 17 being visible triggers it.
                if (m.findLastVisibleItemPosition() >= posts.size - 3) load(false)
            }
        })
        load(true)
    }

    private fun load(reset: Boolean) {
        // Only one request runs at a time; a refresh that arrives during a load is ignored.
        if (loading) return
        loading = true
        if (reset) page = 1
        if (reset) endHint.isEnabled = false
        // The page is copied so the worker asks for the page as it stood when the call began.
        val want = page
        Thread {
            val resp = Net.call("topic_posts", mapOf("name" to name, "page" to want.toString(), "limit" to "20"))
            val d = Ui.data(resp)
            val list = Net.list(d, "list", Post::class.java)
            Ui.post {
                // Cleared before the checks so that a failed or abandoned request does not block
                // later loads.
                loading = false
                binding.refresh.isRefreshing = false
                if (isFinishing) return@post
                if (Ui.code(resp) != 1) {
                    Ui.toast(this, Ui.msg(resp)); return@post
                }
                if (reset) posts.clear()
                posts.addAll(list)
                adapter.notifyDataSetChanged()
                // has_more must be exactly 1, and a missing data object means no more pages; page
                // only moves forward while more pages remain.
                hasMore = (d?.optInt("has_more", 0) ?: 0) == 1
                if (hasMore) page = want + 1
                // Falls back to the number of loaded posts when the server leaves out total.
                val total = d?.optInt("total", posts.size) ?: posts.size
                binding.subtitle.text = "$total 条内容"
                binding.empty.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
                endHint.isEnabled = !hasMore && posts.isNotEmpty()
            }
        }.start()
    }

    companion object {
        fun intent(ctx: Context, name: String) = Intent(ctx, TopicActivity::class.java).putExtra("name", name)
    }
}
