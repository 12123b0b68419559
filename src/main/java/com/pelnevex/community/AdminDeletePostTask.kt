/*
 * Sends post_delete with the post id on a new thread, then hands the JSON reply to
 * AdminDeletePostResult through Ui.post.
 */
package com.pelnevex.community

/** 管理员删帖：后台线程提交，结果回到主线程处理 */
class AdminDeletePostTask(private val id: Int, private val activity: CircleVideoFeedActivity) : () -> Unit {
    override fun invoke() {
            Thread {
                val json = Net.call("post_delete", mapOf("id" to id.toString()))
                Ui.post(AdminDeletePostResult(activity, json))
            }.start()
        }
}
