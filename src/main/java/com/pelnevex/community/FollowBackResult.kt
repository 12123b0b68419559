/*
 * Applies a follow-toggle reply: it updates isFollowed, restyles the relation controls and toasts
 * the outcome.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class FollowBackResult(
    private val json: JSONObject,
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() {
        if (Ui.code(json) == 1) {
            // A missing data object or followed field counts as followed (1), and any value other
            // than 1 becomes 0.
            activity.isFollowed = if ((Ui.data(json)?.optInt("followed", 1) ?: 1) == 1) 1 else 0
            activity.styleRelation()
            // The toast distinguishes a mutual follow, a one-way follow and an unfollow.
            Ui.toast(activity, if (activity.isFollowed == 1 && activity.followsMe == 1) "已回关" else if (activity.isFollowed == 1) "已关注" else "已取消关注")
        } else {
            Ui.toast(activity, Ui.msg(json))
        }
    }
}
