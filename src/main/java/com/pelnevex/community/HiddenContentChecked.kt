/*
 * Takes an emptiness flag: true re-enables submit and shows a toast; false reads the hidden
 * editor's HTML into hidden_content and then calls finishSubmit.
 */
package com.pelnevex.community

internal class HiddenContentChecked(
    private val activity: PublishActivity,
    private val params: MutableMap<String, String>
) : (Boolean) -> Unit {

    override fun invoke(empty: Boolean) {
        if (empty) {
            activity.b.btnSubmit.isEnabled = true
            Ui.toast(activity, "请填写隐藏内容")
            return
        }
        Rich.html(activity.b.hiddenEditor) { hiddenHtml ->
            params["hidden_content"] = hiddenHtml
            activity.finishSubmit(params)
        }
    }
}
