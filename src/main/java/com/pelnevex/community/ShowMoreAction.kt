/*
 * Dispatches a chosen menu label to the matching activity method; the link entry copies a URL
 * built from activity.postId to the clipboard.
 */
package com.pelnevex.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

private class ShowMoreAction(
    private val name: String,
    private val activity: PostDetailActivity,
    private val post: Post
) : Runnable {
    override fun run() {
        // Labels must match exactly; any other string falls through and nothing happens.
        when (name) {
            "编辑内容" -> activity.editPost(post)
            "复制链接" -> {
                // The clipboard write and toast run in place, with no network call.
                val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("link", "https://community.example/post.php?id=${activity.postId}"))
                Ui.toast(activity, "链接已复制")
            }
            "删除作品" -> activity.confirmDelete()
            "举报" -> activity.report()
            "私信作者" -> activity.messageAuthor()
            "下架" -> activity.adminOffPost()
            "删除" -> activity.adminDeletePost()
        }
    }
}
