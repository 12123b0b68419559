/*
 * Handles a delete reply by toasting its message and, only on code 1, returning RESULT_OK: the
 * circle detail screen then closes, while the circle video feed stays open and reloads.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

internal class ConfirmDeleteResult(
    private val activity: Activity,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) {
            // The caller receives RESULT_OK before the screen finishes or reloads.
            activity.setResult(Activity.RESULT_OK)   // 通知上一页刷新列表
            if (activity is CircleVideoFeedActivity) activity.reload() else activity.finish()
        }
    }
}
