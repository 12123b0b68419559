/*
 * Binds notice rows in a RecyclerView from a list that submit later replaces in place. Each row
 * shows the sender, action, cleaned content, time, an unread dot and an optional post title. A row
 * tap goes to onClick, and an avatar tap opens a profile.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemNoticeBinding

/**
 * The list is the caller's own MutableList, not a copy, so submit clears and refills that same
 * object.
 */
class NoticeAdapter(
    private val list: MutableList<NoticeItem>,
    private val onClick: (NoticeItem) -> Unit
) : RecyclerView.Adapter<NoticeAdapter.VH>() {

    class VH(val b: ItemNoticeBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = list[position]
        val b = holder.b
        val user = item.fromUser
        Ui.avatar(b.avatar, Ui.authorAvatar(user))
        // A missing sender or a null id both give 0, which labels the row as official and disables
        // the avatar tap.
        val uid = user?.id ?: 0
        b.name.text = if (uid == 0) "官方通知" else displayName(user)
        val action = item.typeText.orEmpty()
        b.action.text = if (action.isBlank()) "通知" else action
        b.content.text = RichText.clean(item.content).let { EmojiKit.plain(it) }
        b.content.visibility = if (item.content.isNullOrBlank()) View.GONE else View.VISIBLE
        b.time.text = item.timeText.orEmpty()
        // Null counts as 0, so only a nonzero is_read hides the dot.
        b.dot.visibility = if ((item.isRead ?: 0) == 0) View.VISIBLE else View.GONE
        if (item.postTitle.isNullOrBlank()) {
            b.post.visibility = View.GONE
        } else {
            b.post.visibility = View.VISIBLE
            b.post.text = item.postTitle
        }
        // Listeners are reset on every bind because holders are recycled, and each closure
        // captures this row's item and uid.
        b.root.setOnClickListener { onClick(item) }
        b.avatar.setOnClickListener {
            if (uid > 0) b.root.context.startActivity(ProfileActivity.intent(b.root.context, uid))
        }
    }

    fun submit(items: List<NoticeItem>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }
}
