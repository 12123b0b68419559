/*
 * Menu callback that passes the post to the holder's editPost.
 */
package com.pelnevex.community

import com.pelnevex.community.CircleVideoFeedActivity.Holder

/** 作者菜单「编辑」：进入帖子编辑 */
class EditPostAction(private val holder: Holder, private val post: Post) : () -> Unit {
    override fun invoke() { holder.editPost(post) }
}
