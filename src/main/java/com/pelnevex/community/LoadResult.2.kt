/*
 * Applies a fetched post to the detail screen. A null post only shows the server message. Video
 * posts and posts without a circle are redirected elsewhere. Circle text posts are stored, added
 * to history, rendered, and then followed by a comment load.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class LoadResult(
    private val activity: CircleDetailActivity,
    private val post: Post?,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        // A reply that arrives after the screen closed is dropped.
        if (activity.isFinishing) return
        if (post == null) {
            Ui.toast(activity, Ui.msg(json))
            return
        }
        // 视频帖不在图文详情里展示，直接转给圈子视频流播放
        val hasVideo = Ui.videoOf(post).isNotBlank()
        if (hasVideo) {
            activity.startActivity(CircleVideoFeedActivity.intent(activity, activity.postId))
            activity.finish()
            return
        }
        // 无圈子的帖子也转走
        if ((post.circleId ?: 0) <= 0) {
            activity.startActivity(PostDetailActivity.intent(activity, activity.postId))
            activity.finish()
            return
        }
        // DeleteCommentTask reads activity.post to check who owns the post.
        activity.post = post
        HistoryStore.add(activity, post)
        activity.render(post)
        activity.loadComments()
    }
}
