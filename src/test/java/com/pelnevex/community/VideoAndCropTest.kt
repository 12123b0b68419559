/*
 * A double tap in the circle video feed likes the post on the server; the full-screen player hands
 * back its position; and an avatar picked in EditProfileActivity is cropped, uploaded and saved.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoAndCropTest {
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    @Test fun doubleTapInVideoFeedLikesOnServer() {
        TestSupport.register("ann")
        // category_id 0 makes the server file this as a circle post in the first circle. The video
        // src is absolute, so the server passes it on unchanged as video_url.
        val r = Net.call("post_create", mapOf("category_id" to "0", "title" to "clip", "content" to "<video src=\"${server.baseUrl()}/v.mp4\"></video>"))
        val id = Ui.data(r)!!.getInt("id")
        // After this call bob is the logged-in user, so the double tap likes the post as someone
        // other than its author.
        TestSupport.register("bob")

        val feed = Robolectric.buildActivity(CircleVideoFeedActivity::class.java,
            CircleVideoFeedActivity.intent(RuntimeEnvironment.getApplication(), id)).setup().get()
        // The cast expects the pager's first child to be the RecyclerView that holds its pages.
        val rv = feed.pager.getChildAt(0) as RecyclerView
        TestSupport.waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        // Child 1 of the page's item view is the layer that receives the taps.
        val overlay = (rv.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(1)
        // Two down/up pairs at the same point and the current uptime make up the double tap.
        repeat(2) {
            val t = SystemClock.uptimeMillis()
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100f, 200f, 0))
        }
        // Waits for the feed's own copy of the post to show the like before the server is read.
        TestSupport.waitUntil { feed.posts[0].isLiked == 1 }
        val d = Ui.data(Net.call("post_detail", mapOf("id" to "$id")))!!
        // post_detail goes out as bob, so is_liked reflects bob's like, and likes counts that one
        // user.
        assertEquals(1, d.getInt("is_liked"))
        assertEquals(1, d.getInt("likes"))
    }

    @Test fun fullscreenPlayerReturnsItsPosition() {
        val start = VideoPlayerActivity.intent(RuntimeEnvironment.getApplication(), "${server.baseUrl()}/v.mp4", "clip").putExtra("pos", 12000)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, start).setup().get()
        (player.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()   // back
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertEquals(12000, shadowOf(player).resultIntent.getIntExtra("pos", 0))
        assertEquals(12000, shadowOf(player).resultIntent.getIntExtra("ms", 0))   // PostDetailActivity reads "ms"
    }

    @Test fun pickedAvatarIsCroppedUploadedAndSaved() {
        TestSupport.register("cat")
        // a blank cover stops EditProfileActivity at a blanked colour (Ui.load), so this user has one
        Net.saveUser(Net.one(Ui.data(Net.call("update_profile", mapOf("cover_bg" to "${server.baseUrl()}/c.png"))), "user", User::class.java))
        // A newly registered user has no avatar of its own, so this is the server's default
        // picture URL, which the new avatar must replace.
        val before = Net.user()?.avatar
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        // The button starts a picker for result. The test answers it below with a file URI, as a
        // picker would.
        edit.findViewById<View>(R.id.btn_avatar).performClick()
        val png = File(edit.cacheDir, "pick.png")
        // The picked image is a 60 by 40 PNG written to the cache directory.
        png.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))

        // Handling the pick starts CropActivity for result, and the test builds that activity
        // itself from the started intent.
        val toCrop = shadowOf(edit).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(CropActivity::class.java, toCrop).setup().get()
        TestSupport.waitUntil { crop.findViewById<CropImageView>(R.id.crop_image).drawable != null }
        crop.findViewById<View>(R.id.btn_done).performClick()
        TestSupport.waitUntil { crop.isFinishing }
        // The two controllers are not linked, so the crop's result code and intent are handed back
        // to the edit screen by hand.
        shadowOf(edit).receiveResult(toCrop, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        TestSupport.waitUntil { Net.user()?.avatar != before }
        // Reading the profile from the server shows that the new avatar was stored there, not only
        // locally.
        val saved = Net.one(Ui.data(Net.call("profile")), "user", User::class.java)?.avatar
        assertNotEquals(before, saved)
        assertEquals(saved, Net.user()?.avatar)
    }
}
