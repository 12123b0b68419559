/*
 * Deletes the post by id on a worker thread; on code 1 it finishes the detail screen without
 * setting a result.
 */
package com.pelnevex.community

private class DeleteOwnPostAction(
    private val id: Int,
    private val activity: PostDetailActivity
) : Runnable {
    override fun run() {
        Thread {
            val json = Net.call("post_delete", mapOf("id" to id.toString()))
            Ui.post {
                Ui.toast(activity, Ui.msg(json))
                if (Ui.code(json) == 1) activity.finish()
            }
        }.start()
    }
}
