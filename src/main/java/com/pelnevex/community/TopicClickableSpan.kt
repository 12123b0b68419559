/*
 * Makes a topic in the post text tappable and opens TopicActivity for that topic.
 */
package com.pelnevex.community

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 文案里可点的 #话题#：
 *  · 点击跳 TopicActivity 查看该话题下帖子
 */
class TopicClickableSpan(private val activity: CircleVideoFeedActivity, private val topic: String) : ClickableSpan() {
    override fun onClick(widget: View) { activity.startActivity(TopicActivity.intent(activity, topic)) }
    /**
     * Sets a fixed light blue with no underline, replacing the TextView's default link styling.
     */
    override fun updateDrawState(ds: TextPaint) { ds.color = Color.parseColor("#9CC3FF"); ds.isUnderlineText = false }
}
