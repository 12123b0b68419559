/*
 * Handles an update reply: it re-enables submit and toasts the message, and only on code 1
 * finishes with RESULT_OK; otherwise the screen stays open.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

internal class SendUpdateFinished(
    private val activity: PublishActivity,
    private val json: JSONObject
) : () -> Unit {

    override fun invoke() {
        activity.b.btnSubmit.isEnabled = true
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
