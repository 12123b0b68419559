/*
 * Shows comments in a RecyclerView as a flat list of comment rows and "more" rows, rebuilt from
 * the source list and the set of expanded parent ids. submit and append change the source list,
 * and tapping a more row changes the expanded set. Each change then calls rebuild, which asks
 * CommentThread for fresh rows and refreshes the whole list. Comment rows are drawn by
 * CommentRenderer using the callbacks and settings held here.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemCommentBinding
import com.pelnevex.community.databinding.ItemCommentMoreBinding

class CommentAdapter(
    private val source: MutableList<Comment>,
    private val onClick: (Comment) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val rows = mutableListOf<Comment>()
    /**
     * Parent ids whose replies are open. A more row with no expandParent uses 0 as its key.
     */
    private val expanded = linkedSetOf<Int>()
    var onUser: (Int) -> Unit = {}
    var onDislike: (Comment) -> Unit = {}
    var onLike: (Comment) -> Unit = {}
    var onLongPress: (Comment) -> Unit = {}
    var postAuthorId: Int = -1
    var showShare: Boolean = true
    var textColor: Int = 0

    /**
     * onCreateViewHolder uses the same numbers: 1 means a more row and 0 means a comment.
     */
    override fun getItemViewType(position: Int) =
        if (CommentThread.isMoreRow(rows[position])) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1)
            MoreViewHolder(ItemCommentMoreBinding.inflate(inflater, parent, false))
        else
            CommentViewHolder(ItemCommentBinding.inflate(inflater, parent, false))
    }

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        if (holder is MoreViewHolder) {
            // An expandCount of -1 marks a collapse row. Any other count is shown in the text, so
            // 3 gives "展开 3 条回复".
            val collapse = item.expandCount == -1
            holder.binding.text.text = if (collapse) "收起回复"
                else "展开 ${item.expandCount} 条回复"
            holder.binding.text.setOnClickListener {
                val parentId = item.expandParent ?: 0
                // Toggles the id: add returns false if the id is already there, and then it is
                // removed instead.
                if (!expanded.add(parentId)) {
                    expanded.remove(parentId)
                }
                rebuild()
            }
            return
        }
        // Every holder that is not a MoreViewHolder was made as a CommentViewHolder in
        // onCreateViewHolder.
        val binding = (holder as CommentViewHolder).binding
        CommentRenderer.bind(
            item = binding,
            c = item,
            depth = if ((item.parentId ?: 0) > 0) 1 else 0,
            onUser = onUser,
            onImage = { urls, pos -> Ui.preview(binding.root.context, urls, pos) },
            onReply = onClick,
            postAuthorId = postAuthorId,
            onDislike = { onDislike(it) },
            onLike = { onLike(it) },
            onLongPress = { onLongPress(it) },
            textColor = textColor,
            showShare = showShare
        )
    }

    fun submit(items: List<Comment>) {
        source.clear()
        source.addAll(items)
        // The new list starts with every thread collapsed, while append keeps what is open.
        expanded.clear()
        rebuild()
    }

    fun append(items: List<Comment>) {
        source.addAll(items)
        rebuild()
    }

    fun rebuild() {
        rows.clear()
        rows.addAll(CommentThread.rows(source, expanded))
        notifyDataSetChanged()
    }

    private class CommentViewHolder(val binding: ItemCommentBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class MoreViewHolder(val binding: ItemCommentMoreBinding) :
        RecyclerView.ViewHolder(binding.root)
}
