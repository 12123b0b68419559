/*
 * Replaces the screen's comment list with a fetched page and updates the count, the title and the
 * empty or end markers.
 */
package com.pelnevex.community

import android.view.View

internal class LoadCommentsResult(
    private val activity: CircleDetailActivity,
    private val list: List<Comment>,
    private val total: Int,
) : () -> Unit {
    override fun invoke() {
        if (activity.isFinishing) return
        activity.comments.clear(); activity.comments.addAll(list)
        activity.commentAdapter.submit(list)
        activity.commentsTotal = total
        activity.binding.commentCount.text = total.toString()
        // The count shows only when total is positive, e.g. 3 gives 共 3 条评论.
        activity.binding.commentTitle.text = if (total > 0) "共 $total 条评论" else "评论"
        // These markers follow the list, not total, so exactly one of them is visible.
        activity.binding.commentEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        activity.binding.commentEnd.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}
