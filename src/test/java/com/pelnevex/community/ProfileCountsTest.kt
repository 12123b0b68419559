/*
 * The Me tab's follow count comes from the profile reply's data.stats.
 */
package com.pelnevex.community

import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * One test: the Me tab's follow count after the signed-in user follows another user.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileCountsTest {
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    @Test fun meTabShowsFollowCountFromStats() {
        // The second user is registered first only so the first can follow them; the follow is
        // done as the user registered last.
        val bob = TestSupport.register("bob")
        TestSupport.register("ann")
        Net.call("follow", mapOf("target_id" to bob.id.toString()))
        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainCtl.get()
        main.findViewById<View>(R.id.nav_me).performClick()
        // The safe calls allow for the count view not existing until the Me tab is shown. The
        // count must read "1".
        TestSupport.waitUntil { main.findViewById<TextView>(R.id.st_follow_count)?.text?.toString() == "1" }
        mainCtl.close()
    }
}
