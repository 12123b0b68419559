/*
 * Runs when the comment sheet closes: it clears the activity's commentOpen flag, lets the holder
 * play again, then leaves comment preview.
 */
package com.pelnevex.community

import com.pelnevex.community.CircleVideoFeedActivity.Holder

/** 关闭评论浮层：允许继续播放并退出评论预览 */
class ShowCommentsDismissed(private val activity: CircleVideoFeedActivity, private val holder: Holder) : () -> Unit {
    override fun invoke() {
            activity.commentOpen = false   // 评论浮层关闭
            holder.allowPlay = true
            holder.exitCommentPreview()
        }
}
