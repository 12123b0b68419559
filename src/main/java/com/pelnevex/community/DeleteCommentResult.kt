/*
 * Handles a comment-delete reply by toasting the message and, on code 1, reloading both the
 * comment list and the post.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class DeleteCommentResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
        if (Ui.code(json) == 1) {
            activity.loadComments()
            activity.load()
        }
    }
}
