/*
 * Handles a pin reply by toasting the message and reloading comments only on code 1.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class PinCommentResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) activity.loadComments()
    }
}
