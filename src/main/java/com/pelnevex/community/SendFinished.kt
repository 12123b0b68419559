/*
 * Handles the submit reply: it re-enables submit, toasts the message, and on code 1 closes the
 * screen.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

internal class SendFinished(
    private val activity: PublishActivity,
    private val json: JSONObject
) : () -> Unit {

    override fun invoke() {
        activity.b.btnSubmit.isEnabled = true
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) {
            // An edit returns RESULT_OK instead of opening the post.
            if (activity.editId > 0) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                return
            }
            val id = Ui.data(json)?.optInt("id", 0) ?: 0
            val status = Ui.data(json)?.optInt("status", 1) ?: 1
            // The detail page opens only for status 1 and a positive id; a missing status defaults
            // to 1.
            if (status == 1 && id > 0) {
                activity.startActivity(PostDetailActivity.intent(activity, id))
            }
            activity.finish()
        }
    }
}
