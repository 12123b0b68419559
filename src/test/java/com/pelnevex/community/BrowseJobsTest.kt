/*
 * Browsing jobs against the stand-in: the circle tabs (discover, follow with its hint and hot
 * recommendations), the messages hub (a conversation arrives, is pinned, hidden and comes back),
 * site search, circle search, a circle found by search and its posts, a #topic# opened from a post
 * body, a category opened from a post's chip, the fans list with follow-back and the follows list
 * showing it mutual, and the favourites screen from the Me menu.
 */
package com.pelnevex.community

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelnevex.community.StartTest.Companion.findText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen, so grids under headers are laid out too.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    /**
     * Set in setUp before every test and stopped in tearDown, so each test runs against the server
     * that TestSupport.startServer returned for it.
     */
    private lateinit var server: standin.StandInServer
    /**
     * A getter rather than a stored value, so each use asks Robolectric for the application of the
     * test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so registrations and posts are made against the server started for
     * that test.
     */
    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    /** Posts as the logged-in user; category 0 makes a circle moment. Returns the new id. */
    private fun post(title: String, cat: Int, content: String = "<p>$title</p>", circle: Int = 0): Int =
        Ui.data(Net.call("post_create", mapOf("category_id" to "$cat", "circle_id" to "$circle", "title" to title, "content" to content)))!!.getInt("id")

    /**
     * Depth-first search for the first RecyclerView in a view tree. It returns v itself if v is
     * one, otherwise it recurses into the children in index order and returns the first hit. A
     * leaf, or a group with no list inside, gives null. It finds the feed inside a pager page's
     * item view.
     */
    private fun feedOf(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { feedOf(g.getChildAt(it)) } }

    /**
     * Walks up the parent chain from v and returns the nearest enclosing RecyclerView. It returns
     * null when v is null or when the chain reaches a parent that is not a View. The follow test
     * uses it to prove that the hint card lies inside the follow feed.
     */
    private fun rvOf(v: View?): RecyclerView? = v?.parent as? RecyclerView ?: (v?.parent as? View)?.let { rvOf(it) }

    // ---- circle moments ----

    @Test fun circleTabsShowDiscoverThenFollowHintWithHotThenFollowedMoments() {
        // Ann's moment is posted before bob registers, so it already exists when the screen opens
        // for bob.
        val ann = TestSupport.register("ann")
        // Category 0 with the default circle 0 makes this a circle moment rather than a
        // categorised post.
        post("Ann moment", 0)
        TestSupport.register("bob")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { ctl ->
            val main = ctl.get()
            // The wait below needs both the pager and ann's moment, which shows that the discover
            // tab lists a moment from someone bob does not follow.
            main.findViewById<View>(R.id.nav_material).performClick()
            TestSupport.waitUntil { main.findViewById<View>(R.id.pager) != null && findText(main.window.decorView, "Ann moment") != null }
            // bob follows nobody: the follow tab shows the hint card above the hot recommendations
            main.findViewById<View>(R.id.tab_follow).performClick()
            val hint = main.findViewById<View>(R.id.follow_hint)
            // ViewPager2 holds its pages in an internal RecyclerView at child 0. The cast reaches
            // it so the item view at adapter position 0 can be searched for its feed.
            val pages = main.findViewById<ViewPager2>(R.id.pager).getChildAt(0) as RecyclerView
            // This page at position 0 is the one the test treats as the follow feed; later checks
            // compare against it by identity.
            val followRv = feedOf(pages.findViewHolderForAdapterPosition(0)!!.itemView)!!
            // One wait covers three things: the hint is visible, its nearest RecyclerView is
            // exactly followRv (=== compares identity), and ann's moment is in that same feed as a
            // hot recommendation.
            TestSupport.waitUntil { hint.visibility == View.VISIBLE && rvOf(hint) === followRv && findText(followRv, "Ann moment") != null }
            // The follow is sent straight through Net, not through the screen, so the tab only
            // shows it after a reload.
            Net.call("follow", mapOf("target_id" to "${ann.id}"))
            // a double tap on the tab reloads it: now it holds ann's moment, without the hint
            main.findViewById<View>(R.id.tab_follow).performClick()
            // The second click, right after the first, makes the double tap that reloads the tab.
            main.findViewById<View>(R.id.tab_follow).performClick()
            // After the reload the hint is GONE while ann's moment is still present, now as a
            // followed moment rather than a recommendation.
            TestSupport.waitUntil { hint.visibility == View.GONE && findText(followRv, "Ann moment") != null }
        }
    }

    // ---- messages hub ----

    @Test fun messagesHubShowsPinsAndHidesAConversationUntilTheNextMessage() {
        // Each register is followed at once by Net.token(), capturing that user's token before the
        // next register, so send can switch identities with Net.saveAuth.
        val ann = TestSupport.register("ann"); val annToken = Net.token()
        val bob = TestSupport.register("bob"); val bobToken = Net.token()
        // Switches to ann only for the send and then restores bob. Without the switch back, the
        // screen and frag.load would run as ann.
        val send = { text: String ->
            Net.saveAuth(annToken, ann)
            Net.call("message_send", mapOf("receiver_id" to "${bob.id}", "content" to text))
            Net.saveAuth(bobToken, bob)
        }
        // Sent before MainActivity starts, so the hub's first load already has the conversation.
        send("hi bob")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { ctl ->
            val main = ctl.get()
            main.findViewById<View>(R.id.nav_message).performClick()
            val fm = main.supportFragmentManager
            // The fragment is looked up by its "messages" tag; the wait covers a transaction that
            // commits after the click returns.
            TestSupport.waitUntil { fm.findFragmentByTag("messages")?.view != null }
            val frag = fm.findFragmentByTag("messages") as MessagesFragment
            val rv = frag.requireView().findViewById<RecyclerView>(R.id.rv)
            // A lambda, not a value, so each check fetches the holder now bound at position 1
            // after a reload. Once the row is hidden, itemCount drops to 1 and nothing is left at
            // position 1.
            val row = { rv.findViewHolderForAdapterPosition(1)?.itemView }
            // the last-message preview goes through RichText.clean (hidden patterns): only the name is read
            TestSupport.waitUntil { row()?.let { findText(it, "ann") } != null }

            // Pinning goes through the server, so the pin tag is awaited rather than checked at
            // once.
            row()!!.findViewById<View>(R.id.act_pin).performClick()
            TestSupport.waitUntil { row()?.findViewById<View>(R.id.pin_tag)?.visibility == View.VISIBLE }
            // Hiding must remove the row: the count goes from 2 items to 1.
            row()!!.findViewById<View>(R.id.act_hide).performClick()
            TestSupport.waitUntil { rv.adapter!!.itemCount == 1 }
            // A new message from ann follows the hide, and frag.load() is called directly to
            // refresh. The row reappearing at position 1 shows that a hidden conversation returns
            // with the next message.
            send("are you there?")
            frag.load()
            TestSupport.waitUntil { row()?.let { findText(it, "ann") } != null }
        }
    }

    // ---- site search ----

    @Test fun searchFindsAPostAndAUserByKeyword() {
        // The user name contains the keyword, so the same search also has a user to find on the
        // users tab.
        TestSupport.register("kiwi_fan")
        // Two posts, of which only one title contains "kiwi"; the lower-case keyword must still
        // match "Kiwi tips".
        StartTest.createPost("Kiwi tips")
        StartTest.createPost("Apple notes")
        Robolectric.buildActivity(SearchActivity::class.java).setup().use { ctl ->
            val s = ctl.get()
            val rv = s.findViewById<RecyclerView>(R.id.rv)
            // The text is set before the button is pressed, because the search reads the input
            // when it runs.
            s.findViewById<EditText>(R.id.input).setText("kiwi")
            s.findViewById<View>(R.id.btn_search).performClick()
            // Both conditions sit in one wait, so an empty list before the results arrive cannot
            // pass the check for "Apple notes".
            TestSupport.waitUntil { findText(rv, "Kiwi tips") != null && findText(rv, "Apple notes") == null }
            // Switching tabs reuses the same rv and keyword; only the result type changes.
            s.findViewById<View>(R.id.tab_users).performClick()
            TestSupport.waitUntil { findText(rv, "kiwi_fan") != null }
        }
    }

    // ---- circle search ----

    @Test fun circleSearchFindsAMomentAndKeepsTheKeywordInHistoryAndHot() {
        // Only "Sunset walk" contains the keyword; "Rainy day" is the post that must stay out.
        TestSupport.register("ann")
        post("Sunset walk", 0)
        post("Rainy day", 0)
        Robolectric.buildActivity(CircleSearchActivity::class.java).setup().use { ctl ->
            val s = ctl.get()
            val rv = s.findViewById<RecyclerView>(R.id.rv)
            s.findViewById<EditText>(R.id.input).setText("sunset")
            s.findViewById<View>(R.id.btn_search).performClick()
            TestSupport.waitUntil { findText(rv, "Sunset walk") != null }
            // Checked after the wait has seen the match, so the list has loaded and the absence of
            // "Rainy day" means something.
            assertNull(findText(rv, "Rainy day"))
        }
        // A fresh activity. History is asserted without waiting, so it must be filled by the time
        // setup() returns. The hot box is awaited because it comes back from the server.
        Robolectric.buildActivity(CircleSearchActivity::class.java).setup().use { ctl ->
            val s = ctl.get()
            assertNotNull(findText(s.findViewById<ViewGroup>(R.id.history_box), "sunset"))
            TestSupport.waitUntil { findText(s.findViewById<ViewGroup>(R.id.hot_box), "sunset") != null }
        }
    }

    // ---- one circle's posts ----

    @Test fun circleFoundBySearchListsOnlyThatCirclesPosts() {
        TestSupport.register("ann")
        // Two moments in different circles. The circle found below must list the one made with
        // circle = 2 and not the one with circle = 1.
        post("In circle two", 0, circle = 2)
        post("In circle one", 0, circle = 1)
        Robolectric.buildActivity(SearchActivity::class.java).setup().use { ctl ->
            val s = ctl.get()
            s.findViewById<View>(R.id.tab_circles).performClick()
            // The circles tab is selected before typing, so the keyword searches circles.
            s.findViewById<EditText>(R.id.input).setText("摄影")
            s.findViewById<View>(R.id.btn_search).performClick()
            val row = s.findViewById<ViewGroup>(R.id.circle_row)
            TestSupport.waitUntil { findText(row, "摄影分享") != null }
            // The circle strip is expected to be visible once a circle has been found.
            assertEquals(View.VISIBLE, s.findViewById<View>(R.id.circle_scroll).visibility)
            // The first child of the row is the found circle. Robolectric does not launch started
            // activities, so the test builds CirclePostsActivity from the recorded intent.
            row.getChildAt(0).performClick()
            Robolectric.buildActivity(CirclePostsActivity::class.java, shadowOf(s).nextStartedActivity).setup().use { c ->
                val rv = c.get().findViewById<RecyclerView>(R.id.rv)
                TestSupport.waitUntil { findText(rv, "In circle two") != null }
                assertNull(findText(rv, "In circle one"))
            }
        }
    }

    // ---- topic ----

    @Test fun topicTappedInAPostBodyListsThatTopicsPosts() {
        TestSupport.register("ann")
        // Category 11 posts whose bodies carry #kiwi# and #apple#. Only the first belongs to the
        // topic that will be opened.
        val id = post("Kiwi season", 11, "<p>ripe now #kiwi#</p>")
        post("Apple notes", 11, "<p>crisp #apple#</p>")
        Robolectric.buildActivity(PostDetailActivity::class.java, PostDetailActivity.intent(app, id)).setup().use { ctl ->
            val detail = ctl.get()
            val body = shadowOf(detail.findViewById<WebView>(R.id.rich_content))
            // The "RichBridge" JavaScript interface is registered on the WebView asynchronously,
            // so the test waits until it exists before using it.
            TestSupport.waitUntil { body.getJavascriptInterface("RichBridge") != null }
            // what the page script does when a topic is tapped
            val bridge = body.getJavascriptInterface("RichBridge")
            // Reflection reaches openTopic on the bridge's own class; isAccessible is set so that
            // a non-public declaring class does not block invoke. The topic is passed without the
            // # marks.
            bridge.javaClass.getMethod("openTopic", String::class.java).apply { isAccessible = true }.invoke(bridge, "kiwi")
            // Runs pending main-looper tasks, so an activity start posted from the bridge has
            // happened before nextStartedActivity is read.
            shadowOf(Looper.getMainLooper()).idle()
            Robolectric.buildActivity(TopicActivity::class.java, shadowOf(detail).nextStartedActivity).setup().use { t ->
                val rv = t.get().findViewById<RecyclerView>(R.id.rv)
                TestSupport.waitUntil { findText(rv, "Kiwi season") != null }
                assertNull(findText(rv, "Apple notes"))
                // The subtitle counts the topic's posts: one post carries #kiwi#, hence "1 条内容".
                assertEquals("1 条内容", t.get().findViewById<TextView>(R.id.subtitle).text.toString())
            }
        }
    }

    // ---- category ----

    @Test fun categoryChipOpensTheCategoryAndItsParentLinkWidensIt() {
        TestSupport.register("ann")
        // Posts in categories 11 and 12. The test relies on both sitting under the parent that the
        // title's first span opens.
        val id = post("Child post", 11)
        post("Sibling post", 12)
        Robolectric.buildActivity(PostDetailActivity::class.java, PostDetailActivity.intent(app, id)).setup().use { ctl ->
            val detail = ctl.get()
            val chip = detail.findViewById<View>(R.id.category_child)
            // The child-category chip is shown only once the detail has loaded.
            TestSupport.waitUntil { chip.visibility == View.VISIBLE }
            chip.performClick()
            Robolectric.buildActivity(ListPageActivity::class.java, shadowOf(detail).nextStartedActivity).setup().use { l ->
                val rv = l.get().findViewById<RecyclerView>(R.id.rv)
                val title = l.get().findViewById<TextView>(R.id.title)
                // The title becomes a Spanned only when the linked category path is set. Waiting
                // for that avoids a ClassCastException at the cast below.
                TestSupport.waitUntil { findText(rv, "Child post") != null && title.text is Spanned }
                // Before the parent is tapped, the list is narrowed to category 11 only.
                assertNull(findText(rv, "Sibling post"))
                // tapping the parent part of "素材资源 / child" lists the whole parent category
                (title.text as Spanned).getSpans(0, 1, ClickableSpan::class.java)[0].onClick(title)
                // Both posts are present after the tap, so the list now covers the parent and not
                // only category 11.
                TestSupport.waitUntil { findText(rv, "Sibling post") != null && findText(rv, "Child post") != null }
            }
        }
    }

    // ---- fans list and follow back ----

    @Test fun fansListFromMeFollowsBack() {
        // Ann's token is kept; bob registers next and follows ann while bob's auth is current.
        val ann = TestSupport.register("ann"); val annToken = Net.token()
        val bob = TestSupport.register("bob")
        Net.call("follow", mapOf("target_id" to "${ann.id}"))
        // Restores ann, so the Me tab and its fans list are hers.
        Net.saveAuth(annToken, ann)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { ctl ->
            val main = ctl.get()
            main.findViewById<View>(R.id.nav_me).performClick()
            // The fans row exists only after the Me page has been inflated.
            TestSupport.waitUntil { main.findViewById<View>(R.id.st_fans) != null }
            main.findViewById<View>(R.id.st_fans).performClick()
            Robolectric.buildActivity(ListPageActivity::class.java, shadowOf(main).nextStartedActivity).setup().use { l ->
                val rv = l.get().findViewById<RecyclerView>(R.id.rv)
                // The "回关" button is shown for a fan that ann does not yet follow.
                TestSupport.waitUntil { findText(rv, "bob") != null && findText(rv, "回关") != null }
                findText(rv, "回关")!!.performClick()
                // After the follow-back call returns, the row's button shows "已关注".
                TestSupport.waitUntil { findText(rv, "已关注") != null }
            }
            // Opened from the same MainActivity; the follows list now marks bob with "互相关注"
            // because each follows the other.
            main.findViewById<View>(R.id.st_follow).performClick()
            Robolectric.buildActivity(ListPageActivity::class.java, shadowOf(main).nextStartedActivity).setup().use { l ->
                val rv = l.get().findViewById<RecyclerView>(R.id.rv)
                TestSupport.waitUntil { findText(rv, "bob") != null && findText(rv, "互相关注") != null }
            }
        }
    }

    // ---- favourites ----

    @Test fun favoritesFromTheMeMenuListAFavouritedMaterialAndPost() {
        // Ann creates the posts; bob, registered last, does the favouriting.
        TestSupport.register("ann")
        val id = post("Fav post", 11)
        post("Other post", 11)
        TestSupport.register("bob")
        Net.call("post_fav", mapOf("post_id" to "$id"))
        // The test expects the material stored under id 1 to be the one titled "城市夜景壁纸".
        Net.call("material_fav", mapOf("id" to "1"))
        Robolectric.buildActivity(MainActivity::class.java).setup().use { ctl ->
            val main = ctl.get()
            main.findViewById<View>(R.id.nav_me).performClick()
            TestSupport.waitUntil { findText(main.window.decorView, "我的收藏") != null }
            // Without this, nextStartedActivity after the click would return the queued permission
            // request instead of the favourites screen.
            shadowOf(main).clearNextStartedActivities() // the notification permission request
            (findText(main.window.decorView, "我的收藏")!!.parent as View).performClick()
            Robolectric.buildActivity(FavoritesActivity::class.java, shadowOf(main).nextStartedActivity!!).setup().use { fc ->
                val f = fc.get()
                val rv = f.findViewById<RecyclerView>(R.id.rv)
                // The materials tab is shown first, so the favourited material is awaited there.
                TestSupport.waitUntil { findText(rv, "城市夜景壁纸") != null }
                // The first row is the favourited material, and tapping it starts
                // MaterialDetailActivity with that material.
                rv.getChildAt(0).performClick()
                Robolectric.buildActivity(MaterialDetailActivity::class.java, shadowOf(f).nextStartedActivity!!).setup().use { m ->
                    TestSupport.waitUntil { m.get().findViewById<TextView>(R.id.title).text.toString() == "城市夜景壁纸" }
                }
                // The post tab lists only bob's favourited post; "Other post" must be missing.
                f.findViewById<View>(R.id.tab_post).performClick()
                TestSupport.waitUntil { findText(rv, "Fav post") != null }
                assertNull(findText(rv, "Other post"))
            }
        }
    }
}
