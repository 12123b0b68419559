/*
 * Feeds a RecyclerView with one fixed system-notice row at position 0, followed by one swipeable
 * row per conversation. The adapter owns both mutable lists, and submit replaces them wholesale. A
 * content signature makes submit skip the rebind when nothing it tracks has changed. Binding the
 * notice row summarises the notices, while binding a conversation row fills its text and badges
 * and then wires taps, long-press and swipe actions to the caller's callbacks. Every row is closed
 * on bind, and each tap first closes any open swipe row.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemConversationBinding
import com.pelnevex.community.databinding.ItemMessageSystemBinding

class MessagesHubAdapter(
    private val conversations: MutableList<Conversation>,
    private val notices: MutableList<NoticeItem>,
    private val onConversation: (Conversation) -> Unit,
    private val onSystem: () -> Unit,
    private val onConversationLong: ((Conversation) -> Unit)? = null,
    private val onPin: ((Conversation) -> Unit)? = null,
    private val onHide: ((Conversation) -> Unit)? = null,
    private val onDelete: ((Conversation) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Joined text of the fields last passed to submit; an identical signature makes submit return
     * early.
     */
    private var signature = ""

    /**
     * The extra item is the notice row, which is present even with no conversations, so the count
     * is never below one.
     */
    override fun getItemCount(): Int = conversations.size + 1
    /**
     * View type 0 is the notice row and 1 is a conversation row; onCreateViewHolder and
     * onBindViewHolder both rely on this split.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            SystemVH(ItemMessageSystemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            ChatVH(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SystemVH) {
            val b = holder.b
            // Notices for which isInteraction is true are left out, the first remaining one is
            // shown as the latest, and a null isRead counts as unread.
            val list = notices.filterNot(::isInteraction)
            val latest = list.firstOrNull()
            val unread = list.count { (it.isRead ?: 0) == 0 }
            b.preview.text = latest?.let {
                val typeText = it.typeText?.takeIf { text -> text.isNotBlank() } ?: "通知"
                "$typeText：${EmojiKit.plain(RichText.clean(it.content)).take(34).ifBlank { "你有一条新的系统通知" }}"
            }.orEmpty().ifBlank { "暂无系统通知" }
            b.time.text = latest?.timeText.orEmpty()
            // The badge caps at 99, so 150 unread shows "99+" and 0 hides the badge.
            if (unread > 0) { b.badge.visibility = View.VISIBLE; b.badge.text = if (unread > 99) "99+" else unread.toString() }
            else b.badge.visibility = View.GONE
            b.root.setOnClickListener { onSystem() }
            return
        }
        val vh = holder as ChatVH
        // The adapter position is one past the conversation index because of the notice row, so
        // position 3 binds conversations[2].
        val c = conversations[position - 1]
        val b = vh.b
        val peer = c.peer
        Ui.avatar(b.avatar, conversationAvatar(c))
        // When there is no peer, a peerId of null or 0 picks one fixed name and any other id picks
        // a generic one.
        b.name.text = peer?.displayName() ?: if ((c.peerId ?: 0) == 0) "示例社区" else "用户"
        Ui.applyVipBadge(b.vip, peer)
        b.pinTag.visibility = if ((c.pinned ?: 0) == 1) View.VISIBLE else View.GONE
        b.muteTag.visibility = if ((c.muted ?: 0) == 1) View.VISIBLE else View.GONE
        // The first match wins: a voice marker beats a post title, which beats images, and only
        // plain text is rendered with emoji spans.
        b.last.text = when {
            c.lastMessage.orEmpty().contains("[voice]") -> "[\u8bed\u97f3]"
            !c.lastPostTitle.isNullOrBlank() -> "[\u6587\u7ae0] ${c.lastPostTitle}"
            RichText.images(c.lastMessage).isNotEmpty() -> "[\u56fe\u7247]"
            RichText.clean(c.lastMessage).isBlank() -> "\u6682\u65e0\u6d88\u606f"
            else -> EmojiKit.spans(b.last.context, RichText.clean(c.lastMessage), Ui.dp(b.last.context, 28))
        }
        b.time.text = ChatTime.text(c.lastTime, c.timeText)
        val unread = c.unread ?: 0
        if (unread > 0) {
            b.unread.visibility = View.VISIBLE
            b.unread.text = if (unread <= 99) unread.toString() else "99+"
        } else b.unread.visibility = View.GONE
        b.dotOnline.visibility = if ((peer?.online ?: 0) == 1) View.VISIBLE else View.GONE

        val swipe = b.root as SwipeItemLayout
        // Rows are recycled, so any swipe state left over from an earlier conversation is closed
        // without animation before rebinding.
        swipe.close(false)
        b.avatar.setOnClickListener { SwipeItemLayout.closeOpenRow(); onConversation(c) }
        newContentRow(b, swipe, c)
        newActions(b, swipe, c)
    }

    private fun newContentRow(b: ItemConversationBinding, swipe: SwipeItemLayout, c: Conversation) {
        b.contentRow.setOnClickListener {
            // A tap on an open row only closes it; otherwise any other open row is closed and the
            // conversation is opened.
            if (swipe.isOpen) swipe.close() else { SwipeItemLayout.closeOpenRow(); onConversation(c) }
        }
        b.contentRow.setOnLongClickListener {
            onConversationLong?.invoke(c)
            // Returning false when no handler is set leaves the long-press unconsumed.
            onConversationLong != null
        }
    }

    private fun newActions(b: ItemConversationBinding, swipe: SwipeItemLayout, c: Conversation) {
        // The label flips with the pinned flag, using the same equals-1 test as the pin tag.
        b.actPin.text = if ((c.pinned ?: 0) == 1) "\u53d6\u6d88\u7f6e\u9876" else "\u7f6e\u9876"
        // Each action closes the row first, so a null callback leaves the action only closing it.
        b.actPin.setOnClickListener { swipe.close(); onPin?.invoke(c) }
        b.actHide.setOnClickListener { swipe.close(); onHide?.invoke(c) }
        b.actDelete.setOnClickListener { swipe.close(); onDelete?.invoke(c) }
    }

    fun submit(convs: List<Conversation>, noticesList: List<NoticeItem>) {
        // The signature covers only these fields plus each notice's id and read flag, so a change
        // elsewhere, such as in peer details, leaves it equal and skips the refresh.
        val sig = convs.joinToString("|") { "${it.peerId},${it.lastTime},${it.unread},${it.pinned},${it.muted},${it.lastMessage},${it.lastPostTitle}" } +
            "#" + noticesList.joinToString("|") { "${it.id},${it.isRead}" }
        if (sig == signature) return
        signature = sig
        // Copies are taken before clearing because the caller may pass the very lists this adapter
        // owns, and clearing would empty them.
        val newConversations = convs.toList()
        val newNotices = noticesList.toList()
        conversations.clear(); conversations.addAll(newConversations)
        notices.clear(); notices.addAll(newNotices)
        // The whole list is refreshed because no per-item diff is computed.
        notifyDataSetChanged()
    }

    class SystemVH(val b: ItemMessageSystemBinding) : RecyclerView.ViewHolder(b.root)
    class ChatVH(val b: ItemConversationBinding) : RecyclerView.ViewHolder(b.root)
}
