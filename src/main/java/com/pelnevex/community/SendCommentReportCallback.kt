/*
 * Shows the server's message after a comment report, whatever the result code.
 */
package com.pelnevex.community

import org.json.JSONObject

private class SendCommentReportCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        Ui.toast(activity, Ui.msg(json))
    }
}
