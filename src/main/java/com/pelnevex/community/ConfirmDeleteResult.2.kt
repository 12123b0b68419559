/*
 * Shows the server's message for an author's deletion; on code 1 it sets RESULT_OK but reloads the
 * feed instead of finishing the screen.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

/** 删除结果 */
class ConfirmDeleteResult(private val activity: CircleVideoFeedActivity, private val json: JSONObject) : () -> Unit {
    override fun invoke() {
            Ui.toast(activity, Ui.msg(json))
            if (Ui.code(json) == 1) {
                activity.setResult(Activity.RESULT_OK)   // 通知上一页刷新列表
                activity.reload()
            }
        }
}
