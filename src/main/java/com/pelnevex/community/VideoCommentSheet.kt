/*
 * Shows a bottom-sheet dialog over an Activity that lists one post's comments and sends all
 * writing to a quick-comment input. show() opens the dialog and then calls load(). load() fetches
 * comments on a background thread and hands the result back to the UI thread. There it refills the
 * shared comments list and adapter, updates the header count and the empty state, and reports the
 * total through onCount. Every way of writing a comment goes through quick(), whose callback
 * reloads the list, and the pin and delete actions in the long-press menu also reload after their
 * network call.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * onCount receives the total after each load that reaches the UI, and does nothing by default.
 */
class VideoCommentSheet(private val act: Activity, private val post: Post, private val onCount: (Int) -> Unit = {}) {
    private val dialog = Dialog(act, android.R.style.Theme_Translucent_NoTitleBar)
    private val comments = mutableListOf<Comment>()
    // Tapping a comment opens a reply aimed at it. A missing comment id or author id becomes 0 and
    // a missing name becomes an empty string, the same values the top-level placeholder passes.
    private val adapter = CommentAdapter(comments) { c ->
        quick(c.id ?: 0, c.author?.id ?: 0, c.author?.displayName("用户") ?: "")
    }
    private lateinit var list: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var countView: TextView
    private lateinit var endHint: EndHintDecoration
    private val postId = post.id ?: 0
    private var total = 0
    // Called from the dialog's dismiss listener, so it fires for the close button, an outside tap,
    // and the dismiss that happens before a profile opens.
    var onDismiss: (() -> Unit)? = null

