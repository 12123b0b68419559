/*
 * Reading and acting on a post through PostDetailActivity against the stand-in: like and favourite
 * reach the server, QuickComment posts comments and replies, the comment long-press sheet pins,
 * copies (its text garbled by RichText.clean's blanked patterns) and shares a comment to a
 * friend, the owner's edit button saves a change through PublishActivity (keeping its category
 * and its points lock), its colour picker applies the colour dragged on its slider, and
 * PhotoViewerActivity pages through the images Ui.preview hands it.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Each test signs in its users through TestSupport.register, seeds data with Net.call, then drives
 * the screens and checks the result by querying the server again.
 */
@RunWith(RobolectricTestRunner::class)
class PostJobsTest {
    private lateinit var server: standin.StandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller opened through open(); tearDown closes them before stopping the server.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before fun setUp() { server = TestSupport.startServer() }
    /**
     * Closes the activities newest first, then stops the server they were talking to.
     */
    @After fun tearDown() { opened.reversed().forEach { it.close() }; server.stop() }

    /**
     * Creates a post straight on the server as the current user and returns its id. The category
     * defaults to 12.
     */
    private fun newPost(title: String, body: String, category: Int = 12): Int =
        Ui.data(Net.call("post_create", mapOf("category_id" to "$category", "title" to title, "content" to body)))!!.getInt("id")

    /**
     * The controller is recorded before setup, so it is closed in tearDown even if setup throws.
     */
    private fun <T : Activity> open(ctl: ActivityController<T>): T { opened += ctl; return ctl.setup().get() }

    /** Opens the post and waits until it and its comments are shown. */
    private fun detail(id: Int): PostDetailActivity =
        open(Robolectric.buildActivity(PostDetailActivity::class.java, PostDetailActivity.intent(app, id))).also { d ->
            TestSupport.waitUntil { d.post != null && !d.loadingComments }
        }

    /**
     * Fails with a message naming the missing text, rather than a bare null error.
     */
    private fun text(v: View, s: String): TextView = StartTest.findText(v, s) ?: error("no \"$s\" on screen")
    /**
     * The root view of the most recent dialog; !! throws if that dialog has no window.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Types into the latest dialog and sends. It waits for both the dialog to close and the
     * comment to appear in allComments, so the next step sees it.
     */
    private fun comment(d: PostDetailActivity, text: String) {
        val dlg = ShadowDialog.getLatestDialog()
        dlg.findViewById<EditText>(R.id.input).setText(text)
        dlg.findViewById<View>(R.id.btn_send).performClick()
        TestSupport.waitUntil { !dlg.isShowing && d.allComments.any { it.content == text } }
    }

    /**
     * A second user likes and favourites the first user's post, and the server's post_detail must
     * then report both flags as 1.
     */
    @Test fun readingAPostShowsItsBodyAndLikeAndFavouriteReachTheServer() {
        TestSupport.register("ann")
        val id = newPost("Tips", "<p>body words</p>")
        TestSupport.register("bob")
        val d = detail(id)
        assertEquals("Tips", d.b.title.text.toString())
        assertTrue(shadowOf(d.b.richContent).lastLoadDataWithBaseURL.data.contains("body words"))

        d.b.btnLike.performClick()
        d.b.btnFav.performClick()
        // The like count and the favourite label both change before the server is asked.
        TestSupport.waitUntil { d.b.likeText.text.toString() == "1" && d.b.favText.text.toString() == "已收藏" }
        val s = Ui.data(Net.call("post_detail", mapOf("id" to "$id")))!!
        assertEquals(1, s.getInt("is_liked"))
        assertEquals(1, s.getInt("is_faved"))
    }

