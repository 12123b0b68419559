/*
 * Pieces that nothing used to start, joined where their jobs need them: publishing sends the
 * hidden content and the circle, the comment editor posts and unlocks it, viewed posts land in the
 * history and 清空足迹 empties it, CircleDetail lists its comments, a profile QR read from an image opens that profile,
 * and the splash screen caches the site settings.
 */
package com.pelnevex.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Every test starts its own server from TestSupport.startServer in setUp and stops it in tearDown.
 * Within a test, TestSupport.register is called before each user's steps, so the order of those
 * calls decides who acts.
 */
@RunWith(RobolectricTestRunner::class)
class JoinsTest {
    private lateinit var server: standin.StandInServer
    /**
     * A getter, so each use asks Robolectric for the current application instead of holding one
     * from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    /** Answers the editor page's last script, as its JavaScript would. */
    private fun js(wv: WebView, value: String) = shadowOf(wv).lastEvaluatedJavascriptCallback.onReceiveValue(value)

    /**
     * Flow: the first user publishes a post whose hidden part unlocks by commenting. A second user
     * then opens that post from the intent PublishActivity started, comments through
     * CommentEditorActivity, and sees the hidden part.
     */
    @Test fun hiddenContentShowsAfterCommentingInTheEditor() {
        TestSupport.register("ann")
        val pub = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        // Waits until the form has a category (selectedCategory above zero) before filling it in
        // and submitting.
        TestSupport.waitUntil { pub.selectedCategory > 0 }
        pub.b.title.setText("Locked tips")
        pub.b.checkHidden.isChecked = true
        pub.b.radioComment.isChecked = true
        // Submitting makes each WebView editor evaluate scripts. Each js call answers only the
        // most recent script's callback, so the answers must come in the order the activity asks:
        // first "false", then the body.
        pub.b.btnSubmit.performClick()
        // WebView hands script results back JSON-encoded, so the HTML body is given as a quoted
        // JSON string.
        js(pub.b.editor, "false"); js(pub.b.editor, "\"<p>open part</p>\"")
        js(pub.b.hiddenEditor, "false"); js(pub.b.hiddenEditor, "\"<p>secret words</p>\"")
        // Waits for the publish to finish. Its last started activity, read at the next step, is
        // the intent that opens the new post.
        TestSupport.waitUntil { pub.isFinishing }

        TestSupport.register("bob")
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, shadowOf(pub).nextStartedActivity).setup().get()
        // lockBox visible means the hidden part is still locked for this second user.
        TestSupport.waitUntil { detail.b.lockBox.visibility == View.VISIBLE }
        detail.b.btnCommentCount.performClick()
        // The comment button starts the editor for a result. The same request intent builds the
        // editor and later carries RESULT_OK back to the detail screen.
        val req = shadowOf(detail).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(CommentEditorActivity::class.java, req.intent).setup().get()
        editor.b.input.setText("thanks!")
        editor.b.btnSend.performClick()
        TestSupport.waitUntil { editor.isFinishing }
        // Handing RESULT_OK (with no data) back to the detail screen is what the test expects to
        // reveal hiddenBox.
        shadowOf(detail).receiveResult(req.intent, Activity.RESULT_OK, null)
        TestSupport.waitUntil { detail.b.hiddenBox.visibility == View.VISIBLE }
        // hiddenRich is a WebView, so the check reads the HTML last loaded into it.
        assertTrue(shadowOf(detail.b.hiddenRich).lastLoadDataWithBaseURL.data.contains("secret words"))
    }

    /**
     * Publishing with the circle_mode extra set should attach the moment to a circle rather than a
     * category.
     */
    @Test fun circleMomentLandsInItsCircle() {
        TestSupport.register("ann")
        val start = Intent(app, PublishActivity::class.java).putExtra("circle_mode", true)
        val pub = Robolectric.buildActivity(PublishActivity::class.java, start).setup().get()
        // Waits until the form has picked a circle (circleId above zero).
        TestSupport.waitUntil { pub.circleId > 0 }
        pub.b.title.setText("My moment")
        pub.b.btnSubmit.performClick()
        js(pub.b.editor, "false"); js(pub.b.editor, "\"<p>hello circle</p>\"")
        TestSupport.waitUntil { pub.isFinishing }
        // The opened post's id comes from the "id" extra. It reads 0 if the extra is absent, and 0
        // would then fail the lookup below.
        val id = shadowOf(pub).nextStartedActivity.getIntExtra("id", 0)
        // The picked circle is expected to be the first one the server lists.
        val first = Ui.data(Net.call("circles"))!!.getJSONArray("list").getJSONObject(0).getInt("id")
        assertEquals(first, Ui.data(Net.call("post_detail", mapOf("id" to "$id")))!!.getInt("circle_id"))
    }

    /**
     * The first user creates a post and a moment (category_id "0") and comments on the moment. The
     * second user then views both, and their history is checked and cleared.
     */
    @Test fun viewedPostsGoToHistoryAndCircleDetailListsComments() {
        TestSupport.register("ann")
        val cats = Ui.array(Net.call("categories"))!!
        val postId = Ui.data(Net.call("post_create", mapOf("category_id" to "${cats.getJSONObject(0).getInt("id")}",
            "title" to "A post", "content" to "<p>post</p>")))!!.getInt("id")
        val momentId = Ui.data(Net.call("post_create", mapOf("category_id" to "0", "title" to "A moment", "content" to "<p>moment</p>")))!!.getInt("id")
        Net.call("comment_add", mapOf("post_id" to "$momentId", "content" to "first!"))
        TestSupport.register("bob")

        // Opening the post is all that is done with it; the history check further down relies on
        // this visit being recorded.
        Robolectric.buildActivity(PostDetailActivity::class.java, PostDetailActivity.intent(app, postId)).setup()
        val circle = Robolectric.buildActivity(CircleDetailActivity::class.java, CircleDetailActivity.intent(app, momentId)).setup().get()
        val comments = circle.findViewById<RecyclerView>(R.id.comments)
        // CircleDetail's comment list must show exactly the one comment added before.
        TestSupport.waitUntil { comments.adapter!!.itemCount == 1 }

        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainCtl.get()
        main.findViewById<View>(R.id.nav_me).performClick()
        // The fragment tagged "me" has a view only after its transaction runs, so the lookup waits
        // for it.
        TestSupport.waitUntil { main.supportFragmentManager.findFragmentByTag("me")?.view != null }
        val me = main.supportFragmentManager.findFragmentByTag("me")!!.requireView()
        me.findViewById<View>(R.id.tab_history).performClick()
        val rv = me.findViewById<RecyclerView>(R.id.rv)
        // The history tab must list both viewed items before clearing.
        TestSupport.waitUntil { StartTest.findText(rv, "A moment") != null && StartTest.findText(rv, "A post") != null }
        val clear = me.findViewById<View>(R.id.btn_clear_history)
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        // After clearing, the list must be empty and the empty view shown, both at once.
        TestSupport.waitUntil { rv.adapter!!.itemCount == 0 && me.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        mainCtl.close()
    }

    /**
     * Native graphics mode makes the QR bitmap hold real pixels, so the image written below can be
     * read back.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileQrReadFromImageOpensThatProfile() {
        val ann = TestSupport.register("ann")
        // ScanActivity is built here only as a host to start QrCodeActivity from. The camera
        // permission is granted before it is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        // ann.id!! throws if registration gave no id.
        QrCodeActivity.start(host, ann.id!!, "ann", null)
        val qr = Robolectric.buildActivity(QrCodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val image = qr.findViewById<ImageView>(R.id.iv_qr)
        TestSupport.waitUntil { image.drawable != null }
        val file = File(app.cacheDir, "qr.png")
        // Writes the drawn QR as a PNG in the cache dir. PNG is lossless, so the quality argument
        // of 100 has no effect.
        file.outputStream().use { (image.drawable as BitmapDrawable).bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        qr.findViewById<View>(R.id.btn_scan).performClick()
        val scan = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(qr).nextStartedActivity).setup().get()
        scan.findViewById<View>(R.id.btn_album).performClick()
        // Answers the album pick with the saved file's Uri, as a gallery would.
        shadowOf(scan).receiveResult(shadowOf(scan).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestSupport.waitUntil { scan.isFinishing }
        val next = shadowOf(scan).nextStartedActivity
        // A decoded profile QR must open ProfileActivity for the same user id.
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals(ann.id, next.getIntExtra("user_id", 0))
    }

    /**
     * No user is registered here. The cached site settings are expected to carry an admin whose id
     * is 0.
     */
    @Test fun splashCachesTheSiteSettings() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Net.siteCache stays null until the splash screen has stored the settings.
        TestSupport.waitUntil { Net.siteCache() != null }
        assertEquals(0, Net.siteCache()!!.admin?.id)
    }
}
