/*
 * Finishes a batch delete unless the activity is finishing: it toasts the count, leaves selection
 * mode and reloads the chat.
 */
package com.pelnevex.community

internal class DeleteSelectedResult(
    private val activity: ChatActivity,
    private val okCount: Int,
) : () -> Unit {
    override fun invoke() = with(activity) {
        if (isFinishing) return@with
        Ui.toast(activity, "已删除 $okCount 条消息")
        exitSelect()
        load(false)
    }
}
