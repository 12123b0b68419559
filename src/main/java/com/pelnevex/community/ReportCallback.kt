/*
 * Shows the server's reply message for a report and changes nothing else.
 */
package com.pelnevex.community

import org.json.JSONObject

private class ReportCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject
) : Runnable {
    override fun run() {
        Ui.toast(activity, Ui.msg(json))
    }
}
