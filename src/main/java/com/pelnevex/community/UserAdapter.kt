/*
 * Rows of users for the follows/fans lists and the search page's user tab: avatar, name, VIP
 * badge, bio, and a follow button when the host passes onFollow. With showUid (search) the row
 * also shows the user's ID. submit replaces the rows in the list the host passed in.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemUserBinding

class UserAdapter(
    private val list: MutableList<User>,
    private val onClick: (User) -> Unit,
    private val onFollow: ((User) -> Unit)?,
    private val showUid: Boolean = false
) : RecyclerView.Adapter<UserAdapter.VH>() {
    class VH(val b: ItemUserBinding) : RecyclerView.ViewHolder(b.root)

    /** items 可以就是 list 本身(关注页删行后重交)，所以先复制 */
    fun submit(items: List<User>) {
        val copy = items.toList()
        list.clear(); list.addAll(copy)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val u = list[position]
        val b = holder.b
        Ui.avatar(b.avatar, Ui.authorAvatar(u))
        b.name.text = u.displayName()
        Ui.applyVipBadge(b.vip, u)
        b.bio.text = u.bio.orEmpty()
        b.bio.visibility = if (u.bio.isNullOrBlank()) View.GONE else View.VISIBLE
        b.uid.text = "ID: ${u.id ?: 0}"
        b.uid.visibility = if (showUid && (u.id ?: 0) > 0) View.VISIBLE else View.GONE
        // 关注按钮：只在宿主给了 onFollow 且是真实用户时出现
        val follow = onFollow
        b.btnFollow.visibility = if (follow != null && (u.id ?: 0) > 0) View.VISIBLE else View.GONE
        val followed = (u.followed ?: 0) == 1
        b.btnFollow.text = when {
            followed && (u.mutual ?: 0) == 1 -> "互相关注"
            followed -> "已关注"
            (u.followsMe ?: 0) == 1 -> "回关"
            else -> "关注"
        }
        b.btnFollow.isSelected = followed
        b.btnFollow.setOnClickListener { follow?.invoke(u) }
        b.root.setOnClickListener { onClick(u) }
    }
}
