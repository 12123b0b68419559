/*
 * Shows one circle's posts in a two-column grid. The circle id and title come from the extras that
 * the companion intent writes. The feed is fetched once on a background thread, and the result is
 * then copied into the shared posts list on the main thread before the adapter is notified.
 * Tapping a post opens the video feed when the post has a video, or the detail screen otherwise.
 * Tapping an author opens their profile, or the official profile when the uid is not positive.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.pelnevex.community.databinding.ActivityCirclePostsBinding

class CirclePostsActivity : AppCompatActivity() {

    companion object {
        /**
         * These extra keys must match the ones read in onCreate.
         */
        fun intent(context: Context, circleId: Int, name: String?): Intent =
            Intent(context, CirclePostsActivity::class.java)
                .putExtra("circle_id", circleId)
                .putExtra("circle_name", name)
    }

    private lateinit var binding: ActivityCirclePostsBinding
    private var circleId: Int = 0
    /**
     * The adapter holds this same list, so it is changed in place rather than reassigned.
     */
    private val posts = mutableListOf<Post>()
    private lateinit var adapter: PostGridAdapter
    private lateinit var endHint: EndHintDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCirclePostsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra yields 0, which is still sent to the feed call.
        circleId = intent.getIntExtra("circle_id", 0)
        binding.title.text = intent.getStringExtra("circle_name")?.takeIf { it.isNotBlank() } ?: "圈子"
        binding.btnBack.setOnClickListener { finish() }

        adapter = PostGridAdapter(posts, { p ->
            if (!Ui.videoOf(p).isNullOrBlank()) {
                startActivity(
                    CircleVideoFeedActivity.intent(
                        this, p.id ?: 0));
                return@PostGridAdapter
            }
            startActivity(PostDetailActivity.intent(this, p.id ?: 0))
        }, { uid -> if (uid > 0) startActivity(ProfileActivity.intent(this, uid)) else startActivity(ProfileActivity.official(this)) })
        binding.rv.layoutManager = GridLayoutManager(this, 2)
        binding.rv.adapter = adapter
        endHint = attachEndHint(binding.rv)

        load()
    }

    private fun load() {
        Thread {
            // Only the first page, with up to 40 posts, is ever requested.
            val res = Net.call("circle_feed", mapOf("circle_id" to circleId.toString(), "page" to "1", "limit" to "40"))
            val data = Ui.data(res)
            val list = Net.arrList(data?.optJSONArray("list"), Post::class.java)
            Ui.post {
                // Skips UI work once the activity is closing.
                if (isFinishing) return@post
                // On a failed call only the message is shown, and any posts already listed stay.
                if (Ui.code(res) != 1) {
                    Ui.toast(this, Ui.msg(res))
                    return@post
                }
                posts.clear()
                posts.addAll(list)
                adapter.notifyDataSetChanged()
                // The end hint appears only when at least one post is listed.
                endHint.setEnabled(posts.isNotEmpty())
            }
        }.start()
    }
}
