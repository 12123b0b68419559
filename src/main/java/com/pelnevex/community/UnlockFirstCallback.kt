/*
 * Shows the unlock response message, then reloads the post detail only when the code is 1.
 */
package com.pelnevex.community

import org.json.JSONObject

class UnlockFirstCallback(private val activity: PostDetailActivity, private val json: JSONObject) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) activity.loadDetail()
    }
}
