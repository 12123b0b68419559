/*
 * The start of the app against the stand-in: Splash hands over to MainActivity, whose home tab
 * shows the server's posts in the sort last tapped; MessageService, polling in the background,
 * posts the new-message notification when another user writes, and starts only when the app
 * leaves the foreground, not when one screen opens another.
 */
package com.pelnevex.community

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    @Test fun splashOpensHomeWithServerPosts() {
        TestSupport.register("ann")
        createPost("Hello from ann")
        val app = RuntimeEnvironment.getApplication()
        // the one-time location question was already asked
        app.getSharedPreferences("app_boot", Context.MODE_PRIVATE).edit().putBoolean("loc_asked", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Created from the manifest with its layout, showing the app's name.
        assertEquals(app.getString(R.string.app_name), splash.get().findViewById<TextView>(R.id.splash_name).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        val next = shadowOf(splash.get()).nextStartedActivity
        splash.close()
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // closed at the end, so App's count of started activities is back to 0 for later tests
        Robolectric.buildActivity(MainActivity::class.java, next).setup().use {
            val main = it.get()
            TestSupport.waitUntil { findText(main.window.decorView, "Hello from ann") != null }
            assertEquals(View.GONE, main.findViewById<View>(R.id.preload_overlay).visibility)
        }
    }

    @Test fun sortTappedWhileAnotherSortLoadsShowsTheLastTapped() {
        TestSupport.register("ann")
        val liked = createPost("Liked first")
        Thread.sleep(5)
        createPost("Newest")
        Net.call("like", mapOf("post_id" to "$liked"))
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            val main = it.get()
            val rv = main.supportFragmentManager.findFragmentByTag("home")!!.requireView().findViewById<RecyclerView>(R.id.rv)
            val first = { rv.findViewHolderForAdapterPosition(0)?.itemView?.let { v -> findText(v, "Newest") ?: findText(v, "Liked first") }?.text?.toString() }
            TestSupport.waitUntil { first() == "Newest" }
            // the second tap comes while the first tab's page request is out (its reply not applied yet)
            main.findViewById<View>(R.id.tab_latest).performClick()
            Thread.sleep(300)
            main.findViewById<View>(R.id.tab_like).performClick()
            TestSupport.waitUntil { first() == "Liked first" }
        }
    }

    @Test fun messageServiceStartsWhenTheAppLeavesNotWhenAScreenOpensAnother() {
        TestSupport.register("ann")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(SettingsActivity::class.java).setup().use { settings ->
            // Settings opens Feedback: Settings pauses, Feedback starts, then Settings stops
            settings.pause()
            Robolectric.buildActivity(FeedbackActivity::class.java).setup().use { feedback ->
                settings.stop()
                assertNull(app.nextStartedService)
                feedback.pause().stop()
                assertEquals(MessageService::class.java.name, app.nextStartedService?.component?.className)
            }
        }
    }

    @Test fun messageWhileInBackgroundPostsNotification() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val ann = TestSupport.register("ann"); val annToken = Net.token()
        val bob = TestSupport.register("bob"); val bobToken = Net.token()
        // no activity is started: the app is in the background, logged in as bob
        val service = Robolectric.buildService(MessageService::class.java).create().startCommand(0, 1).get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // the first poll's reply sets the baseline
        val end = System.currentTimeMillis() + 10000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        looper.idle()

        Net.saveAuth(annToken, ann)
        Net.call("message_send", mapOf("receiver_id" to "${bob.id}", "content" to "hi bob"))
        Net.saveAuth(bobToken, bob)
        looper.idleFor(Duration.ofSeconds(15))
        val nm = shadowOf(service.getSystemService(NotificationManager::class.java))
        TestSupport.waitUntil { nm.allNotifications.isNotEmpty() }
        assertEquals("你有 1 条新消息", nm.allNotifications[0].extras.getString(Notification.EXTRA_TITLE))
    }

    companion object {
        fun createPost(title: String): Int {
            val cats = Ui.array(Net.call("categories"))!!
            val cid = (0 until cats.length()).map { cats.getJSONObject(it) }
                .first { !it.optString("title").contains("圈子") }.getInt("id")
            return Ui.data(Net.call("post_create", mapOf("category_id" to "$cid", "title" to title, "content" to "<p>$title</p>")))!!.getInt("id")
        }

        fun findText(v: View, s: String): TextView? = when (v) {
            is TextView -> v.takeIf { it.text.toString() == s }
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), s) }
            else -> null
        }
    }
}
