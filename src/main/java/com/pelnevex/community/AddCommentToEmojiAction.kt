/*
 * When soleToken finds a token in the comment text, saves it to custom emojis and toasts whether
 * it was new.
 */
package com.pelnevex.community

internal class AddCommentToEmojiAction(private val comment: Comment, private val activity: CircleDetailActivity) : () -> Unit {
    override fun invoke() {
        EmojiKit.soleToken(comment.content ?: "")?.let { token ->
            if (EmojiKit.addToCustom(activity, token)) Ui.toast(activity, "已添加到我的表情")
            else Ui.toast(activity, "已经在我的表情里了")
        }
    }
}
