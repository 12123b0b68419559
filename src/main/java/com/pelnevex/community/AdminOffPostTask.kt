/*
 * Calls admin_post_delete with the id sent as post_id on a new thread, and posts the JSON reply to
 * AdminOffPostResult through Ui.post.
 */
package com.pelnevex.community

/** 管理员下架帖子：后台线程提交，结果回到主线程处理 */
class AdminOffPostTask(private val id: Int, private val activity: CircleVideoFeedActivity) : () -> Unit {
    override fun invoke() {
            Thread {
                val json = Net.call("admin_post_delete", mapOf("post_id" to id.toString()))
                Ui.post(AdminOffPostResult(activity, json))
            }.start()
        }
}
