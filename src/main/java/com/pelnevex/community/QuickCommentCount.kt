/*
 * Shows post.comments plus one on the comment button, treating a null count as 0; post.comments
 * itself is left unchanged.
 */
package com.pelnevex.community

import com.pelnevex.community.CircleVideoFeedActivity.Holder

/** 快捷评论成功后：评论按钮上的数字显示加一 */
class QuickCommentCount(private val post: Post, private val holder: Holder, private val activity: CircleVideoFeedActivity) : () -> Unit {
    override fun invoke() {
            holder.commentCount.text = activity.num((post.comments ?: 0) + 1)
        }
}
