/*
 * Shows the server's message for an admin post deletion and, when the response code is 1, returns
 * RESULT_OK and closes the feed screen.
 */
package com.pelnevex.community

import android.app.Activity
import org.json.JSONObject

/** 管理员删帖结果：成功后通知上一页刷新并关闭 */
class AdminDeletePostResult(private val activity: CircleVideoFeedActivity, private val json: JSONObject) : () -> Unit {
    override fun invoke() {
            Ui.toast(activity, Ui.msg(json))
            if (Ui.code(json) == 1) {
                activity.setResult(Activity.RESULT_OK)   // 通知上一页刷新列表
                activity.finish()
            }
        }
}
