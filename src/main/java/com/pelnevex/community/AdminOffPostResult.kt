/*
 * Shows the server's message after an admin takes a post down; on code 1 it reports RESULT_OK to
 * the caller and finishes the activity.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

/** 管理员下架结果 */
class AdminOffPostResult(private val activity: CircleVideoFeedActivity, private val json: JSONObject) : () -> Unit {
    override fun invoke() {
            Ui.toast(activity, Ui.msg(json))
            if (Ui.code(json) == 1) {
                activity.setResult(Activity.RESULT_OK)   // 通知列表刷新
                activity.finish()   // 成功后关闭
            }
        }
}
