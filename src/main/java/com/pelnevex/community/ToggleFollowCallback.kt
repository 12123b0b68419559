/*
 * Applies a follow toggle reply: on success it writes followed into activity.post and relabels the
 * button; otherwise it only toasts.
 */
package com.pelnevex.community

import org.json.JSONObject

private class ToggleFollowCallback(
    private val json: JSONObject,
    private val data: JSONObject?,
    private val activity: PostDetailActivity
) : Runnable {
    override fun run() {
        if (Ui.code(json) == 1) {
            val followed = (data?.optInt("followed", 0) ?: 0) == 1
            // 同步 post 内存数据
            activity.post?.followed = if (followed) 1 else 0
            // Unfollowed with followsMe=1 reads "回关"; a null post falls through to "+ 关注".
            activity.b.btnFollow.text = when {
                followed -> "取消关注"
                (activity.post?.followsMe ?: 0) == 1 -> "回关"
                else -> "+ 关注"
            }
            Ui.toast(activity, Ui.msg(json))
        } else {
            Ui.toast(activity, Ui.msg(json))
        }
    }
}
