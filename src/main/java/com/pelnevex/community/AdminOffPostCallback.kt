/*
 * Reports the result of taking a post down; only code 1 sets RESULT_OK and finishes the detail
 * activity.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

private class AdminOffPostCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) { activity.setResult(Activity.RESULT_OK); activity.finish() }
    }
}
