/*
 * A separate callback that also fully refreshes the comment adapter.
 */
package com.pelnevex.community

internal class NotifyCommentAdapterSecond(private val activity: CircleDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.commentAdapter.notifyDataSetChanged()
    }
}
