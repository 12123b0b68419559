/*
 * Lets the user forward chat content to a friend they already have a conversation with, either as
 * one message's text or as a set of message ids merged into a single record. Both entry points
 * check their input and the login state, then fetch the conversation list on a background thread.
 * They return through Ui.post to build the candidate list and open the same bottom-sheet picker.
 * The picker calls back with the chosen User, which starts a second background request whose
 * result code picks the toast. No state is kept between calls, and every opening builds a fresh
 * dialog.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 聊天消息转发：单条消息以私信转发，多条消息合并成「聊天记录」转发，
 * 收件人从已有会话的好友列表里在底部抽屉中选择。
 */
object ForwardSheet {
    fun pick(act: Activity, m: ChatMessage) {
        // Only the text content is sent onward, so a message with no text stops here before any
        // network call.
        if (m.content.isNullOrBlank()) { Ui.toast(act, "这条消息没有可转发的内容"); return }
        if (!Net.isLogin()) { Ui.toast(act, "登录后才能转发"); return }
        Thread {
            // Net.call is made on its own thread, and the conversation list is the only source of
            // candidate recipients.
            val j = Net.call("conversations")
            val convs = Net.list(Ui.data(j), "list", Conversation::class.java)
            Ui.post {
                // The activity may have closed while the request ran, so no dialog is built on a
                // finishing activity.
                if (act.isFinishing) return@post
                val myId = Net.user()?.id ?: 0
                // Peers are kept only if their id is above zero and differs from the current user,
                // and distinctBy keeps the first entry per peer. Sorting compares lastTime strings
                // from the peer's first conversation, so a peer with no lastTime sorts as an empty
                // string and falls below any peer that has one.
                val users = convs.mapNotNull { it.peer }
                    .filter { (it.id ?: 0) > 0 && it.id != myId }
                    .distinctBy { it.id }
                    .sortedByDescending { u -> convs.firstOrNull { it.peer?.id == u.id }?.lastTime ?: "" }
                show(act, "转发给好友", "选择好友后，这条消息会以私信发送给对方", users) { sendTo(act, m, it) }
            }
        }.start()
    }

    /** 把选中的一组聊天消息合并成「聊天记录」转发给某个好友。 */
    fun pickMulti(act: Activity, ids: List<Int>) {
        // An empty selection is rejected here, so the backend never receives an empty ids string.
        if (ids.isEmpty()) { Ui.toast(act, "请选择要转发的消息"); return }
        if (!Net.isLogin()) { Ui.toast(act, "登录后才能转发"); return }
        Thread {
            val j = Net.call("conversations")
            val convs = Net.list(Ui.data(j), "list", Conversation::class.java)
            Ui.post {
                if (act.isFinishing) return@post
                val myId = Net.user()?.id ?: 0
                // This uses the same recipient filter and order as pick, so both sheets list
                // friends the same way.
                val users = convs.mapNotNull { it.peer }
                    .filter { (it.id ?: 0) > 0 && it.id != myId }
                    .distinctBy { it.id }
                    .sortedByDescending { u -> convs.firstOrNull { it.peer?.id == u.id }?.lastTime ?: "" }
                show(act, "转发聊天记录", "已选择 ${ids.size} 条消息，将以合并聊天记录发送", users) { sendMulti(act, ids, it) }
            }
        }.start()
    }

    /** 调后端合并转发接口，把这组消息作为「聊天记录」发给收件人。 */
    private fun sendMulti(act: Activity, ids: List<Int>, user: User) {
        Thread {
            // The ids travel as one comma-joined string, so [12, 15, 31] becomes "12,15,31". A
            // code of 1 means success, and any other code shows the server message.
            val j = Net.call("message_forward_multi",
                mapOf("to_user_id" to (user.id ?: 0).toString(), "ids" to ids.joinToString(",")))
            Ui.post {
                if (Ui.code(j) == 1) Ui.toast(act, "已合并转发给 ${displayName(user)}")
                else Ui.toast(act, Ui.msg(j))
            }
        }.start()
    }

