/*
 * Receives the latest comment total from the comment panel and writes it, formatted by
 * activity.num, onto the comment button.
 */
package com.pelnevex.community

import com.pelnevex.community.CircleVideoFeedActivity.Holder

/** 评论数联动：评论面板里评论数变化时，同步把列表右侧评论按钮数字改掉 */
class CommentCountUpdater(private val holder: Holder, private val activity: CircleVideoFeedActivity) : (Int) -> Unit {
    override fun invoke(n: Int) {
            holder.commentCount.text = activity.num(n)
        }
}
