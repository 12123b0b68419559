/*
 * Binds conversation rows in a RecyclerView: avatar, name, VIP badge, a one-line preview, time,
 * unread badge and online dot. A tap on the row, the avatar or the content area passes the
 * Conversation to onClick. submit replaces the list's contents in place and redraws every row.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemConversationBinding

class ConversationAdapter(
    private val list: MutableList<Conversation>,
    private val onClick: (Conversation) -> Unit
) : RecyclerView.Adapter<ConversationAdapter.VH>() {

    class VH(val b: ItemConversationBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val c = list[position]
        val b = holder.b
        val u = c.peer

        Ui.avatar(b.avatar, conversationAvatar(c))
        /**
         * With no peer object, peer id 0 is labelled as the community account and any other id as
         * a generic user.
         */
        b.name.text = u?.displayName() ?: if ((c.peerId ?: 0) == 0) "示例社区" else "用户"
        Ui.applyVipBadge(b.vip, u)
        // 文章卡片：last_post_title 非空时显示「[文章] 标题」
        b.last.text = when {
            (c.lastMessage ?: "").contains("[voice]") -> "[语音]"
            // The voice check comes first, then the article title, then images; only text left
            // after cleaning is drawn with emoji spans.
            !c.lastPostTitle.isNullOrBlank() -> "[文章] ${c.lastPostTitle}"
            RichText.images(c.lastMessage).isNotEmpty() -> "[图片]"
            RichText.clean(c.lastMessage).isBlank() -> "暂无消息"
            else -> EmojiKit.spans(b.last.context, RichText.clean(c.lastMessage), Ui.dp(b.last.context, 28))
        }

        b.time.text = ChatTime.text(c.lastTime, c.timeText)

        val n = c.unread ?: 0
        if (n > 0) {
            b.unread.visibility = View.VISIBLE
            // Counts above 99 show as 99+ so the badge stays short.
            b.unread.text = if (n > 99) "99+" else n.toString()
        } else {
            b.unread.visibility = View.GONE
        }

        b.dotOnline.visibility = if (u?.online == 1) View.VISIBLE else View.GONE

        b.root.setOnClickListener { onClick(c) }
        b.avatar.setOnClickListener { onClick(c) }
        b.contentRow.setOnClickListener { onClick(c) }
    }

    override fun getItemCount() = list.size

    fun submit(items: List<Conversation>) {
        list.clear(); list.addAll(items); notifyDataSetChanged()
    }
}
