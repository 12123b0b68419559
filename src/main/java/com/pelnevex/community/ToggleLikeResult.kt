package com.pelnevex.community

import org.json.JSONObject

/**
 * Applies a like-toggle reply. liking is cleared, failures are toasted, and on code 1 the like
 * state and count go to the post and the screen.
 */
internal class ToggleLikeResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
    private val liked: Boolean,
    private val post: Post,
) : () -> Unit {
    override fun invoke() {
        activity.liking = false
        if (Ui.code(json) != 1) {
            Ui.toast(activity, Ui.msg(json))
            return
        }
        val d = Ui.data(json)
        // With no liked field, the request state is flipped, e.g. liked=true defaults to 0.
        val isLiked = (d?.optInt("liked", if (liked) 0 else 1) ?: if (liked) 0 else 1) == 1
        // A missing likes value keeps the post's old count, or 0.
        val likes = d?.optInt("likes", post.likes ?: 0) ?: (post.likes ?: 0)
        post.liked = if (isLiked) 1 else 0
        post.likes = likes
        activity.updateLike(isLiked, likes)
    }
}