    init {
        val root = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                // The radii are four x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the top corners are rounded and the sheet sits flush on the
                // bottom edge.
                cornerRadii = floatArrayOf(dp(18).toFloat(), dp(18).toFloat(), dp(18).toFloat(), dp(18).toFloat(), 0f, 0f, 0f, 0f)
                setColor(Color.WHITE)
            }
        }
        val handle = View(act).apply { setBackgroundColor(Color.parseColor("#E4E8ED")) }
        root.addView(handle, LinearLayout.LayoutParams(dp(36), dp(4)).apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dp(8) })
        val head = FrameLayout(act)
        root.addView(head, LinearLayout.LayoutParams(-1, dp(50)))
        countView = TextView(act).apply {
            text = "评论"; textSize = 15f; setTextColor(Ui.c("#17202B")); setTypeface(null, Typeface.BOLD); gravity = Gravity.CENTER
        }
        head.addView(countView, FrameLayout.LayoutParams(-1, -1))
        head.addView(TextView(act).apply {
            text = "×"; textSize = 26f; setTextColor(Ui.c("#65717F")); gravity = Gravity.CENTER
            setOnClickListener { dialog.dismiss() }
        }, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER_VERTICAL or Gravity.END))
        root.addView(View(act).apply { setBackgroundColor(Ui.c("#F0F2F5")) }, LinearLayout.LayoutParams(-1, dp(1)))

        val body = FrameLayout(act)
        // A height of 0 with weight 1 gives the body all the space the header and input bar leave.
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        // Turning off clipToPadding lets rows scroll through the top and bottom padding instead of
        // being cut off at it.
        list = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); adapter = this@VideoCommentSheet.adapter; setClipToPadding(false); setPadding(0, dp(4), 0, dp(12)) }
        body.addView(list, FrameLayout.LayoutParams(-1, -1))
        // The decoration is kept so load() can disable it when there are no comments.
        endHint = list.attachEndHint()
        // The empty view sits on top of the list in the same FrameLayout, and load() toggles both
        // so only one is visible.
        emptyView = TextView(act).apply { text = "还没有评论，来抢沙发吧"; textSize = 13f; setTextColor(Ui.c("#98A4B2")); gravity = Gravity.CENTER; visibility = View.GONE }
        body.addView(emptyView, FrameLayout.LayoutParams(-1, -1))

        val inputBar = LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(14), dp(8), dp(10), dp(10))
        }
        root.addView(inputBar, LinearLayout.LayoutParams(-1, -2))
        val fake = TextView(act).apply {
            text = "说点什么…"; textSize = 12.5f; setTextColor(Ui.c("#7C8898")); gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(14), 0, dp(14), 0)
            background = GradientDrawable().apply { cornerRadius = dp(19).toFloat(); setColor(Ui.c("#F2F3F5")); setStroke(dp(1), Ui.c("#E9EDF2")) }
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0)
            compoundDrawables.forEach { it?.setTint(Ui.c("#4F5C6B")) }
            compoundDrawablePadding = dp(7)
            // A parent id of 0, a user id of 0 and an empty name mean a top-level comment, not a
            // reply.
            setOnClickListener { quick(0, 0, "") }
        }
        inputBar.addView(fake, LinearLayout.LayoutParams(0, dp(38), 1f))
        inputBar.addView(iconRes(R.drawable.ic_emoji_circle) { quick(0, 0, "", QuickComment.MODE_EMOJI) }, LinearLayout.LayoutParams(dp(40), dp(40)).apply { marginStart = dp(6) })
        inputBar.addView(iconRes(R.drawable.ic_image) { quick(0, 0, "", QuickComment.MODE_IMAGE) }, LinearLayout.LayoutParams(dp(40), dp(40)).apply { marginStart = dp(6) })

        // A missing post author becomes -1, which differs from the 0 used for a missing comment
        // author.
        adapter.postAuthorId = post.author?.id ?: -1
        adapter.showShare = false   // 视频浮层里不要「转发」
        adapter.textColor = Ui.c("#17202B")   // 白底浮层，评论字必须深色
        // The sheet closes first so the profile opens without it on top, and a uid that is not
        // positive opens the official profile.
        adapter.onUser = { uid -> dialog.dismiss(); if (uid > 0) act.startActivity(ProfileActivity.intent(act, uid)) else act.startActivity(ProfileActivity.official(act)) }
        adapter.onLike = { c -> CommentActions.like(act, c) { adapter.notifyDataSetChanged() } }
        adapter.onDislike = { c -> CommentActions.dislike(act, c) { adapter.notifyDataSetChanged() } }
        // For example, if user 5 long-presses their own comment on a post by user 9, mine is true
        // and adminMode is false, so delete calls comment_delete. A logged-out uid of 0 makes mine
        // and postOwner both false.
        adapter.onLongPress = { c ->
            val uid = Net.user()?.id ?: 0
            val mine = uid > 0 && (c.author?.id ?: 0) == uid
            val postOwner = uid > 0 && (post.author?.id ?: -1) == uid   // 本帖发布者
            val adminMode = adminModerate() && !mine && !postOwner
            // 仅「发帖用户」可置顶，且只能是根评论
            val canPin = postOwner && (c.parentId ?: 0) == 0
            val pinned = (c.isTop ?: 0) == 1
            CommentSheet.show(
                act, c,
                canTop = canPin, topOn = pinned,
                canDelete = mine || postOwner || adminMode, canReport = false,
                onTop = { Thread { Net.call("comment_top", mapOf("comment_id" to ((c.id ?: 0).toString()), "do" to if ((c.isTop ?: 0) == 1) "cancel" else "top")); load() }.start() },
                onDelete = { Thread { Net.call(if (adminMode) "admin_comment_delete" else "comment_delete", mapOf("comment_id" to ((c.id ?: 0).toString()))); load() }.start() },
                onReport = { },
                addEmoji = EmojiKit.soleToken(c.content ?: ""),
                onAddEmoji = {
                    EmojiKit.soleToken(c.content ?: "")?.let { t ->
                        if (EmojiKit.addToCustom(act, t)) Ui.toast(act, "已添加到我的表情")
                        else Ui.toast(act, "已经在我的表情里了")
                    }
                }
            )
        }

        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { onDismiss?.invoke() }
        dialog.setOnShowListener {
            val w = dialog.window ?: return@setOnShowListener
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The sheet takes 74% of the screen height, so a 2000px screen gives a 1480px sheet.
            val h = (act.resources.displayMetrics.heightPixels * 0.74f).toInt()
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h)
            w.setGravity(Gravity.BOTTOM); w.setDimAmount(0.35f); w.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // ADJUST_RESIZE makes the keyboard shrink the window instead of covering the input
            // bar.
            w.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private fun icon(t: String, cb: () -> Unit) = TextView(act).apply {
        text = t; textSize = 18f; setTextColor(Ui.c("#5E6B7A")); gravity = Gravity.CENTER
        setOnClickListener { cb() }
    }

    // 圆形图标按钮
    private fun iconRes(res: Int, cb: () -> Unit) = ImageView(act).apply {
        setImageResource(res)
        setColorFilter(Ui.c("#4F5C6B")); val p = dp(8); setPadding(p, p, p, p)
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Ui.c("#F2F4F7")) }
        // Only the image resource gets the upload label, and every other icon is labelled as
        // emoji.
        contentDescription = if (res == R.drawable.ic_image) "上传图片" else "表情"
        setOnClickListener { cb() }
    }

    // 视频浮层的快捷评论输入：modeIn=直开的面板模式（1=表情，2=图片），0=普通
    private fun quick(pid: Int, uid: Int, name: String, modeIn: Int = QuickComment.MODE_KEYBOARD) {
        // Passes the post id and reply target along with the panel mode and a dim of 0, because
        // this sheet already dims what is behind it, and reloads the list once the session
        // finishes.
        QuickComment.show(QuickComment.Session(act, postId, pid, uid, name, light = true, startMode = modeIn, dim = 0f) { load() })
    }

    private fun load() {
        Thread {
            // Only page 1 is requested, with a limit of 80.
            val r = Net.call("comments", mapOf("post_id" to postId.toString(), "page" to "1", "limit" to "80"))
            val d = Ui.data(r)
            val fetched = Net.list(d, "list", Comment::class.java)
            // The total falls back to the number of rows received when the field is missing, and
            // also when the data object is null.
            val t = d?.optInt("total", fetched.size) ?: fetched.size
            act.runOnUiThread {
                // Results can arrive after the activity has finished or the sheet has closed. In
                // that case no view is touched and onCount is not called.
                if (act.isFinishing || act.isDestroyed || !dialog.isShowing) return@runOnUiThread
                // comments is the same list given to the adapter's constructor, so it is refilled
                // here as well as passed to submit.
                total = t; comments.clear(); comments.addAll(fetched)
                adapter.submit(fetched)
                // A total of 0 shows just the label, and a total of 12 shows "评论 12".
                countView.text = if (t > 0) "评论 $t" else "评论"
                onCount(t)
                emptyView.visibility = if (fetched.isEmpty()) View.VISIBLE else View.GONE
                list.visibility = if (fetched.isEmpty()) View.GONE else View.VISIBLE
                endHint.enabled = fetched.isNotEmpty()
            }
        }.start()
    }
    // The dialog is shown before loading so the isShowing check in load() passes when the results
    // arrive.
    fun show() { dialog.show(); load() }
    // The result is truncated, so 18dp at a density of 2.75 is 49.5, which becomes 49px.
    private fun dp(v: Int) = (v * act.resources.displayMetrics.density).toInt()
}