    /**
     * Builds the sheet entirely in code: a title, a subtitle, then either an empty hint or a
     * scrolling list of rows, and a cancel button. onPick runs only from a row tap.
     */
    private fun show(act: Activity, titleText: String, subText: String, users: List<User>, onPick: (User) -> Unit) {
        val density = act.resources.displayMetrics.density
        val dialog = Dialog(act)
        val root = LinearLayout(act)
        root.orientation = LinearLayout.VERTICAL
        root.background = act.getDrawable(R.drawable.bg_sheet)

        val title = TextView(act)
        title.text = titleText; title.textSize = 16f
        title.setTextColor(Ui.c("#17202B")); title.typeface = Typeface.DEFAULT_BOLD
        title.setPadding(Ui.dp(act, 18), Ui.dp(act, 16), Ui.dp(act, 18), Ui.dp(act, 6))
        root.addView(title)

        val sub = TextView(act)
        sub.text = subText
        sub.textSize = 12f; sub.setTextColor(Ui.c("#98A4B2"))
        sub.setPadding(Ui.dp(act, 18), 0, Ui.dp(act, 18), Ui.dp(act, 8))
        root.addView(sub)

        if (users.isEmpty()) {
            val empty = TextView(act)
            empty.text = "还没有聊过天的好友，先去私信聊两句吧"
            empty.textSize = 12.5f; empty.setTextColor(Ui.c("#98A4B2")); empty.gravity = Gravity.CENTER
            empty.setPadding(0, Ui.dp(act, 30), 0, Ui.dp(act, 30))
            root.addView(empty)
        } else {
            val scroll = ScrollView(act)
            val list = LinearLayout(act)
            list.orientation = LinearLayout.VERTICAL
            scroll.addView(list)
            for (u in users) {
                val row = LinearLayout(act)
                row.orientation = LinearLayout.HORIZONTAL
                row.gravity = Gravity.CENTER_VERTICAL
                row.setPadding(Ui.dp(act, 18), Ui.dp(act, 11), Ui.dp(act, 18), Ui.dp(act, 11))

                val av = ImageView(act)
                // The avatar size uses density directly and truncates, so at a density of 2.75 it
                // is 121 px.
                val size = (44 * density).toInt()
                av.layoutParams = LinearLayout.LayoutParams(size, size)
                av.scaleType = ImageView.ScaleType.CENTER_CROP
                av.background = act.getDrawable(R.drawable.bg_circle_gray)
                Ui.avatar(av, Ui.authorAvatar(u))
                row.addView(av)

                val name = TextView(act)
                name.text = displayName(u); name.textSize = 15f; name.setTextColor(Ui.c("#17202B"))
                val np = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                np.marginStart = Ui.dp(act, 10)
                row.addView(name, np)

                val pick = TextView(act)
                pick.text = "转发"; pick.textSize = 12.5f
                pick.setTextColor(Ui.c("#2F6BFF"))
                pick.setBackgroundResource(R.drawable.bg_chip)
                pick.backgroundTintList = ColorStateList.valueOf(Ui.c("#EAF1FD"))
                pick.gravity = Gravity.CENTER
                pick.setPadding(Ui.dp(act, 10), Ui.dp(act, 4), Ui.dp(act, 10), Ui.dp(act, 4))
                row.addView(pick)

                // The whole row is the tap target, not just the chip. The sheet closes before
                // onPick starts its send.
                row.setOnClickListener { dialog.dismiss(); onPick(u) }
                list.addView(row)
            }
            root.addView(scroll)
        }

        val cancel = TextView(act)
        cancel.text = "取消"; cancel.textSize = 14f; cancel.setTextColor(Ui.c("#77828F"))
        cancel.gravity = Gravity.CENTER
        cancel.setPadding(0, Ui.dp(act, 13), 0, Ui.dp(act, 13))
        cancel.setOnClickListener { dialog.dismiss() }
        root.addView(cancel)

        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            // The transparent window background lets the bg_sheet drawable on root give the
            // visible shape, while the bottom gravity and dim make the dialog act as a sheet.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.3f)
        }
        dialog.show()
        // 按好友数（最多算 6 个）定底部抽屉高度，最多占屏 72%，超出在内部滚动。
        val shown = minOf(users.size, 6)
        val target = minOf(Ui.dp(act, 74) + Ui.dp(act, 66) * shown + Ui.dp(act, 44),
            (act.resources.displayMetrics.heightPixels * 0.72).toInt())
        // This is set after show() so the width and height apply to the window that is now
        // showing.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, target)
    }

    private fun sendTo(act: Activity, m: ChatMessage, user: User) {
        Thread {
            // receiver_id is never 0 in practice, because the picker lists only ids above zero.
            // Post and circle ids are added only when positive, so a plain message sends just the
            // receiver and the content.
            val p = mutableMapOf("receiver_id" to (user.id ?: 0).toString(), "content" to (m.content ?: ""))
            if ((m.postId ?: 0) > 0) p["post_id"] = (m.postId ?: 0).toString()
            if ((m.circleId ?: 0) > 0) p["circle_id"] = (m.circleId ?: 0).toString()
            val j = Net.call("message_send", p)
            Ui.post {
                // Same result handling as sendMulti: code 1 confirms with the friend's display
                // name, and anything else shows the server message.
                if (Ui.code(j) == 1) Ui.toast(act, "已转发给 ${displayName(user)}")
                else Ui.toast(act, Ui.msg(j))
            }
        }.start()
    }
}
