/*
 * Shows posts in a RecyclerView from a list it changes in place, with Binders.bindPost filling
 * each row; submit replaces every item, while append adds items at the end.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemPostBinding

class PostListAdapter(
    private val list: MutableList<Post>,
    private val onOpen: (Post) -> Unit,
    private val onUser: (Int) -> Unit
) : RecyclerView.Adapter<PostListAdapter.VH>() {

    class VH(val b: ItemPostBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemPostBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val post = list[position]
        // Row taps go to onOpen, and author taps pass the author id to onUser, or 0 when the post
        // has no author.
        Binders.bindPost(
            holder.b,
            post,
            { onOpen(post) },
            { onUser(post.author?.id ?: 0) }
        )
    }

    fun submit(items: List<Post>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun append(items: List<Post>) {
        // This is read before addAll so it is the first new index: with 10 old items and 5 new,
        // positions 10 to 14 are notified.
        val start = list.size
        list.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }
}
