/*
 * Makes the same post_delete call as the admin task from a new thread, and delivers the reply to
 * ConfirmDeleteResult through Ui.post.
 */
package com.pelnevex.community

/** 作者删帖：后台线程提交，结果回到主线程处理 */
class ConfirmDeleteTask(private val id: Int, private val activity: CircleVideoFeedActivity) : () -> Unit {
    override fun invoke() {
                Thread {
                    val json = Net.call("post_delete", mapOf("id" to id.toString()))
                    Ui.post(ConfirmDeleteResult(activity, json))
                }.start()
            }
}
