/*
 * Binds a fixed list of circle summaries to row views, each showing a name, description, post
 * count and an image, and passes the tapped item back through the supplied callback. Each holder
 * keeps its row binding, so binding a row touches the views directly. Rows are inflated without
 * attaching them to the parent, as RecyclerView requires.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemCircleRowBinding

class CircleListAdapter(
    private val items: List<CircleBrief>,
    private val onClick: (CircleBrief) -> Unit
) : RecyclerView.Adapter<CircleListAdapter.VH>() {

    class VH(val b: ItemCircleRowBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCircleRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val c = items[position]
        val b = holder.b
        b.name.text = c.name?.takeIf { it.isNotBlank() } ?: "圈子"
        b.desc.text = c.description?.takeIf { it.isNotBlank() } ?: "暂无简介"
        b.count.text = "${c.posts ?: 0} 条动态"
        // The icon is preferred, then the cover, then the placeholder; the placeholder must be set
        // explicitly because a recycled holder would otherwise keep the previous row's image.
        if (!c.icon.isNullOrBlank()) {
            Ui.avatar(b.icon, c.icon)
        } else if (!c.cover.isNullOrBlank()) {
            Ui.avatar(b.icon, c.cover)
        } else {
            b.icon.setImageResource(R.drawable.bg_avatar_placeholder)
        }
        // The listener captures this row's item, so the callback receives the item that was bound,
        // not a later position.
        b.root.setOnClickListener { onClick(c) }
    }
}
