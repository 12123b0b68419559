/*
 * Copies a comment's plain text to the clipboard, or lets a logged-in user send the comment to
 * someone they have chatted with. pick loads conversations on a background thread, posts back to
 * the UI thread and builds a deduplicated recipient list. It hands that list to show, which builds
 * a bottom sheet dialog in code. Tapping a row dismisses the dialog and calls sendTo, which calls
 * the comment_share endpoint off the main thread and reports the outcome with a toast. No state is
 * kept between calls.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 评论操作：复制评论内容、分享给好友（对方在「消息-评论和@」中点开直达）
 */
object CommentShare {

    /** 复制评论纯文字到剪贴板 */
    fun copy(act: Activity, c: Comment) {
        // Rich-text markup is cleaned first, then emoji are turned into plain text and the result
        // is trimmed. If nothing remains, the method stops before touching the clipboard.
        val text = EmojiKit.plain(RichText.clean(c.content)).trim().toString()
        if (text.isBlank()) {
            Ui.toast(act, "这条评论没有文字内容")
            return
        }
        // Any exception, whether from getting the service or setting the clip, ends in the failure
        // toast instead of crashing.
        try {
            val cm = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("comment", text))
            Ui.toast(act, "评论已复制")
        } catch (_: Exception) {
            Ui.toast(act, "复制失败")
        }
    }

    /** 拉会话列表里的好友 → 选人 → 分享 */
    fun pick(act: Activity, c: Comment) {
        if (!Net.isLogin()) {
            Ui.toast(act, "登录后才能分享")
            return
        }
        // A null or non-positive comment id returns silently, without a toast.
        val cid = c.id ?: 0
        if (cid <= 0) return
        // The network call runs off the main thread, and all view work is posted back through
        // Ui.post.
        Thread {
            val convData = Net.call("conversations")
            val convList = Net.list(Ui.data(convData), "list", Conversation::class.java)
            Ui.post {
                // The activity may have finished while the request was in flight, so no dialog is
                // built on a dying window.
                if (act.isFinishing) return@post
                val myId = Net.user()?.id ?: 0
                // Peers are dropped if their id is missing, non-positive or equal to the current
                // user's id. Duplicates keep their first occurrence. The rest are ordered by the
                // lastTime string of their first conversation, descending, so a peer with no
                // lastTime gets "" and sorts last.
                val people = convList.mapNotNull { it.peer }
                    .filter { (it.id ?: 0) > 0 && (it.id ?: 0) != myId }
                    .distinctBy { it.id }
                    .sortedByDescending { u ->
                        convList.firstOrNull { it.peer?.id == u.id }?.lastTime ?: ""
                    }
                show(act, cid, people)
            }
        }.start()
    }

    private fun show(act: Activity, commentId: Int, people: List<User>) {
        val d = act.resources.displayMetrics.density
        val dialog = Dialog(act)
        val root = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                val r = Ui.dp(act, 18).toFloat()
                // The radii come as x,y pairs for top-left, top-right, bottom-right and
                // bottom-left. Only the top is rounded because the sheet is docked to the bottom.
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f) // 只顶部圆角
                setColor(Color.WHITE)
            }
        }

        root.addView(TextView(act).apply {
            text = "分享给好友"
            textSize = 14.5f
            setTextColor(Ui.c("#17202B"))
            typeface = Typeface.DEFAULT_BOLD
            setPadding(Ui.dp(act, 18), Ui.dp(act, 16),
                Ui.dp(act, 18), Ui.dp(act, 6))
        })
        root.addView(TextView(act).apply {
            text = "分享后对方会在「消息-评论和@」中看到，点开直达这条评论"
            textSize = 10.5f
            setTextColor(Ui.c("#98A4B2"))
            setPadding(Ui.dp(act, 18), 0, Ui.dp(act, 18), Ui.dp(act, 8))
        })

        // With no recipients a hint replaces the list, and the cancel button is still added below
        // it.
        if (people.isEmpty()) {
            // 没有好友可发
            root.addView(TextView(act).apply {
                text = "还没有聊过天的好友，先去私信聊两句吧"
                textSize = 12.5f
                setTextColor(Ui.c("#98A4B2"))
                gravity = Gravity.CENTER
                setPadding(0, Ui.dp(act, 30), 0, Ui.dp(act, 30))
            })
        } else {
            val scroll = ScrollView(act)
            val list = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
            scroll.addView(list)
            for (u in people) {
                val row = LinearLayout(act).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(Ui.dp(act, 18), Ui.dp(act, 9),
                        Ui.dp(act, 18), Ui.dp(act, 9))
                }
                row.addView(ImageView(act).apply {
                    // The avatar is sized at 38dp from the raw density factor rather than through
                    // Ui.dp.
                    layoutParams = LinearLayout.LayoutParams((38 * d).toInt(), (38 * d).toInt())
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    background = act.getDrawable(R.drawable.bg_circle_gray)
                    Ui.avatar(this, Ui.authorAvatar(u))
                })
                row.addView(TextView(act).apply {
                    text = displayName(u)
                    textSize = 13.5f
                    setTextColor(Ui.c("#17202B"))
                    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        .apply { marginStart = Ui.dp(act, 10) }
                })
                row.addView(TextView(act).apply {
                    text = "分享"
                    textSize = 11f
                    setTextColor(Ui.c("#2F6BFF"))
                    setBackgroundResource(R.drawable.bg_chip)
                    backgroundTintList = ColorStateList.valueOf(Ui.c("#EAF1FD"))
                    gravity = Gravity.CENTER
                    setPadding(Ui.dp(act, 10), Ui.dp(act, 4),
                        Ui.dp(act, 10), Ui.dp(act, 4))
                })
                // The whole row is the click target, not only the chip. The dialog closes before
                // the request starts.
                row.setOnClickListener {
                    dialog.dismiss()
                    sendTo(act, commentId, u)
                }
                list.addView(row)
            }
            root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }

        // 取消按钮
        root.addView(TextView(act).apply {
            text = "取消"
            textSize = 12.5f
            setTextColor(Ui.c("#77828F"))
            gravity = Gravity.CENTER
            setPadding(0, Ui.dp(act, 13), 0, Ui.dp(act, 13))
            setOnClickListener { dialog.dismiss() }
        })

        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            // A transparent window background lets the root's rounded corners show through.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.30f)
        }
        dialog.show()
        // Example: 3 people give 74 + 56×3 + 44 = 286dp. More than 6 people still count as 6, and
        // the rest scroll.
        val rows = people.size.coerceAtMost(6)
        val h = if (people.isEmpty()) ViewGroup.LayoutParams.WRAP_CONTENT else Ui.dp(act, 74) + Ui.dp(act, 56) * rows +
            Ui.dp(act, 44)
        // Full width, with the height capped at 72% of the screen height.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            h.coerceAtMost((act.resources.displayMetrics.heightPixels * 0.72).toInt()))
    }

    private fun sendTo(act: Activity, commentId: Int, u: User) {
        Thread {
            // Both ids are sent as strings, and a missing user id is sent as "0".
            val res = Net.call("comment_share", mapOf(
                "comment_id" to commentId.toString(),
                "to_user_id" to (u.id ?: 0).toString()))
            Ui.post {
                // A blank message from Ui.msg is shown as the success toast. Any other text is
                // shown as it is.
                val m = Ui.msg(res)
                Ui.toast(act, if (m.isBlank()) "已分享给 ${displayName(u)}" else m)
            }
        }.start()
    }
}
