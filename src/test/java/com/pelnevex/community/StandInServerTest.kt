/*
 * The app's own calls against the stand-in server: log in on LoginActivity, publish, find the post
 * on the home feed, comment, like, message another user who reads it back, and a stale token
 * sending the app to the login screen.
 */
package com.pelnevex.community

import android.widget.CheckBox
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StandInServerTest {
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    /** Logs in as [name] through LoginActivity's own form. */
    private fun login(name: String) {
        // Clears the saved session first, so the wait below can only succeed through this form's
        // login. This matters because one test logs in twice.
        Net.saveAuth("", null)
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val act = screen.get()
        act.findViewById<EditText>(R.id.username).setText(name)
        // Matches the default password that TestSupport.register uses, so only accounts registered
        // with that default can log in here.
        act.findViewById<EditText>(R.id.password).setText("secret12")
        act.findViewById<CheckBox>(R.id.agree).isChecked = true
        act.findViewById<android.view.View>(R.id.btn_login).performClick()
        TestSupport.waitUntil { Net.isLogin() && act.isFinishing }
        // Destroys the login screen before a later call builds a new one.
        screen.pause().stop().destroy()
        assertEquals(name, Net.user()?.username)
    }

    @Test fun postCommentLikeAndMessageReachTheOtherUser() {
        val bob = TestSupport.register("bob")
        TestSupport.register("ann")
        login("ann")

        // The first top-level category the server lists is 1, not the circle category 3. The post
        // therefore gets circle 0 and shows on the home feed.
        val cid = Ui.array(Net.call("categories"))!!.getJSONObject(0).getInt("id")
        // The server takes topic names between # marks from the plain text, so "intro" is stored
        // as this post's topic for the topic_posts check below.
        assertEquals(1, Ui.code(Net.call("post_create", mapOf("category_id" to "$cid", "title" to "First", "content" to "<p>hello #intro#</p>", "location" to ""))))
        val feed = Net.list(Ui.data(Net.call("posts", mapOf("page" to "1", "limit" to "20"))), "list", Post::class.java)
        val id = feed.single { it.title == "First" }.id!!

        assertEquals(1, Ui.code(Net.call("comment_add", mapOf("post_id" to "$id", "content" to "first comment"))))
        // Only ann has liked the post, so the server's count is 1.
        assertEquals(1, Ui.data(Net.call("like", mapOf("post_id" to "$id", "do" to "like")))!!.getInt("likes"))
        val detail = Net.gson.fromJson(Ui.data(Net.call("post_detail", mapOf("id" to "$id"))).toString(), Post::class.java)
        assertEquals(listOf(1, 1, 1), listOf(detail.likes, detail.comments, detail.isLiked))
        val comments = Net.list(Ui.data(Net.call("comments", mapOf("post_id" to "$id", "page" to "1", "limit" to "30"))), "list", Comment::class.java)
        assertEquals("first comment", comments.single().content)
        assertEquals(1, Net.list(Ui.data(Net.call("topic_posts", mapOf("name" to "intro", "page" to "1", "limit" to "20"))), "list", Post::class.java).size)

        // post_id attaches the post, so bob's copy of the message carries its title "First".
        assertEquals(1, Ui.code(Net.call("message_send", mapOf("receiver_id" to "${bob.id}", "content" to "hi bob", "post_id" to "$id"))))
        login("bob")
        val conv = Net.list(Ui.data(Net.call("conversations")), "list", Conversation::class.java).single()
        // unread counts the messages from the peer that are not yet marked read. The chat call
        // below marks every message to bob as read, so the second count is 0.
        assertEquals(1, conv.unread)
        val chat = Ui.data(Net.call("chat", mapOf("peer_id" to "${conv.peerId}")))
        val msg = Net.list(chat, "list", ChatMessage::class.java).single()
        // isMine is 0 because ann, not bob, sent the message.
        assertEquals(listOf<Any?>("hi bob", "First", 0), listOf(msg.content, msg.postTitle, msg.isMine))
        assertEquals(0, Net.list(Ui.data(Net.call("conversations")), "list", Conversation::class.java).single().unread)
    }

    @Test fun staleTokenOpensLoginExpired() {
        val user = TestSupport.register("cat")
        Net.saveAuth("stale-token", user)
        // The server knows no such token, so the request has no user and the auth check answers
        // 401.
        assertEquals(401, Ui.code(Net.call("profile")))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The login screen is not necessarily started by the time the call returns, so the test
        // idles and polls for it.
        TestSupport.waitUntil { app.peekNextStartedActivity() != null }
        val next = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("expired", false))
        assertFalse(Net.isLogin())
    }
}
