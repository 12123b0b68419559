/*
 * ChatAdapter shows, for each kind of chat message, only the part of item_chat that kind uses,
 * and puts the official window's FAQ card after the messages.
 */
package com.pelnevex.community

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemChatBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each message is bound into a holder created for it, without a running activity or server.
 */
@RunWith(RobolectricTestRunner::class)
class ChatAdapterTest {
    /**
     * A loopback URL used for every avatar and image, so no case depends on an outside host.
     */
    private val av = "http://127.0.0.1:9/a.png"

    @Test
    fun eachMessageKindShowsItsOwnPartOfTheRow() {
        val app = RuntimeEnvironment.getApplication()
        val rv = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        // Pairs each message with the names of its expected visible parts, in visibleParts order.
        // For example, message 9 has a quote, so "quote content" is expected.
        val table = listOf(
            ChatMessage(id = 1, content = "你好") to "content",
            ChatMessage(id = 2, content = "[emoji]smile[/emoji]") to "content",
            ChatMessage(id = 3, content = "[img]http://127.0.0.1:9/p.jpg[/img]") to "image",
            ChatMessage(id = 4, content = "[voice]http://127.0.0.1:9/v.m4a|5[/voice]") to "voice",
            ChatMessage(id = 5, content = "标题\nhttp://127.0.0.1:9/post.php?id=7", postId = 7, postTitle = "标题") to "post",
            ChatMessage(id = 6, content = "来聊聊", circleId = 2, circleName = "摄影") to "content share",
            ChatMessage(id = 7, content = "个人主页 · 小明", shareUserId = 9, shareUserName = "小明", shareUserAvatar = av) to "share",
            ChatMessage(id = 8, content = "[聊天记录]", chatLogTitle = "我和小明的聊天记录") to "chatlog",
            ChatMessage(id = 9, content = "好的", quoteId = 1, quoteText = "引用 对方：你好") to "quote content"
        )
        // The messages are copied into a mutable list; both callbacks do nothing, since no row is
        // clicked here.
        val adapter = ChatAdapter(table.map { it.first }.toMutableList(), "对方", av, av, { _, _ -> }, {})
        table.forEachIndexed { i, (m, expected) ->
            val h = adapter.onCreateViewHolder(rv, adapter.getItemViewType(i)) as ChatAdapter.VH
            adapter.onBindViewHolder(h, i)
            assertEquals("message ${m.id}", expected, visibleParts(h.b))
            // A lone emoji tag still shows the content part, but with no bubble background.
            if (m.id == 2) assertNull("big emoji has no bubble", h.b.content.background)
            // The "|5" after the voice URL becomes the duration label 5".
            if (m.id == 4) assertEquals("5\"", h.b.voiceDuration.text.toString())
        }

        // 常用问题卡排在消息之后，点一条即把问题交给 onAskFaq
        var asked = ""
        adapter.onAskFaq = { asked = it }
        adapter.showFaq(listOf("怎么开会员", "怎么改昵称"))
        // The FAQ card adds one item after the nine messages: 9 + 1 = 10, with the card at
        // position 9.
        assertEquals(table.size + 1, adapter.itemCount)
        val faq = adapter.onCreateViewHolder(rv, adapter.getItemViewType(table.size)) as ChatAdapter.FaqVH
        adapter.onBindViewHolder(faq, table.size)
        assertEquals(2, faq.b.faqList.childCount)
        // Child 1 is the second question, so its text is what onAskFaq must receive.
        faq.b.faqList.getChildAt(1).performClick()
        assertEquals("怎么改昵称", asked)
    }

    /**
     * Lists the parts in a fixed order and joins the visible ones with spaces, which is why each
     * expected string follows this order.
     */
    private fun visibleParts(b: ItemChatBinding): String = listOf(
        "quote" to b.quote, "content" to b.content, "image" to b.messageImage, "voice" to b.voiceBubble,
        "post" to b.sharePostCard, "share" to b.shareCard, "chatlog" to b.chatlogCard
    ).filter { it.second.visibility == View.VISIBLE }.joinToString(" ") { it.first }
}
