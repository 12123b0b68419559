/*
 * Shows the server message after an admin delete; on code 1 hands RESULT_OK back and closes the
 * post screen.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

private class AdminDeletePostCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) { activity.setResult(Activity.RESULT_OK); activity.finish() }
    }
}
