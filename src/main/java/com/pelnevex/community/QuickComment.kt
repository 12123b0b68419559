/*
 * Shows a bottom-anchored comment dialog for a post where the user types text, inserts emoji,
 * mentions a conversation peer and attaches up to nine uploaded images, then sends everything
 * through Net.call("comment_add"). Each Session holds the caller's options plus mutable state: the
 * picking flag, the in-flight upload count, the image URLs, and the current binding and dialog.
 * show wires the dialog to that state and registers the session in sessions under its postId. The
 * host activity must forward its onActivityResult here so that picked images reach upload, whose
 * result is applied inside Ui.post. Dismissing the dialog clears the binding and dialog and
 * removes the session, and every late callback checks for that.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.pelnevex.community.databinding.DialogQuickCommentBinding

import java.io.File
import java.io.FileOutputStream

// 通用快速评论：点打开 → 键盘弹出 → 表情/@/图片随时切换 → 键盘收起即关闭。
// 三模式：
//   MODE_KEYBOARD = 0 默认，弹键盘，表情图标开表情面板
//   MODE_EMOJI    = 1 直接打开表情面板（不弹键盘）
//   MODE_IMAGE    = 2 直接打开图片选择
object QuickComment {

    /**
     * Values for Session.startMode; show compares only against these, so any other value behaves
     * like the non-keyboard modes but opens neither the emoji panel nor the picker.
     */
    const val MODE_KEYBOARD = 0   // 弹键盘 + 表情图标
    const val MODE_EMOJI    = 1   // 直接表情面板
    const val MODE_IMAGE    = 2   // 直接图片选择

    /**
     * Request code that pick passes to startActivityForResult; onActivityResult returns false for
     * any other code, so the host can go on to its own handling.
     */
    const val REQ_PICK = 4012

    private val emojis = listOf(
        "\ud83d\ude00", "\ud83d\ude01", "\ud83d\ude02", "\ud83e\udd23", "\ud83d\ude0a", "\ud83d\ude0d",
        "\ud83d\ude18", "\ud83d\ude0e", "\ud83e\udd14", "\ud83d\ude0f", "\ud83d\ude34", "\ud83d\ude2d",
        "\ud83d\ude21", "\ud83e\udd7a", "\ud83d\ude31", "\ud83e\udd17", "\ud83d\udc4d", "\ud83d\udc4e",
        "\ud83d\udc4f", "\ud83d\ude4f", "\ud83d\udcaa", "\u2764\ufe0f", "\ud83d\udd25", "\ud83c\udf89",
        "\ud83c\udf39", "\ud83c\udf49", "\u2615", "\u2b50", "\ud83d\udcaf", "\ud83e\udd1d", "\ud83d\udc40",
        "\u2728"
    )

    // 按 postId 保存进行中的评论会话，各管各的，互不覆盖
    private val sessions = LinkedHashMap<Int, Session>()

    /**
     * Options fixed at construction. parentId and replyUserId are sent only when above zero, and a
     * dim of 0 or less turns dimming off.
     */
    class Session(
        val activity: Activity,
        val postId: Int,
        val parentId: Int = 0,
        val replyUserId: Int = 0,
        val replyName: String = "",
        val extra: Map<String, String> = emptyMap(),
        val light: Boolean = false,
        val showMention: Boolean = true,
        val startMode: Int = MODE_KEYBOARD,   // 打开时第一个生效的面板模式
        val dim: Float = 0.32f,               // 背景变暗强度（0 = 不变暗）
        val onSent: () -> Unit
    ) {
        // True from the moment pick launches the chooser until onActivityResult finds this
        // session; while true, pick refuses to start again and the keyboard-hidden auto-dismiss is
        // skipped, so leaving for the picker doesn't close the dialog.
        var picking = false
        // Number of uploads in flight: raised before each upload thread starts, lowered (never
        // below 0) when its result arrives; submit refuses to send while it is above zero.
        var uploading = 0
        // URLs returned by successful uploads, in the order they finished; they are appended to
        // the comment text on send.
        val images = mutableListOf<String>()
        // binding and dialog are non-null only between show and dismiss; background results check
        // them to skip work for a dialog that has already closed.
        var binding: DialogQuickCommentBinding? = null
        var dialog: Dialog? = null
    }

    // ---------- 入口 ----------

    fun show(session: Session) {
        // Not logged in: open the login screen and return without building the dialog or
        // registering the session.
        if (!Net.isLogin()) {
            session.activity.startActivity(Intent(session.activity, LoginActivity::class.java))
            return
        }
        val act = session.activity
        // A fresh binding on every show; storing it on the session is how renderImages,
        // updateState and submit reach the current views.
        val bind = DialogQuickCommentBinding.inflate(act.layoutInflater)
        session.binding = bind
        if (session.light) styleLight(act, bind)

        bind.btnMention.visibility = if (session.showMention) View.VISIBLE else View.GONE
        if (session.replyName.isNotBlank()) {
            bind.replyHint.visibility = View.VISIBLE
            bind.replyHint.text = "正在回复 @${session.replyName}"
        }
        // Rendering now makes any URLs already in session.images visible; with an empty list it
        // only hides the thumbnail strip.
        buildEmoji(session, bind)
        renderImages(session)

        // MODE_KEYBOARD：弹键盘；MODE_EMOJI / MODE_IMAGE：不弹键盘
        val showKeyboard = session.startMode == MODE_KEYBOARD
        // Emoji mode shows the panel up front; keyboard mode leaves it hidden until the emoji
        // button is tapped.
        if (session.startMode == MODE_EMOJI) bind.emojiPanel.visibility = View.VISIBLE

        bind.btnPick.setOnClickListener { pick(session) }    // 选择图片
        bind.btnMention.setOnClickListener { mention(session) }
        // 表情图标：切换表情面板 ↔ 键盘
        bind.btnEmoji.setOnClickListener {
            // The panel's current visibility decides the direction of the toggle: hidden means
            // open the panel, shown means go back to the keyboard.
            val opening = bind.emojiPanel.visibility != View.VISIBLE
            bind.emojiPanel.visibility = if (opening) View.VISIBLE else View.GONE
            if (opening) {
                // The keyboard is hidden and focus dropped when the panel opens; if the input kept
                // focus, the focus listener would not fire again to close the panel when the user
                // taps back into the field.
                keyboard(act, bind.input, false)        // 先收键盘
                bind.input.clearFocus()                 // 输入框让出焦点
            } else {
                // The keyboard is requested 120 ms after the panel is hidden, once the layout has
                // settled.
                bind.input.postDelayed({ keyboard(act, bind.input, true) }, 120) // 收面板 → 重新弹键盘
            }
        }
        // 点回输入框 → 关表情面板 → 弹键盘
        bind.input.setOnClickListener {
            // Tapping the input always closes the panel and asks for the keyboard again, even if
            // the field already has focus.
            bind.emojiPanel.visibility = View.GONE
            bind.input.postDelayed({ keyboard(act, bind.input, true) }, 120)
        }
        // 输入框获焦 → 关表情面板
        bind.input.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) bind.emojiPanel.visibility = View.GONE }
        // Sending goes through submit, which validates, builds the request and disables this
        // button until the reply comes back.
        bind.btnSend.setOnClickListener { submit(session) }

        val dlg = Dialog(act)
        session.dialog = dlg
        dlg.setContentView(bind.root)
        // Touching outside cancels the dialog, which runs the same dismiss cleanup as any other
        // close.
        dlg.setCanceledOnTouchOutside(true)
        dlg.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            w.setGravity(Gravity.BOTTOM)
            // With dim above zero the window darkens behind by that amount, e.g. the default
            // 0.32f; with 0f the flag is cleared so the screen behind stays unchanged.
            if (session.dim > 0f)
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND).also { w.setDimAmount(session.dim) }
            else
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND).also { w.setDimAmount(0f) }
            // ADJUST_RESIZE lets the bottom-anchored dialog move up above the keyboard; the
            // ALWAYS_VISIBLE or ALWAYS_HIDDEN state picks the initial keyboard for the chosen
            // mode.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                (if (showKeyboard) WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                else WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN))           // 表情/图片模式：不弹键盘
        }

        // 显示后再设一次软键盘状态，并按模式处理焦点
        dlg.setOnShowListener {
            // Once shown, the window switches to the plain VISIBLE/HIDDEN states, and focus and
            // the keyboard are set again to match the mode.
            dlg.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    (if (showKeyboard) WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    else WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN))
            if (showKeyboard) {
                bind.input.requestFocus()                 // 获焦 → 弹键盘
                // A second keyboard request 260 ms later, in case the first one came before the
                // window was ready.
                bind.input.postDelayed({ keyboard(act, bind.input, true) }, 260)   // 再补一次
            } else {
                bind.input.clearFocus()
                keyboard(act, bind.input, false)
            }
        }
        // 键盘收起 → 自动关闭（表情面板打开或正在选图时除外）
        // insets 监听：记录键盘高度，键盘从有到无时触发
        var imeShownBottom = 0
        // Watches the IME inset: a nonzero bottom, e.g. 800 px, is remembered; when a later pass
        // reports 0 after a nonzero value, the keyboard has just closed. Because it needs an
        // earlier nonzero value, insets that start without a keyboard never dismiss the dialog.
        ViewCompat.setOnApplyWindowInsetsListener(bind.root) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            when {
                ime > 0 -> imeShownBottom = ime
                imeShownBottom > 0 -> {
                    imeShownBottom = 0
                    // Auto-dismiss only in keyboard mode, only when no picker is pending and the
                    // emoji panel is closed (opening the panel hides the keyboard on purpose), and
                    // only while the dialog is still showing.
                    if (showKeyboard && !session.picking &&
                        bind.emojiPanel.visibility != View.VISIBLE &&
                        session.dialog?.isShowing == true)
                        dlg.dismiss()
                }
            }
            // Insets are returned unchanged so the views still get them.
            insets
        }
        // 全局布局监听：可见区域比根视图矮 15% 以上视为键盘可见，收起时同样自动关闭
        var imeWasVisible = false
        // A second way to detect the keyboard closing, by measuring the visible frame. Example:
        // root height 2000 px, visible frame 1100 px → h = 900 > 300 → visible; after the keyboard
        // hides, frame 1950 → h = 50 → not visible, which triggers the same dismiss check.
        val gl = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            bind.root.getWindowVisibleDisplayFrame(r)
            // Kept at 1 or more, so the ratio test still works before the first layout reports a
            // real height.
            val rootH = bind.root.rootView.height.coerceAtLeast(1)
            val h = rootH - (r.bottom - r.top).coerceAtLeast(0)
            val visible = h > rootH * 0.15f
            when {
                visible -> imeWasVisible = true
                imeWasVisible -> {                          // 可见 → 刚收键盘 ⇒ 自动关闭
                    imeWasVisible = false
                    if (showKeyboard && !session.picking &&
                        bind.emojiPanel.visibility != View.VISIBLE &&
                        session.dialog?.isShowing == true)
                        dlg.dismiss()
                }
            }
        }
        // Registered on the root's tree observer; the dismiss listener removes it.
        bind.root.viewTreeObserver.addOnGlobalLayoutListener(gl)
        // Dismiss cleanup: clearing binding and dialog stops pending uploads, mention lookups and
        // the delayed picker from touching views, and removing the map entry means a later picker
        // result for this postId only matches by activity.
        dlg.setOnDismissListener {
            try { bind.root.viewTreeObserver.removeOnGlobalLayoutListener(gl) } catch (_: Exception) {}
            keyboard(act, bind.input, false)              // 关闭时收键盘
            session.dialog = null
            session.binding = null
            sessions.remove(session.postId)
        }
        // 返回键：收键盘并关闭
        dlg.setOnKeyListener { _, k, e ->
            if (k == KeyEvent.KEYCODE_BACK && e.action == KeyEvent.ACTION_UP) {
                keyboard(act, bind.input, false)          // 收键盘
                dlg.dismiss()
                true
            } else false
        }
        // The width and height are set after show, so the dialog spans the full screen width and
        // wraps its content.
        dlg.show()
        dlg.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        // Focus is requested at once and the keyboard 420 ms later, which backs up the requests
        // from the show listener.
        if (showKeyboard) {
            // 焦点放稳，再延时弹键盘
            bind.input.requestFocus()
            bind.input.postDelayed({ keyboard(act, bind.input, true) }, 420)
        } else {
            // 表情/图片模式：不留焦点、不弹键盘
            bind.input.clearFocus()
            keyboard(act, bind.input, false)
        }
        // Image mode opens the picker 260 ms after showing, and only if the dialog is still up by
        // then.
        if (session.startMode == MODE_IMAGE)              // 图片模式：打开后延时直接选图
            bind.root.postDelayed({
                if (session.binding != null && session.dialog?.isShowing == true) pick(session)
            }, 260)
        // Registered last, keyed by postId; showing again for the same postId replaces the earlier
        // entry.
        sessions[session.postId] = session
    }

    // ---------- 浅色风格（白底）----------

    private fun styleLight(act: Activity, bind: DialogQuickCommentBinding) {
        // An 18 dp radius on the first four cornerRadii values, which GradientDrawable uses for
        // the top-left and top-right corners, so only the top edge of the sheet is rounded.
        val r = Ui.dp(act, 18).toFloat()
        bind.root.background = GradientDrawable().apply {
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            setColor(Color.WHITE)
        }
        bind.replyHint.setTextColor(Ui.c("#8A96A3"))
        bind.input.setTextColor(Ui.c("#17202B"))
        bind.input.setHintTextColor(Ui.c("#A3ADB8"))
        bind.input.background = GradientDrawable().apply {
            cornerRadius = Ui.dp(act, 12).toFloat()
            setColor(Ui.c("#F4F6F8"))
        }
        bind.btnEmoji.setTextColor(Ui.c("#5E6B7A"))
        bind.btnMention.setTextColor(Ui.c("#5E6B7A"))
        bind.btnPick.setTextColor(Ui.c("#5E6B7A"))
        bind.uploadState.setTextColor(Ui.c("#93A0AE"))
    }

    // 显示/隐藏软键盘
    private fun keyboard(act: Activity, v: View, show: Boolean) {
        (act.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            // Showing uses SHOW_IMPLICIT on the given view; hiding goes through that view's window
            // token with no flags.
            if (show) showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            else hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    // ---------- 表情面板 ----------

    // 点表情插入输入框
    private fun buildEmoji(session: Session, bind: DialogQuickCommentBinding) {
        // Each emoji tapped in the panel is inserted into the input by EmojiKit.insert.
        EmojiKit.panel(session.activity, bind.emojiPanel, true) { emoji ->
            EmojiKit.insert(bind.input, emoji)
        }
    }

    // ---------- @ 好友面板 ----------

    private var mentionDialog: Dialog? = null

    /**
     * Fetches the conversation list on a background thread; the result is handled inside Ui.post
     * and dropped if the comment dialog closed in the meantime.
     */
    private fun mention(session: Session) {
        val act = session.activity
        Thread {
            val r = Net.call("conversations")
            val list = Net.list(Ui.data(r), "list", Conversation::class.java)
            Ui.post {
                if (session.binding == null || session.dialog?.isShowing != true) return@post
                // 只留有效好友，按最近对话时间降序
                val people = list.filter { (it.peer?.id ?: -1) >= 0 }
                    .sortedByDescending { it.lastTime ?: "" }
                // No usable peers: a toast is shown and the mention sheet does not open.
                if (people.isEmpty()) {
                    Ui.toast(act, "还没有聊过天的好友")
                    return@post
                }
                showMentionDialog(session, people)
            }
        }.start()
    }

    // @ 好友列表面板：底部弹出，高度随好友数自适应
    private fun showMentionDialog(session: Session, people: List<Conversation>) {
        val act = session.activity
        // The screen density turns 36 dp into pixels for the avatar, e.g. 108 px at density 3.
        val density = act.resources.displayMetrics.density
        val sl = ScrollView(act).apply { setBackgroundColor(Color.WHITE) }
        val list = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, Ui.dp(act, 8), 0, Ui.dp(act, 8))
        }
        sl.addView(list)
        people.forEach { c ->
            val peer = c.peer ?: return@forEach
            val row = LinearLayout(act).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(Ui.dp(act, 16), Ui.dp(act, 9), Ui.dp(act, 16), Ui.dp(act, 9))
            }
            // 头像
            row.addView(ImageView(act).apply {
                layoutParams = LinearLayout.LayoutParams((36 * density).toInt(), (36 * density).toInt())
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = act.getDrawable(R.drawable.bg_circle_gray)
                Ui.avatar(this, Ui.authorAvatar(peer))
            })
            val col = LinearLayout(act).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(Ui.dp(act, 10), 0, 0, 0)
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            col.addView(TextView(act).apply {
                text = peer.displayName(); textSize = 13.5f
                setTextColor(Ui.c("#17202B"))
            })
            col.addView(TextView(act).apply {
                text = c.timeText ?: ""; textSize = 10f
                setTextColor(Ui.c("#9AA5B1"))
            })
            row.addView(col)
            row.setOnClickListener {
                // The mention text "@name " goes in at the cursor; a selectionStart of -1 (no
                // cursor) becomes 0, and the cursor is then placed after the inserted text,
                // limited to the text length.
                val at = session.binding?.input?.selectionStart?.coerceAtLeast(0) ?: 0
                val ins = "@${peer.displayName()} "
                session.binding?.input?.text?.insert(at, ins)
                session.binding?.input?.let {
                    it.setSelection((at + ins.length).coerceAtMost(it.text.length))
                }
                // Closes the sheet through the shared mentionDialog field, which is always the
                // sheet most recently shown.
                mentionDialog?.dismiss()
            }
            list.addView(row)
        }

        // 根 = 标题 + 列表
        val dlg = Dialog(act)
        mentionDialog = dlg
        val body = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        body.addView(TextView(act).apply {
            text = "选择要提醒的好友"; textSize = 13f
            setTextColor(Ui.c("#8A94A0"))
            setPadding(Ui.dp(act, 16), Ui.dp(act, 14), Ui.dp(act, 16), Ui.dp(act, 6))
        })
        // Height 0 with weight 1 lets the scroll list take whatever is left below the title inside
        // the fixed window height set after show.
        body.addView(sl, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))   // 权重：列表占满标题外的余量
        dlg.setContentView(body)
        dlg.setCanceledOnTouchOutside(true)
        dlg.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            w.setGravity(Gravity.BOTTOM)
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            w.setDimAmount(0.28f)
            // ADJUST_NOTHING keeps this sheet where it is if the keyboard from the comment dialog
            // is still up.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        dlg.show()
        // 高度：按好友数自适应，上限屏高 50%
        val shown = people.count { it.peer != null }
        // 42 dp for the title and padding plus 54 dp per row. At density 3 with 5 peers: 126 + 5 ×
        // 162 = 936 px; with a 2400 px screen the cap is 1200, so 936 is used, while 10 peers
        // (1746 px) would be cut to 1200.
        val listH = (Ui.dp(act, 42) + Ui.dp(act, 54) * shown)
        val h = (listH).coerceAtMost((act.resources.displayMetrics.heightPixels * 0.50).toInt())
        dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h)
        // Clearing the field keeps row taps from reaching a sheet that has already closed.
        dlg.setOnDismissListener { mentionDialog = null }
    }

    // ---------- 图片：选 + 上传 ----------

    private fun pick(session: Session) {
        // Refuses while a picker is pending or when nine images are already attached.
        if (session.picking) return
        if (session.images.size >= 9) return
        session.picking = true   // 防抖：结果返回前只起一次选择器
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"; addCategory(Intent.CATEGORY_OPENABLE)
            // Multiple selection is allowed; onActivityResult reads the multiple results from
            // clipData.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // 挂在 Activity 上，结果经 onActivityResult 转发回来
        session.activity.startActivityForResult(
            Intent.createChooser(intent, "选择图片"), REQ_PICK)
    }

    // Activity 转发选图结果：调用侧 onActivityResult 转发到此
    fun onActivityResult(act: Activity, requestCode: Int, resultCode: Int, data: Intent?, postId: Int): Boolean {
        // Returns false only for other request codes; true means the result was consumed here,
        // whether or not it was used.
        if (requestCode != REQ_PICK) return false
        // 按 postId 命中，找不到就按 activity 匹配
        var session = sessions[postId]
        // Falls back to the first session, in insertion order, whose activity is the same
        // instance.
        if (session == null) session = sessions.values.firstOrNull { it.activity === act }
        if (session == null) return true   // 评论会话已结束，消费事件即止
        // picking is cleared before the result check, so a cancelled picker still lets pick run
        // again and lets the keyboard auto-dismiss work again.
        session.picking = false   // 先解除防抖
        if (resultCode != Activity.RESULT_OK || data == null) return true
        if (session.binding == null) return true
        val uris = mutableListOf<Uri>()
        val clip = data.clipData
        // A multiple selection arrives in clipData and a single one in data.
        if (clip != null) for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        else data.data?.let { uris.add(it) }
        // Only as many as the free slots: with 6 images attached and 5 chosen, just the first 3
        // are uploaded.
        uris.take((9 - session.images.size - session.uploading).coerceAtLeast(0)).forEach { upload(session, it) }
        return true
    }

    private fun upload(session: Session, uri: Uri) {
        val act = session.activity
        // The image is copied into the cache first; if that fails, a toast is shown and the upload
        // count is left unchanged.
        val path = copyToCache(act, uri) ?: run { Ui.toast(act, "读取图片失败"); return }
        // The count goes up before the thread starts, so the status line shows the uploading text
        // right away.
        session.uploading++
        updateState(session)
        Thread {
            val r = Net.upload(File(path))
            // A missing data object or url field gives "", which is treated as a failure below.
            val url = Ui.data(r)?.optString("url", "") ?: ""
            Ui.post {
                session.uploading = (session.uploading - 1).coerceAtLeast(0)
                // Success needs code 1 and a non-blank URL; otherwise the server message is shown
                // as a toast. Either way, renderImages and updateState do nothing if the dialog
                // has closed.
                if (Ui.code(r) == 1 && url.isNotBlank()) {
                    session.images.add(url)
                } else Ui.toast(act, Ui.msg(r))
                renderImages(session)
                updateState(session)
            }
        }.start()
    }

    /**
     * Copies the stream into a uniquely named cache file with a .jpg suffix whatever the real
     * type; a null stream or any exception gives null.
     */
    private fun copyToCache(act: Activity, uri: Uri): String? = try {
        val ins = act.contentResolver.openInputStream(uri) ?: return null
        val f = ins.use { i ->
            val tmp = File.createTempFile("quick_comment_", ".jpg", act.cacheDir)
            FileOutputStream(tmp).use { i.copyTo(it) }
            tmp
        }
        f.absolutePath
    } catch (e: Exception) { null }

    // ---------- 缩略图 ----------

    private fun renderImages(session: Session) {
        val bind = session.binding ?: return
        val act = session.activity
        bind.imageRow.removeAllViews()
        // No images: the strip is hidden and no "+" tile is added.
        if (session.images.isEmpty()) { bind.imageScroll.visibility = View.GONE; return }
        bind.imageScroll.visibility = View.VISIBLE
        // Thumbnails are 62 dp square with an 8 dp end margin, converted to pixels with the screen
        // density.
        val size = (62 * act.resources.displayMetrics.density).toInt()
        session.images.forEachIndexed { i, url ->
            bind.imageRow.addView(ImageView(act).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    marginEnd = (8 * act.resources.displayMetrics.density).toInt()
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                Ui.load(this, url, 8)
                // 点图预览；长按移除
                setOnClickListener { Ui.preview(act, session.images, i) }
                // Long-press removes the image at index i and rebuilds the row, so each rebuild
                // assigns fresh indices to the remaining images.
                setOnLongClickListener {
                    session.images.removeAt(i); renderImages(session); updateState(session); true
                }
            })
        }
        // The "+" tile appears only while fewer than nine images are attached, and it opens the
        // picker again.
        if (session.images.size < 9) {
            bind.imageRow.addView(TextView(act).apply {
                layoutParams = LinearLayout.LayoutParams(size, size)
                background = act.getDrawable(R.drawable.bg_input)
                gravity = Gravity.CENTER; text = "+"; textSize = 24f
                setTextColor(act.getColor(R.color.hint))
                setOnClickListener { pick(session) }
            })
        }
    }

    private fun updateState(session: Session) {
        val bind = session.binding ?: return
        // Uploading takes priority: while any upload is in flight the hint about removing images
        // is not shown.
        bind.uploadState.text = when {
            session.uploading > 0 -> "图片上传中…"
            session.images.isNotEmpty() -> "长按可移除"
            else -> ""
        }
    }

    // ---------- 发送 ----------

    private fun submit(session: Session) {
        val bind = session.binding ?: return
        val act = session.activity
        var text = bind.input.text.toString().trim()
        // Blank text is allowed when at least one image is attached.
        if (text.isEmpty() && session.images.isEmpty()) {
            Ui.toast(act, "评论内容不能为空"); return
        }
        // Sending is blocked until every upload has finished, so no image is left out of the text.
        if (session.uploading > 0) { Ui.toast(act, "图片上传中，请稍候"); return }
        // 图片链接以 [img] 标签拼进正文
        session.images.forEach { text += (if (text.isBlank()) "" else "\n") + "[img]$it[/img]" }

        // Disabled so a second tap can't send twice; it is enabled again when the reply arrives,
        // whether or not the send succeeded.
        bind.btnSend.isEnabled = false
        val params = mutableMapOf("post_id" to session.postId.toString(), "content" to text)
        if (session.parentId > 0) params["parent_id"] = session.parentId.toString()
        if (session.replyUserId > 0) params["reply_user_id"] = session.replyUserId.toString()
        // extra is applied after the built fields, so a matching key such as "content" replaces
        // them.
        params.putAll(session.extra)
        // 附带缓存的位置
        val location = Loc.cached(act)
        // Location is added last, and only when a cached value is non-blank, so it overrides any
        // "location" in extra.
        if (location.isNotBlank()) params["location"] = location
        Thread {
            val r = Net.call("comment_add", params)
            Ui.post {
                bind.btnSend.isEnabled = true
                Ui.toast(act, Ui.msg(r))
                // On success the dialog closes (running the dismiss cleanup) and then onSent runs;
                // on failure the dialog stays open with the text kept.
                if (Ui.code(r) == 1) {
                    session.dialog?.dismiss()
                    session.onSent()
                }
            }
        }.start()
    }
}
