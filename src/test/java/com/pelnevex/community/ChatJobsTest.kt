/*
 * Chat, notices, location, QR sharing, membership and licence keys, each driven through its own
 * screen against the stand-in: a sent message reads back on the other side (whose search button
 * opens the chat search), chat settings and a
 * merged record reach the server and back, notices show in their group, a picked city lands in
 * the profile, the QR page shares my profile to a friend, a card key is refused and points buy
 * no key they do not cover.
 */
package com.pelnevex.community

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Set before each test, stopped after it.
     */
    private lateinit var server: standin.StandInServer
    /**
     * Read through a getter so each use gets the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    /**
     * Pairs a user with the token captured right after that user registered; use() switches back
     * to that identity through Net.saveAuth.
     */
    private class Login(val user: User, val token: String) { fun use() = Net.saveAuth(token, user) }
    /**
     * The token is read straight after register, before a later register replaces it.
     */
    private fun login(name: String) = TestSupport.register(name).let { Login(it, Net.token()) }
    private fun find(v: View, s: String) = StartTest.findText(v, s)
    /**
     * Opens ChatActivity with the peer's id, name and avatar; callers close the controller through
     * use.
     */
    private fun chat(peer: User) = Robolectric.buildActivity(ChatActivity::class.java,
        ChatActivity.intent(app, peer.id!!, peer.name(), displayAvatar(peer))).setup()
    /**
     * Reads the conversation with peer from the server as whoever is logged in.
     */
    private fun chatData(peer: User) = Ui.data(Net.call("chat", mapOf("peer_id" to "${peer.id}")))!!

    @Test fun sentTextReadsBackOnTheOtherSide() {
        val ann = login("ann"); val bob = login("bob")
        ann.use()
        chat(bob.user).use { ctl ->
            val c = ctl.get()
            // The text is typed and sent as ann; after the send, the input must be empty.
            c.findViewById<TextView>(R.id.input).setText("hello bob")
            c.findViewById<View>(R.id.btn_send).performClick()
            TestSupport.waitUntil { find(c.findViewById(R.id.rv), "hello bob") != null }
            assertEquals("", c.findViewById<TextView>(R.id.input).text.toString())
        }
        // Switches to bob, so the same conversation is read from the other side.
        bob.use()
        chat(ann.user).use { ctl ->
            TestSupport.waitUntil { find(ctl.get().findViewById(R.id.rv), "hello bob") != null }
            ctl.get().findViewById<View>(R.id.btn_search).performClick()
            // The search button opens a dialog, found through the latest dialog's window.
            assertTrue(find(ShadowDialog.getLatestDialog().window!!.decorView, "查找聊天记录") != null)
        }
    }

    @Test fun chatSettingsReachTheServer() {
        // Bob registers first and ann last; the block below is sent for bob through Net before any
        // screen opens.
        val bob = login("bob"); login("ann")
        Net.call("chat_block", mapOf("peer_id" to "${bob.user.id}", "on" to "1"))
        chat(bob.user).use { ctl ->
            ctl.get().findViewById<View>(R.id.btn_more).performClick()
            val req = shadowOf(ctl.get()).nextStartedActivityForResult
            // The profile is started for a result; 6001 is the request code ChatActivity must use.
            assertEquals(6001, req.requestCode)
            Robolectric.buildActivity(ChatProfileActivity::class.java, req.intent).setup().use { pc ->
                val p = pc.get()
                val block = p.findViewById<TextView>(R.id.row_block)
                // The row reads "解除拉黑" once the profile has loaded the block set above.
                TestSupport.waitUntil { block.text.toString() == "解除拉黑" }
                // Setting isChecked fires the switches' change listeners as a user tap would, so
                // mute and pin are sent to the server.
                p.findViewById<android.widget.CompoundButton>(R.id.switch_mute).isChecked = true
                p.findViewById<android.widget.CompoundButton>(R.id.switch_pin).isChecked = true
                // 拉黑要先过 Ui.confirm（颜色被隐去）；解除拉黑直接发出
                block.performClick()
                // The label turns back to "拉黑" once the unblock has gone through.
                TestSupport.waitUntil { block.text.toString() == "拉黑" }
            }
        }
        val d = chatData(bob.user)
        // Read from the server after the screens close: muted 1 and pinned 1 from the switches,
        // and blocked 0 after the unblock.
        assertEquals(listOf(1, 1, 0), listOf(d.getInt("muted"), d.getInt("pinned"), d.getInt("blocked")))
    }

    @Test fun mergedRecordOpensFromTheChatCard() {
        // Ann writes first and bob replies; bob, still logged in, forwards both ids, joined by a
        // comma, to cat as one merged record.
        val ann = login("ann"); val bob = login("bob"); val cat = login("cat")
        ann.use()
        val first = Ui.data(Net.call("message_send", mapOf("receiver_id" to "${bob.user.id}", "content" to "see you at 8")))!!.getInt("id")
        bob.use()
        val second = Ui.data(Net.call("message_send", mapOf("receiver_id" to "${ann.user.id}", "content" to "ok")))!!.getInt("id")
        Net.call("message_forward_multi", mapOf("to_user_id" to "${cat.user.id}", "ids" to "$first,$second"))
        cat.use()
        chat(bob.user).use { ctl ->
            val c = ctl.get()
            // Re-queried each time, because the card view appears only after the messages load.
            val card = { c.findViewById<RecyclerView>(R.id.rv).findViewById<View>(R.id.chatlog_card) }
            TestSupport.waitUntil { card()?.visibility == View.VISIBLE }
            card()!!.performClick()
            Robolectric.buildActivity(ChatLogActivity::class.java, shadowOf(c).nextStartedActivity).setup().use { lc ->
                val log = lc.get()
                // Two forwarded ids give "2 条消息".
                TestSupport.waitUntil { log.findViewById<TextView>(R.id.count).text.toString() == "2 条消息" }
                // The record's title is built from the two senders' names.
                assertEquals("ann和bob的聊天记录", log.findViewById<TextView>(R.id.title).text.toString())
                // 正文过 RichText.clean（模式被隐去，会打散文字），只看两位发送人的行
                assertTrue(find(log.findViewById(R.id.list), "ann") != null && find(log.findViewById(R.id.list), "bob") != null)
            }
        }
    }

    @Test fun likeAndFollowShowInTheirGroups() {
        val ann = login("ann")
        StartTest.createPost("Ann's work")
        // Ann's newest work is her only post, so its id is taken from the first entry.
        val postId = Ui.data(Net.call("my_posts", mapOf("type" to "works")))!!.getJSONArray("list").getJSONObject(0).getInt("id")
        // Bob likes the post, and cat follows ann; each action runs as the user who just
        // registered.
        login("bob"); Net.call("like", mapOf("post_id" to "$postId"))
        login("cat"); Net.call("follow", mapOf("target_id" to "${ann.user.id}"))
        ann.use()
        for ((group, who) in listOf("likes" to "bob", "follows" to "cat")) {
            Robolectric.buildActivity(NotificationActivity::class.java, NotificationActivity.intent(app, group)).setup().use { ctl ->
                val rv = ctl.get().findViewById<RecyclerView>(R.id.rv)
                // Both the adapter count and the laid-out child count must be 1, so the row exists
                // before it is searched.
                TestSupport.waitUntil { rv.adapter?.itemCount == 1 && rv.childCount == 1 }
                assertTrue(group, find(rv, who) != null)
                if (group == "likes") {
                    rv.getChildAt(0).findViewById<View>(R.id.bubble).performClick()
                    // Tapping the like bubble opens the liked post, carried as the "id" extra.
                    assertEquals(postId, shadowOf(ctl.get()).nextStartedActivity.getIntExtra("id", 0))
                }
            }
        }
        // opening the like marked it read on the server (on its own thread)
        TestSupport.waitUntil { Ui.data(Net.call("notifications", mapOf("group" to "likes")))!!.getJSONArray("list").getJSONObject(0).getInt("is_read") == 1 }
    }

    @Test fun pickedCityIsSavedAndReachesTheProfile() {
        login("ann")
        Robolectric.buildActivity(EditProfileActivity::class.java).setup().use { ec ->
            val edit = ec.get()
            // The location row starts the picker for a result; the test builds the picker from
            // that intent.
            edit.findViewById<View>(R.id.row_location).performClick()
            val req = shadowOf(edit).nextStartedActivityForResult
            val pc = Robolectric.buildActivity(LocationPickerActivity::class.java, req.intent).setup()
            val picker = pc.get()
            val rv = picker.findViewById<RecyclerView>(R.id.rv)
            TestSupport.waitUntil { find(rv, "广东") != null }
            (find(rv, "广东")!!.parent as View).performClick()
            // Tapping a province replaces the list with its cities, so the city is awaited.
            TestSupport.waitUntil { find(rv, "深圳") != null }
            (find(rv, "深圳")!!.parent as View).performClick()
            // Picking a city finishes the picker and stores the choice in Loc at once, before any
            // result is delivered.
            assertTrue(picker.isFinishing)
            assertEquals("中国 · 广东 · 深圳", Loc.manual(app))
            // Robolectric does not route results between activities, so the picker's result is
            // handed back to edit by hand.
            shadowOf(edit).receiveResult(req.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            pc.close()
            assertEquals("中国 · 广东 · 深圳", edit.findViewById<TextView>(R.id.location_value).text.toString())
            // Saving sends the profile, and edit finishes once the save returns.
            edit.findViewById<View>(R.id.btn_save).performClick()
            TestSupport.waitUntil { edit.isFinishing }
        }
        // The saved location is read back from the server's profile.
        val me = Net.one(Ui.data(Net.call("profile")), "user", User::class.java)!!
        assertEquals("中国 · 广东 · 深圳", me.location)
    }

    @Test fun qrPageSharesMyProfileToAFriend() {
        // Ann, registered last, follows bob, so bob appears among the friends in the share sheet.
        val bob = login("bob"); val ann = login("ann")
        Net.call("follow", mapOf("target_id" to "${bob.user.id}"))
        // AboutActivity serves only as a host Activity for QrCodeActivity.start.
        val host = Robolectric.buildActivity(AboutActivity::class.java).setup()
        QrCodeActivity.start(host.get(), ann.user.id!!, "ann", displayAvatar(ann.user))
        Robolectric.buildActivity(QrCodeActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup().use { qc ->
            qc.get().findViewById<View>(R.id.btn_share).performClick()
            val sheet = ShadowDialog.getLatestDialog()
            TestSupport.waitUntil { find(sheet.window!!.decorView, "bob") != null }
            (find(sheet.window!!.decorView, "bob")!!.parent as View).performClick()
            // The toast confirms that the share went to bob.
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "已分享给 bob" }
        }
        // Closed by hand, since the host was not opened in a use block.
        host.close()
        bob.use()
        // As bob, the first message in the chat with ann carries ann's id as the shared user.
        val msg = chatData(ann.user).getJSONArray("list").getJSONObject(0)
        assertEquals(ann.user.id, msg.getInt("share_user_id"))
    }

    @Test fun cardKeyIsRefusedAndStatusStaysNotMember() {
        login("ann")
        Robolectric.buildActivity(CardRedeemActivity::class.java).setup().use { ctl ->
            val a = ctl.get()
            val remaining = a.findViewById<TextView>(R.id.daily_remaining)
            // The daily count is shown once it has loaded, when the text stops ending with "—".
            TestSupport.waitUntil { !remaining.text.endsWith("—") }
            // The key is given with surrounding spaces.
            a.findViewById<TextView>(R.id.input).setText(" vip-0000-1111 ")
            a.findViewById<View>(R.id.btn_redeem).performClick()
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "卡密不存在或已被使用" }
            // After the refusal the button is enabled again and the status is unchanged.
            assertTrue(a.findViewById<View>(R.id.btn_redeem).isEnabled)
            assertEquals("当前未开通会员", a.findViewById<TextView>(R.id.member_status).text.toString())
        }
        // The server also still reports is_vip 0.
        assertEquals(0, Ui.data(Net.call("card_info"))!!.getInt("is_vip"))
    }

    @Test fun licenceKeyNeedsThePriceInPoints() {
        login("ann")
        Robolectric.buildActivity(FakaActivity::class.java).setup().use { ctl ->
            val f = ctl.get()
            // The price is 2 and ann has 0 points, so the exchange is refused with the price in
            // the toast.
            TestSupport.waitUntil { f.findViewById<TextView>(R.id.cost_text).text.toString() == "2" }
            assertEquals("0", f.findViewById<TextView>(R.id.points_text).text.toString())
            f.findViewById<View>(R.id.btn_exchange).performClick()
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "积分不足，兑换需 2 积分" }
        }
        // Signing in gives points; a new screen instance must read the new total of 5.
        Net.call("sign")
        // 签到后积分够了，但确认兑换走 Ui.confirm（颜色被隐去），只看页面读到的新积分
        Robolectric.buildActivity(FakaActivity::class.java).setup().use { ctl ->
            val points = ctl.get().findViewById<TextView>(R.id.points_text)
            TestSupport.waitUntil { points.text.toString() == "5" }
        }
        // No key was bought, so the exchange history is empty.
        assertEquals(0, Ui.data(Net.call("faka_history"))!!.getJSONArray("list").length())
    }
}
