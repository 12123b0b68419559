package com.pelnevex.community

import org.json.JSONObject

/**
 * Applies a follow-toggle reply. followBusy is cleared first so failures also release it, and on
 * code 1 the server's followed value is stored.
 */
internal class ToggleFollowResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
    private val post: Post,
) : () -> Unit {
    override fun invoke() {
        activity.followBusy = false
        if (Ui.code(json) != 1) {
            Ui.toast(activity, Ui.msg(json))
            return
        }
        val d = Ui.data(json)
        // Missing data, a missing field, or any value but 1 means not followed.
        val followed = (d?.optInt("followed", 0) ?: 0) == 1
        post.followed = if (followed) 1 else 0
        activity.updateFollow(followed)
    }
}
