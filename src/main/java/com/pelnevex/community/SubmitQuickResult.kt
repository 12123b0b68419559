/*
 * Handles a quick-comment reply. Send is re-enabled whatever the outcome and the message is
 * toasted. On code 1 the dialog closes and the comments reload.
 */
package com.pelnevex.community

import com.pelnevex.community.databinding.DialogQuickCommentBinding
import org.json.JSONObject

internal class SubmitQuickResult(
    private val bind: DialogQuickCommentBinding,
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        bind.btnSend.isEnabled = true
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) {
            activity.quickDialog?.dismiss()
            activity.loadComments()  // 刷新列表
        }
    }
}
