/*
 * Shows the report reply's message, and the result code changes nothing on screen.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class CommentReportResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
    }
}
