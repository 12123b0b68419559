/*
 * Invoked with a like-toggle response: on code 1 it updates the post's like state, saves it
 * through LocalStore and re-renders; any other code shows the message.
 */
package com.pelnevex.community

import org.json.JSONObject

class ToggleLikeCallback(
    private val json: JSONObject,
    private val data: JSONObject?,
    private val p: Post,
    private val activity: PostDetailActivity
) : () -> Unit {

    override fun invoke() {
        if (Ui.code(json) == 1) {
            val liked = data?.optInt("liked", 0) ?: 0
            p.liked = liked
            // If the response has no likes value, the current count is kept, or 0 when that is
            // null.
            p.likes = data?.optInt("likes", p.likes ?: 0) ?: p.likes ?: 0
            LocalStore.rememberLike(activity, p, liked == 1)
            activity.renderLike(p)
        } else {
            Ui.toast(activity, Ui.msg(json))
        }
    }
}