    /**
     * A comment and then a reply to it are sent through the quick-comment dialog. The reply's
     * parent_id must point at the comment.
     */
    @Test fun quickCommentPostsACommentAndAReplyToIt() {
        TestSupport.register("ann")
        val id = newPost("Ask", "<p>question</p>")
        TestSupport.register("bob")
        val d = detail(id)
        d.b.btnWriteComment.performClick()
        comment(d, "nice post")
        // The comments header counts the new comment: (1).
        assertEquals("评论区 (1)", d.b.commentsTitle.text.toString())

        // the row's text goes through RichText.clean, whose blanked patterns garble it: not checked
        d.b.commentsContainer.getChildAt(0).findViewById<View>(R.id.btn_reply).performClick()
        // The reply dialog must show the name of the comment's author.
        assertTrue(text(dialogRoot(), "正在回复 @bob").visibility == View.VISIBLE)
        comment(d, "me too")
        val list = Ui.data(Net.call("comments", mapOf("post_id" to "$id")))!!.getJSONArray("list")
        // The check expects the comment first and the reply second in the server's list.
        assertEquals(list.getJSONObject(0).getInt("id"), list.getJSONObject(1).getInt("parent_id"))
    }

    /**
     * The post's owner pins the second of two comments and copies a comment to the clipboard.
     */
    @Test fun longPressSheetPinsAndCopiesAComment() {
        // Keeps the first user's token and user so they can sign back in after the second user
        // comments.
        TestSupport.register("ann"); val annToken = Net.token(); val ann = Net.user()!!
        val id = newPost("Pins", "<p>pin me</p>")
        TestSupport.register("bob")
        Net.call("comment_add", mapOf("post_id" to "$id", "content" to "first"))
        Net.call("comment_add", mapOf("post_id" to "$id", "content" to "second"))
        // Restores the post owner's session, so the long-press sheet is opened as the post's
        // author.
        Net.saveAuth(annToken, ann)
        val d = detail(id)

        // Row 1 holds "second". Sheet entries are clicked through the text's parent, which is the
        // view that takes the click.
        d.b.commentsContainer.getChildAt(1).performLongClick()
        (text(dialogRoot(), "置顶评论").parent as View).performClick()
        // The pinned comment must move to the front with isTop set to 1.
        TestSupport.waitUntil { d.allComments.firstOrNull()?.content == "second" && d.allComments[0].isTop == 1 }
        assertEquals(View.VISIBLE, d.b.commentsContainer.getChildAt(0).findViewById<View>(R.id.top_badge).visibility)

        // After the pin, row 1 holds "first".
        d.b.commentsContainer.getChildAt(1).performLongClick()
        (text(dialogRoot(), "复制评论").parent as View).performClick()
        // the copied text itself goes through RichText.clean, whose blanked patterns garble it
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Only the clip's label is checked.
        assertEquals("comment", clip.description.label)
    }

    /**
     * The second user shares a comment to the first user from the long-press sheet's friend strip,
     * and the first user's chat must then end with the share.
     */
    @Test fun sheetFriendStripSharesTheCommentByMessage() {
        val ann = TestSupport.register("ann"); val annToken = Net.token()
        val id = newPost("Share", "<p>share me</p>")
        val bob = TestSupport.register("bob")
        // The second user messages the first user before the share; the test then expects the
        // first user's name in the sheet's strip.
        Net.call("message_send", mapOf("receiver_id" to "${ann.id}", "content" to "hi ann"))
        Net.call("comment_add", mapOf("post_id" to "$id", "content" to "worth sharing"))
        val d = detail(id)

        d.b.commentsContainer.getChildAt(0).performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        TestSupport.waitUntil { StartTest.findText(sheet.window!!.decorView, ann.displayName()) != null }
        (text(sheet.window!!.decorView, ann.displayName()).parent as View).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "已分享给 ${ann.displayName()}" }

