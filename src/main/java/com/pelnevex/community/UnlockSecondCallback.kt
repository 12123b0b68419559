/*
 * Shows the message from this unlock response and reloads the detail only on code 1.
 */
package com.pelnevex.community

import org.json.JSONObject

class UnlockSecondCallback(private val activity: PostDetailActivity, private val json: JSONObject) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) activity.loadDetail()
    }
}
