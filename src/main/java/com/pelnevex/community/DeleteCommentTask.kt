/*
 * Deletes a comment on a new thread, using the admin endpoint only for a moderator who wrote
 * neither the comment nor the post, then passes the reply to DeleteCommentResult.
 */
package com.pelnevex.community

internal class DeleteCommentTask(
    private val comment: Comment,
    private val activity: CircleDetailActivity,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        Thread {
            val me = Net.user()
            // With no user, uid is 0, and the uid > 0 checks then treat the user as owning
            // nothing.
            val uid = me?.id ?: 0
            val isAuthor = uid > 0 && ((comment.author?.id ?: 0) == uid)
            // A post that has not loaded yet gives -1, so the user never counts as the post
            // author.
            val isPostAuthor = uid > 0 && ((activity.post?.author?.id ?: -1) == uid)

            val action = if (adminModerate() && !isAuthor && !isPostAuthor) {
                // 既不是评论作者也不是帖主时，走管理员删除接口
                "admin_comment_delete"
            } else {
                "comment_delete"
            }

            val json = Net.call(action, mapOf("comment_id" to id.toString()))
            Ui.post(DeleteCommentResult(activity, json))
        }.start()
    }
}