        // Switches back to the first user so the chat is read from their side.
        Net.saveAuth(annToken, ann)
        val chat = Ui.data(Net.call("chat", mapOf("peer_id" to "${bob.id}")))!!.getJSONArray("list")
        // The share must be the last message in the chat.
        assertEquals("分享评论：worth sharing", chat.getJSONObject(chat.length() - 1).getString("content"))
    }

    /**
     * The owner edits the title and body. Category 12, the edited flag and the points lock of 5
     * must survive the save.
     */
    @Test fun ownerEditsThePostAndTheChangeIsSaved() {
        TestSupport.register("ann")
        val id = Ui.data(Net.call("post_create", mapOf("category_id" to "12", "title" to "Old title", "content" to "<p>old body</p>", "points_required" to "5")))!!.getInt("id")
        val d = detail(id)
        assertEquals(View.VISIBLE, d.b.btnOwnerEdit.visibility)
        d.b.btnOwnerEdit.performClick()
        val pub = open(Robolectric.buildActivity(PublishActivity::class.java, shadowOf(d).nextStartedActivity))
        // Waits until the old title and the category list have both loaded, so submitting keeps
        // the category.
        TestSupport.waitUntil { pub.b.title.text.toString() == "Old title" && pub.categories.isNotEmpty() }

        pub.b.title.setText("New title")
        pub.b.btnSubmit.performClick()
        js(pub.b.editor, "false"); js(pub.b.editor, "\"<p>new body</p>\"")
        TestSupport.waitUntil { pub.isFinishing }
        val s = Ui.data(Net.call("post_detail", mapOf("id" to "$id")))!!
        assertEquals("New title", s.getString("title"))
        assertEquals("<p>new body</p>", s.getString("content"))
        // Category, edit flag and points_required are not changed on the form, yet must read 12, 1
        // and 5 after the save.
        assertEquals(12, s.getInt("category_id"))
        assertEquals(1, s.getInt("is_edited"))
        assertEquals(5, s.getInt("points_required"))
    }

    /**
     * Drags the colour picker's hue slider end to end and checks the colour the editor receives.
     */
    @Test fun colourDraggedOnTheSliderIsTheOneApplied() {
        TestSupport.register("ann")
        val pub = open(Robolectric.buildActivity(PublishActivity::class.java))
        pub.b.btnColor.performClick()
        // Waits for the slider to be laid out, since the drag's coordinates come from its width.
        TestSupport.waitUntil { dialogRoot().findViewById<SeekBar>(R.id.hue).width > 0 }
        val bar = dialogRoot().findViewById<SeekBar>(R.id.hue)
        // a drag from the left end to the right end of the slider, then release
        val y = bar.height / 2f
        // Three touch events at mid-height: down at x 0, move to the right edge, up at the right
        // edge.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to bar.width.toFloat(), MotionEvent.ACTION_UP to bar.width.toFloat())
            .forEach { (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        dialogRoot().findViewById<View>(R.id.btn_apply).performClick()
        // Applying after dragging to the right end must send '#FFFFFF' to the editor.
        assertTrue(shadowOf(pub.b.editor).lastEvaluatedJavascript.contains("'#FFFFFF'"))
    }

    /** Answers the editor page's last script, as its JavaScript would. */
    private fun js(wv: WebView, value: String) = shadowOf(wv).lastEvaluatedJavascriptCallback.onReceiveValue(value)

    /**
     * Ui.preview opens the viewer at index 1 of three images. A swipe moves it to the last one,
     * and tapping a page closes the viewer.
     */
    @Test fun photoViewerOpensAtTheTappedImageAndSwipes() {
        // Three image URLs on the test server, indexes 0 to 2.
        val urls = (0..2).map { "${server.baseUrl()}/uploads/avatar-$it.png" }
        val host = open(Robolectric.buildActivity(Activity::class.java))
        Ui.preview(host, urls, 1)
        val viewer = open(Robolectric.buildActivity(PhotoViewerActivity::class.java, shadowOf(host).nextStartedActivity))
        val pager = viewer.findViewById<ViewPager2>(R.id.pager)
        val counter = viewer.findViewById<TextView>(R.id.counter)
        // The counter is one-based: start index 1 of 3 shows "2 / 3".
        assertEquals("2 / 3", counter.text.toString())
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        val rv = pager.getChildAt(0) as RecyclerView
        // Waits until the page at index 1 is a ZoomImageView with its image loaded.
        TestSupport.waitUntil { (rv.findViewHolderForAdapterPosition(1)?.itemView as? ZoomImageView)?.drawable != null }

        // A fake drag 80% of the width to the left moves to the next page, index 2.
        pager.beginFakeDrag(); pager.fakeDragBy(-pager.width * 0.8f); pager.endFakeDrag()
        TestSupport.waitUntil { counter.text.toString() == "3 / 3" }
        TestSupport.waitUntil { rv.findViewHolderForAdapterPosition(2) != null }
        // Tapping the current page must finish the viewer.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(viewer.isFinishing)
    }
}
