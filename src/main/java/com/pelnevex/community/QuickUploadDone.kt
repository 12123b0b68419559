/*
 * Callback run when a quick image upload finishes: it records the URL or shows the error, then
 * refreshes the upload UI.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class QuickUploadDone(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        // Clamped at zero so an extra completion never drives the pending-upload count negative.
        activity.quickUploading = (activity.quickUploading - 1).coerceAtLeast(0)
        if (Ui.code(json) == 1 && url.isNotBlank()) activity.quickImages.add(url) else Ui.toast(activity, Ui.msg(json))
        activity.renderQuickImages()
        activity.updateQuickState()
    }
}
