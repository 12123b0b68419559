/*
 * Deletes a comment by id on a worker thread, calling Net.call with the given action name, and
 * reports back through Ui.post.
 */
package com.pelnevex.community

private class DeleteCommentAction(
    private val action: String,
    private val id: Int,
    private val activity: PostDetailActivity
) : Runnable {
    override fun run() {
        Thread {
            val json = Net.call(action, mapOf("comment_id" to id.toString()))
            Ui.post {
                Ui.toast(activity, Ui.msg(json))
                if (Ui.code(json) == 1) {
                    // Expanded sections are dropped because the list reloads from page one and the
                    // detail is fetched again.
                    activity.expandedParents.clear()
                    activity.loadComments(false)
                    activity.loadDetail()
                }
            }
        }.start()
    }
}
