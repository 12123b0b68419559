/*
 * Applies a single-delete reply: code 1 removes the message with this id from the activity and
 * toasts success, and any other code toasts the server's message.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class DeleteMessageResult(
    private val json: JSONObject,
    private val activity: ChatActivity,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        if (Ui.code(json) == 1) {
            activity.removeMessage(id)
            Ui.toast(activity, "已删除")
        } else {
            Ui.toast(activity, Ui.msg(json))
        }
    }
}
