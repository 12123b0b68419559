/*
 * Toasts the pin result and, on code 1, reloads comments from the first page.
 */
package com.pelnevex.community

import org.json.JSONObject

private class PinCommentCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) activity.loadComments(false)
    }
}
