/*
 * Tapping a post's author on the home feed opens ProfileActivity with that user's posts, and
 * follow there raises the fan count the server reports; posts appended to an empty tab take the
 * place of its empty row.
 */
package com.pelnevex.community

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen, so the grid under the profile header is laid out too.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Each test starts its own server and stops it afterwards.
     */
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    /**
     * The second user taps the first user's name on the home feed. ProfileActivity must open for
     * that user, and following must raise the fan count to 1.
     */
    @Test fun authorTapOpensProfileAndFollowCounts() {
        val ann = TestSupport.register("ann")
        StartTest.createPost("Ann's work")
        TestSupport.register("bob")

        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainCtl.get()
        TestSupport.waitUntil { StartTest.findText(main.window.decorView, "Ann's work") != null }
        // The author view tapped is in the feed's first row, the first user's post.
        main.findViewById<RecyclerView>(R.id.rv).getChildAt(0).findViewById<TextView>(R.id.author).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        // The profile is chosen by the "user_id" extra.
        assertEquals(ann.id, next.getIntExtra("user_id", 0))

        // use closes the controller at the end of the block.
        Robolectric.buildActivity(ProfileActivity::class.java, next).setup().use {
            val rv = it.get().findViewById<RecyclerView>(R.id.rv)
            TestSupport.waitUntil { StartTest.findText(rv, "Ann's work") != null }
            // Fan counts are read from the adapter's fans field, which starts at 0.
            val adapter = rv.adapter as ProfileAdapter
            assertEquals(0, adapter.fans)
            // Row 0 is the profile header, which holds the follow button.
            rv.getChildAt(0).findViewById<TextView>(R.id.btn_follow).performClick()
            // Waits for both the fan count of 1 and the button's text changing to 取消关注.
            TestSupport.waitUntil { adapter.fans == 1 && StartTest.findText(rv, "取消关注") != null }
        }
        mainCtl.close()
    }

    /**
     * On the first user's own profile, the moments tab starts empty. Appending a post through the
     * adapter must show it and remove the empty row.
     */
    @Test fun postsAppendedToAnEmptyTabReplaceItsEmptyRow() {
        val ann = TestSupport.register("ann")
        StartTest.createPost("Ann's work")
        Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.intent(RuntimeEnvironment.getApplication(), ann.id!!)).setup().use {
            val rv = it.get().findViewById<RecyclerView>(R.id.rv)
            TestSupport.waitUntil { StartTest.findText(rv, "Ann's work") != null }
            // The moment tab sits in the header row at position 0.
            rv.getChildAt(0).findViewById<View>(R.id.tab_moment).performClick()
            // The empty tab shows the 暂无动态 row.
            TestSupport.waitUntil { StartTest.findText(rv, "暂无动态") != null }
            (rv.adapter as ProfileAdapter).append(listOf(Post(id = 99, title = "Later moment")))
            TestSupport.waitUntil { StartTest.findText(rv, "Later moment") != null }
            // Once the appended post shows, the empty row must be gone.
            assertEquals(null, StartTest.findText(rv, "暂无动态"))
        }
    }
}
