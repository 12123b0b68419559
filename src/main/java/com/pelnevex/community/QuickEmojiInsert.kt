/*
 * Callback that inserts a chosen emoji command into the quick-comment dialog's input box.
 */
package com.pelnevex.community

import com.pelnevex.community.databinding.DialogQuickCommentBinding

internal class QuickEmojiInsert(private val bind: DialogQuickCommentBinding) : (String) -> Unit {
    override fun invoke(cmd: String) {
        EmojiKit.insert(bind.input, cmd)
    }
}
