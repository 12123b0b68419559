/*
 * Callback that tells the comment adapter its whole data set changed.
 */
package com.pelnevex.community

internal class NotifyCommentAdapterFirst(private val activity: CircleDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.commentAdapter.notifyDataSetChanged()
    }
}
