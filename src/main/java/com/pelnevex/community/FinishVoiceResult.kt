/*
 * Completes a voice upload: the recording file is always deleted, then either the server's message
 * is toasted or a voice tag is sent.
 */
package com.pelnevex.community

import org.json.JSONObject
import java.io.File

internal class FinishVoiceResult(
    private val file: File,
    private val json: JSONObject,
    private val url: String,
    private val activity: ChatActivity,
    private val sec: Int,
) : () -> Unit {
    override fun invoke() = with(activity) {
        file.delete()
        // The code must be 1 and the url non-blank. Duration is capped at 60, so a 75-second clip
        // sends url|60, and quote text goes only with a positive quoting id.
        if (Ui.code(json) != 1 || url.isBlank()) Ui.toast(activity, Ui.msg(json))
        else sendContent("[voice]$url|${sec.coerceAtMost(60)}[/voice]", quoting?.id ?: 0, if ((quoting?.id ?: 0) > 0) b.quoteText.text.toString() else "")
    }
}
