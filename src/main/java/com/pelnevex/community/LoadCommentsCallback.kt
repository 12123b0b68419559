/*
 * Applies a page of comments by replacing or appending to allComments, expands the parent of a
 * target reply, renders, then keeps fetching pages until the target appears.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class LoadCommentsCallback(
    private val activity: PostDetailActivity,
    private val json: JSONObject,
    private val more: Int,
    private val append: Boolean,
    private val list: List<Comment>
) : Runnable {
    override fun run() {
        // Reset before the early returns, so it clears even when the activity is closing or the
        // call failed.
        activity.loadingComments = false
        if (activity.isFinishing) return
        // A failed next page gives its page number back, so the next tap asks for it again.
        if (Ui.code(json) != 1) { if (append) activity.commentPage--; return }
        // Only a successful reply updates the paging flag; more == 1 means another page exists.
        activity.hasMoreComments = more == 1
        if (append) {
            activity.allComments.addAll(list)
        } else {
            activity.allComments.clear()
            activity.allComments.addAll(list)
        }
        // 跳转到目标评论：先展开它所在的折叠段
        if (activity.targetCommentId > 0 && !activity.jumpedToComment) {
            val tgt = activity.allComments.find { it.id == activity.targetCommentId }
            // A top-level target has parentId null or 0 and needs no expansion.
            if (tgt != null && (tgt.parentId ?: 0) > 0) {
                // target 是回复 → 展开它的父
                activity.expandedParents.add(tgt.parentId ?: 0)
            }
        }
        activity.renderComments(activity.allComments)
        // 目标评论还没加载到时继续加载下一页
        if (activity.targetCommentId > 0 && !activity.jumpedToComment && activity.hasMoreComments) {
            val found = activity.allComments.any { it.id == activity.targetCommentId }
            // Example: if target 42 is missing from page 1 and more=1, loadComments(true) runs,
            // and this callback repeats with page 2.
            if (!found) activity.loadComments(true)
        }
    }
}
