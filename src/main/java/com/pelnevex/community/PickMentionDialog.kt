/*
 * Shows a hint toast instead of a dialog when the followed-user list is empty, and otherwise
 * inserts the picked name at the cursor.
 */
package com.pelnevex.community

import androidx.appcompat.app.AlertDialog
import com.pelnevex.community.databinding.DialogQuickCommentBinding

/** 弹出关注列表，选中一个就把 @昵称 带空格插进输入框。 */
internal class PickMentionDialog(private val list: List<User>, private val activity: CircleDetailActivity, private val bind: DialogQuickCommentBinding) : () -> Unit {
    override fun invoke() {
        if (list.isEmpty()) {
            Ui.toast(activity, "还没有关注好友，先去关注一个吧")
            return
        }
        // Names fall back to 用户, and a tapped index maps back into this same array.
        val names = list.map { displayName(it, "用户") }.toTypedArray()
        AlertDialog.Builder(activity).setTitle("选择要@的好友")
            .setItems(names) { _, i ->
                val tag = names[i]
                // selectionStart is -1 when there is no cursor, so it is clamped to 0 and the
                // mention then goes at the start.
                val cursor = bind.input.selectionStart.coerceAtLeast(0)
                bind.input.text.insert(cursor, "@$tag ")
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
