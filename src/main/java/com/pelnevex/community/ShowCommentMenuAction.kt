/*
 * Adds a comment's lone emoji token to the custom set, toasting differently when addToCustom
 * returns false.
 */
package com.pelnevex.community

/** 评论内容只有一个表情时，把它加入我的表情 */
internal class ShowCommentMenuAction(
    private val c: Comment,
    private val activity: PostDetailActivity
) : Runnable {
    override fun run() {
        // Null content reads as empty; a null token does nothing.
        val sole = EmojiKit.soleToken(c.content ?: "")
        if (sole != null) {
            if (EmojiKit.addToCustom(activity, sole)) Ui.toast(activity, "已添加到我的表情")
            else Ui.toast(activity, "已经在我的表情里了")
        }
    }
}
