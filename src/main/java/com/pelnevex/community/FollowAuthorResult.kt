/*
 * Applies a follow or unfollow reply: it clears followBusy, resets the button label and, on code
 * 1, stores the new followed state on the post.
 */
package com.pelnevex.community

import android.view.View
import com.pelnevex.community.CircleVideoFeedActivity.Holder
import org.json.JSONObject

/** 关注/取关结果 */
class FollowAuthorResult(private val holder: Holder, private val post: Post, private val json: JSONObject, private val followed: Boolean, private val activity: CircleVideoFeedActivity) : () -> Unit {
    override fun invoke() {
            holder.followBusy = false
            // The label shows the follow-back text when followsMe is 1; a null author counts as 0.
            holder.followPlus.text = if ((post.author?.followsMe ?: 0) == 1) "回关" else "关注"
            if (Ui.code(json) == 1 && followed) { post.followed = 1; holder.followPlus.visibility = View.GONE; Ui.toast(activity, "已关注") }   // 关注后立即隐藏 +
            else if (Ui.code(json) == 1) { post.followed = 0; holder.followPlus.visibility = View.VISIBLE }
            else Ui.toast(activity, Ui.msg(json))
        }
}
