/*
 * Finishes an image upload by removing its path from the activity's uploads in progress; on code 1
 * with a non-blank url it puts the image in the hidden editor, the main editor or the circle-mode
 * image list, and otherwise it toasts the response message.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class UploadDoneHandler(
    private val activity: PublishActivity,
    private val path: String,
    private val json: JSONObject,
    private val url: String,
    private val toHidden: Boolean,
) : () -> Unit {
    override fun invoke() {
        activity.uploading.remove(path)
        if (Ui.code(json) == 1 && url.isNotBlank()) {
            if (toHidden) {
                Rich.insertImage(activity.b.hiddenEditor, url)
            } else if (!activity.circleMode) {
                Rich.insertImage(activity.b.editor, url)
            } else {
                activity.images.add(url)
                activity.renderImages()
            }
        } else {
            Ui.toast(activity, Ui.msg(json))
        }
    }
}
