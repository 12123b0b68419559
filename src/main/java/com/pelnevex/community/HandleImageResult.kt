/*
 * Sends an uploaded image as an img tag carrying its url, or toasts the server's message when the
 * code isn't 1 or the url is blank. A quote is attached only when the quoting id is positive.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class HandleImageResult(
    private val json: JSONObject,
    private val url: String,
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() = with(activity) {
        if (Ui.code(json) != 1 || url.isBlank()) Ui.toast(activity, Ui.msg(json))
        else sendContent("[img]$url[/img]", quoting?.id ?: 0, if ((quoting?.id ?: 0) > 0) b.quoteText.text.toString() else "")
    }
}
