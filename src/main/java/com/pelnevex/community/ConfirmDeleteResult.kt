/*
 * Handles a delete reply by toasting its message and, only on code 1, closing the detail screen.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

internal class ConfirmDeleteResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) {
            // The caller receives RESULT_OK before the screen finishes.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
