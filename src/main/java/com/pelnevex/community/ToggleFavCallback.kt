/*
 * Applies a favourite toggle reply: on code 1 stores the faved flag and restyles icon and label;
 * otherwise it only toasts.
 */
package com.pelnevex.community

import org.json.JSONObject

private class ToggleFavCallback(
    private val json: JSONObject,
    private val post: Post,
    private val data: JSONObject?,
    private val activity: PostDetailActivity
) : Runnable {
    override fun run() {
        if (Ui.code(json) == 1) {
            // A missing data object or faved key counts as 0; faved=1 gives the gold tint
            // and "已收藏".
            post.isFaved = data?.optInt("faved", 0) ?: 0
            val fav = (post.isFaved ?: 0) == 1
            activity.b.favImg.setColorFilter(if (fav) Const.COLOR_GOLD else Ui.c("#9AA5B1"))
            activity.b.favText.text = if (fav) "已收藏" else "收藏"
            activity.b.favText.setTextColor(if (fav) Const.COLOR_GOLD else Ui.c("#5F6B7A"))
            Ui.toast(activity, Ui.msg(json))
        } else {
            Ui.toast(activity, Ui.msg(json))
        }
    }
}
