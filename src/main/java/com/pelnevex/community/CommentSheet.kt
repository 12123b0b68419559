/*
 * Builds and shows a bottom-sheet dialog of actions for one comment: a strip of chat partners to
 * share it with, then cards of actions that the caller's flags switch on, then a cancel row. show
 * builds the whole view tree at once and shows the dialog. It then calls loadFriends, which
 * fetches conversations on a background thread and posts back to fill the placeholder box. Every
 * row and friend tile dismisses the dialog before running its callback, so a callback that opens
 * other UI never stacks on the sheet. Tapping a friend hands off to sendTo, which posts the share
 * on another background thread and reports the result in a toast.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

object CommentSheet {
    /**
     * One tappable action entry; danger switches both the icon tint and the label color from INK
     * to RED.
     */
    private data class Row(
        val label: String,
        val icon: Int,
        val danger: Boolean,
        val onClick: () -> Unit
    )

    /**
     * Hex color strings, turned into color ints by Ui.c wherever they are used.
     */
    private const val INK = "#17202B"
    private const val SUB = "#6B7684"
    private const val RED = "#E5484D"

    /**
     * Cards are stacked in a fixed order: add-emoji, pin, copy/report, delete, then cancel; a card
     * is added only when its flag or arguments allow it, so unused actions leave no empty card.
     */
    fun show(
        act: Activity,
        c: Comment,
        canTop: Boolean,
        topOn: Boolean,
        canDelete: Boolean,
        canReport: Boolean,
        onTop: () -> Unit,
        onDelete: () -> Unit,
        onReport: () -> Unit,
        addEmoji: String? = null,
        onAddEmoji: (() -> Unit)? = null
    ) {
        // Raw density converts dp to pixels for the fixed sizes below; at density 3.0 the handle
        // bar is 36*3 = 108 px wide and 4*3 = 12 px tall.
        val d = act.resources.displayMetrics.density
        val dlg = Dialog(act)
        val root = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            background = act.getDrawable(R.drawable.bg_sheet_gray_top)
        }
        root.addView(View(act).apply {
            background = GradientDrawable().apply {
                cornerRadius = 2 * d
                setColor(Ui.c("#D9DDE3"))
            }
        }, LinearLayout.LayoutParams((36 * d).toInt(), (4 * d).toInt()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = (8 * d).toInt()
        })
        root.addView(TextView(act).apply {
            text = "分享给本应用好友"
            textSize = 13f
            setTextColor(Ui.c(INK))
            gravity = Gravity.CENTER
            setPadding(0, Ui.dp(act, 16), 0, 0)
            typeface = Typeface.DEFAULT_BOLD
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        // Holds only a loading label until loadFriends swaps in the friend strip or an empty-state
        // message.
        val friendBox = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
        }
        root.addView(friendBox, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        friendBox.addView(TextView(act).apply {
            text = "正在加载好友…"
            textSize = 12f
            setTextColor(Ui.c("#98A4B2"))
            gravity = Gravity.CENTER
            setPadding(0, Ui.dp(act, 18), 0, Ui.dp(act, 18))
        })

        // Needs both arguments non-null; the addEmoji string itself is only a gate and is never
        // displayed.
        if (addEmoji != null && onAddEmoji != null) {
            root.addView(card(act, listOf(
                Row("添加表情", R.drawable.ic_emoji_add, false) {
                    dlg.dismiss()
                    onAddEmoji()
                }
            )))
        }
        if (canTop) {
            root.addView(card(act, listOf(
                Row(if (topOn) "取消置顶" else "置顶评论", R.drawable.ic_menu_top, false) {
                    dlg.dismiss()
                    onTop()
                }
            )))
        }
        // Copy is always present; report joins the same card only when canReport is true.
        val main = ArrayList<Row>()
        main.add(Row("复制评论", R.drawable.ic_menu_copy, false) { dlg.dismiss(); copy(act, c) })
        if (canReport) {
            main.add(Row("举报", R.drawable.ic_menu_report, false) {
                dlg.dismiss()
                onReport()
            })
        }
        if (main.isNotEmpty()) root.addView(card(act, main))
        if (canDelete) {
            root.addView(card(act, listOf(
                Row("删除", R.drawable.ic_menu_delete, true) {
                    dlg.dismiss()
                    onDelete()
                }
            )))
        }
        root.addView(TextView(act).apply {
            text = "取消"
            textSize = 14f
            setTextColor(Ui.c(SUB))
            gravity = Gravity.CENTER
            setPadding(0, Ui.dp(act, 15), 0, Ui.dp(act, 15))
            setOnClickListener { dlg.dismiss() }
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = Ui.dp(act, 2); bottomMargin = Ui.dp(act, 8) })

        // Wrapping the sheet in a ScrollView keeps every row reachable when the cards are taller
        // than the screen.
        val scroll = ScrollView(act).apply {
            isFillViewport = false
            addView(root, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        dlg.setContentView(scroll)
        dlg.setCanceledOnTouchOutside(true)
        dlg.window?.apply {
            // A transparent window background lets the rounded top of the sheet drawable show
            // instead of a default dialog frame.
            setBackgroundDrawable(ColorDrawable(0))
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.32f)
        }
        dlg.show()
        // Width is set to match parent after show so the sheet spans the full screen width.
        dlg.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Called only after show, because the posted callback drops its result when the dialog is
        // not showing.
        loadFriends(act, c, dlg, friendBox)
    }

    private fun loadFriends(
        act: Activity,
        c: Comment,
        dlg: Dialog,
        box: LinearLayout
    ) {
        // The request runs on a plain thread with no cancellation, so its result may arrive after
        // the dialog is gone; the guard below handles that.
        Thread {
            val j = Net.call("conversations")
            val rows = Net.list(Ui.data(j), "list", Conversation::class.java)
            Ui.post {
                // If the activity is finishing or the sheet was dismissed meanwhile, the result is
                // discarded and no views are touched.
                if (act.isFinishing || !dlg.isShowing) return@post
                // With no signed-in user myId is 0, which the id > 0 check already excludes, so no
                // extra peer is dropped.
                val myId = Net.user()?.id ?: 0
                // Conversation peers other than the current user, most recent conversation first
                val users = rows.mapNotNull { it.peer }
                    .filter { (it.id ?: 0) > 0 && (it.id ?: 0) != myId }
                    .distinctBy { it.id }
                    .sortedByDescending { peer ->
                        rows.firstOrNull { it.peer?.id == peer.id }?.lastTime.orEmpty()
                    }
                // Clears the loading label before adding either the empty message or the strip.
                box.removeAllViews()
                if (users.isEmpty()) {
                    box.addView(TextView(act).apply {
                        text = "还没有聊过天的好友，先去私信聊两句吧"
                        textSize = 11.5f
                        setTextColor(Ui.c("#98A4B2"))
                        gravity = Gravity.CENTER
                        setPadding(0, Ui.dp(act, 16), 0, Ui.dp(act, 16))
                    })
                    return@post
                }
                // A horizontal strip without a scrollbar, so many friends scroll sideways instead
                // of wrapping.
                val scroll = HorizontalScrollView(act).apply {
                    isHorizontalScrollBarEnabled = false
                }
                val line = LinearLayout(act).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(Ui.dp(act, 14), Ui.dp(act, 14), Ui.dp(act, 14), Ui.dp(act, 4))
                }
                scroll.addView(line)
                val d = act.resources.displayMetrics.density
                // Each tile is a 62 dp column holding a 52 dp avatar and a single-line name cut
                // with an ellipsis, with an 8 dp gap after it.
                users.forEach { user ->
                    val col = LinearLayout(act).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    col.addView(ImageView(act).apply {
                        layoutParams = LinearLayout.LayoutParams((52 * d).toInt(), (52 * d).toInt())
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        background = act.getDrawable(R.drawable.bg_circle_gray)
                        Ui.avatar(this, Ui.authorAvatar(user))
                    })
                    col.addView(TextView(act).apply {
                        text = user.displayName()
                        textSize = 10.5f
                        setTextColor(Ui.c(SUB))
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                    }, LinearLayout.LayoutParams(
                        (62 * d).toInt(),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = Ui.dp(act, 6) })
                    line.addView(col, LinearLayout.LayoutParams(
                        (62 * d).toInt(),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { marginEnd = Ui.dp(act, 8) })
                    col.setOnClickListener {
                        dlg.dismiss()
                        // A null comment id becomes 0, which makes sendTo return without sending.
                        sendTo(act, c.id ?: 0, user)
                    }
                }
                box.addView(scroll, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
            }
        }.start()
    }

    /**
     * Every row is 54 dp tall, with the icon and the label sharing one color; the label takes the
     * remaining width.
     */
    private fun card(act: Activity, rows: List<Row>): LinearLayout {
        return LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            background = act.getDrawable(R.drawable.bg_sheet_card)
            rows.forEachIndexed { index, row ->
                val item = LinearLayout(act).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(Ui.dp(act, 16), 0, Ui.dp(act, 16), 0)
                    setOnClickListener { row.onClick() }
                }
                item.addView(ImageView(act).apply {
                    layoutParams = LinearLayout.LayoutParams(Ui.dp(act, 20), Ui.dp(act, 20))
                    setImageResource(row.icon)
                    imageTintList = ColorStateList.valueOf(
                        Ui.c(if (row.danger) RED else INK)
                    )
                })
                item.addView(TextView(act).apply {
                    text = row.label
                    textSize = 15f
                    setTextColor(Ui.c(if (row.danger) RED else INK))
                    typeface = if (row.danger) Typeface.DEFAULT else Typeface.DEFAULT
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = Ui.dp(act, 12)
                })
                addView(item, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Ui.dp(act, 54)
                ))
                // Dividers go only between rows, so n rows get n-1 lines. The 48 dp inset equals
                // 16 padding + 20 icon + 12 margin, which lines the divider up under the labels.
                // The height is 0.6 dp rounded down with a floor of 1 px: density 1.0 gives 0 and
                // becomes 1, density 3.0 gives 1.8 and becomes 1, density 4.0 gives 2.
                if (index < rows.size - 1) {
                    addView(View(act).apply {
                        setBackgroundColor(Ui.c("#F1F2F4"))
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (0.6f * act.resources.displayMetrics.density).toInt().coerceAtLeast(1)
                    ).apply {
                        marginStart = Ui.dp(act, 48)
                    })
                }
            }
            // The margins are set on the card itself because show adds cards without layout
            // params, so these params are the ones kept.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = Ui.dp(act, 12)
                rightMargin = Ui.dp(act, 12)
                bottomMargin = Ui.dp(act, 10)
            }
        }
    }

    private fun copy(act: Activity, c: Comment) {
        // The content goes through RichText.clean and then EmojiKit.plain and is trimmed, and the
        // result is copied.
        val text = EmojiKit.plain(RichText.clean(c.content)).trim()
        // Blank text copies nothing and shows a toast instead, so the clipboard keeps its previous
        // content.
        if (text.isBlank()) {
            Ui.toast(act, "这条评论没有文字内容")
            return
        }
        // Any exception from the clipboard service is caught and shown as a failure toast, not a
        // crash.
        try {
            val cm = act.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("comment", text))
            Ui.toast(act, "评论已复制")
        } catch (_: Exception) {
            Ui.toast(act, "复制失败")
        }
    }

    private fun sendTo(act: Activity, commentId: Int, user: User) {
        // A non-positive id returns silently, with no request and no toast; a null user id is sent
        // as 0.
        if (commentId <= 0) return
        Thread {
            val j = Net.call(
                "comment_share",
                mapOf(
                    "comment_id" to commentId.toString(),
                    "to_user_id" to (user.id ?: 0).toString()
                )
            )
            Ui.post {
                // Shows the message Ui.msg gives for the response when it is non-blank; otherwise
                // it shows a local success text naming the friend.
                Ui.toast(act, Ui.msg(j).ifBlank { "已分享给 ${user.displayName()}" })
            }
        }.start()
    }
}
