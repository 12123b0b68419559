/*
 * Plain-call forms of helpers that callers name as top-level functions: user name and avatar, the
 * end-of-list hint, the conversation avatar, the interaction-notice test and the publish screen's
 * colour preview and hidden-content steps.
 */
package com.pelnevex.community

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

fun displayName(u: User?, fallback: String = "用户"): String = u.displayName(fallback)

fun displayAvatar(u: User?): String? = u.displayAvatar()

fun attachEndHint(rv: RecyclerView, tip: String = "已经到底了"): EndHintDecoration = rv.attachEndHint(tip)

/** 会话头像：对方的头像，对方为空时按官方账号取 */
fun conversationAvatar(c: Conversation): String? = c.peer.displayAvatar()

/** 点赞、收藏、关注、评论类通知（消息页另有入口，不计入系统通知） */
fun isInteraction(n: NoticeItem): Boolean =
    n.type.orEmpty().lowercase().let { t -> listOf("like", "fav", "follow", "comment", "reply", "mention").any { t.contains(it) } }

/** 取色弹窗：记下所选颜色，更新预览圆点与色值 */
fun showPickedColor(chosen: Ref.ObjectRef<String>, preview: View, hex: TextView, activity: PublishActivity, value: String) {
    chosen.element = value
    preview.background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor(value))
        setStroke(Ui.dp(activity, 1), Color.parseColor("#22000000"))
    }
    hex.text = value.uppercase()
}

internal fun imageBody(url: String): CharSequence = ImageBodyMapper(url)

internal fun submitWhenEmpty(a: PublishActivity, form: MutableMap<String, String>): (Boolean) -> Unit = HiddenContentChecked(a, form)
