/*
 * Applies a fetched post: null shows the server message, circleId > 0 redirects to the circle
 * screen, otherwise it is stored, logged to history, rendered and its comments loaded.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class LoadDetailCallback(
    private val activity: PostDetailActivity,
    private val post: Post?,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        if (post == null) { Ui.toast(activity, Ui.msg(json)); return }
        // 圈子作品自动跳转圈子详情页
        if ((post.circleId ?: 0) > 0) {
            activity.startActivity(CircleDetailActivity.intent(activity, activity.postId))
            activity.finish()
            return
        }
        activity.post = post
        HistoryStore.add(activity, post)
        activity.render(post)
        // Comments load only after render, from the first page (append false).
        activity.loadComments(false)
    }
}
