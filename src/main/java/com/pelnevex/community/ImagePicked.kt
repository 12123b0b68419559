/*
 * Handles a picked image: a null file only shows a toast; otherwise its path joins uploading and
 * uploadFile starts, with toHidden passed through.
 */
package com.pelnevex.community

import java.io.File

internal class ImagePicked(
    private val activity: PublishActivity,
    private val file: File?,
    private val toHidden: Boolean
) : () -> Unit {

    override fun invoke() {
        if (activity.isFinishing) return
        if (file == null) {
            Ui.toast(activity, "读取图片失败")
            return
        }
        activity.uploading.add(file.absolutePath)
        activity.uploadFile(file.absolutePath, toHidden)
    }
}
