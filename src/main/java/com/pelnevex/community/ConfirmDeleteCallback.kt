/*
 * Handles the reply to a confirmed post delete: always toasts the message, and on code 1 returns
 * RESULT_OK before finishing.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

private class ConfirmDeleteCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) { activity.setResult(Activity.RESULT_OK); activity.finish() }
    }
}
