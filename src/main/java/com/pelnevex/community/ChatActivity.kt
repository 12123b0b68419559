/*
 * Runs a one-to-one chat screen with a peer identified by an integer id, where id 0 is the
 * official administrator window that also offers service QR codes and FAQ cards. Cached messages
 * from ChatStore are shown first. A background load() then fetches the server copy, reconciles the
 * cache and posts the refreshed list to the UI, and a Runnable repeats that silent refresh every
 * 2500 ms while polling is true. Text, big emoji, images, voice notes and QR images all go through
 * sendContent(), which calls message_send and reloads on success. The long-press menu,
 * multi-select, quoting and the hold-to-talk recorder share the activity's mutable fields, which
 * are only touched from UI callbacks or Ui.post blocks.
 */
package com.pelnevex.community

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnevex.community.databinding.ActivityChatBinding
import java.io.File
import org.json.JSONArray

class ChatActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; dispatchTouchEvent checks ::b.isInitialized instead of assuming it is
     * set.
     */
    internal lateinit var b: ActivityChatBinding
    /**
     * In-memory copy the adapter renders. loadLocal and load replace it wholesale inside Ui.post,
     * and removeMessage trims it by index.
     */
    internal val list = mutableListOf<ChatMessage>()
    internal lateinit var adapter: ChatAdapter
    /**
     * 0 selects the official administrator conversation and positive values are real users.
     * Negative values hide the more button and make openHome do nothing.
     */
    internal var peerId = 0
    internal var peerName = "私信"
    internal var peerAvatar: String? = null
    // 官方客服二维码地址(空=未配置)
    internal var serviceWechatUrl = ""
    /**
     * Like serviceWechatUrl, it only gets a value from load() when peerId is 0 and is reset to
     * blank otherwise; blank makes its button show a toast instead of sending.
     */
    internal var serviceOfficialUrl = ""
    /**
     * 1 means true; both come from the peer object in load() and fall back to 0 when the response
     * has no peer. styleRelation reads them.
     */
    internal var isFollowed = 0
    internal var followsMe = 0
    /**
     * When positive, this and srcCircle are attached as post_id and circle_id to every message
     * sent from this screen.
     */
    internal var srcPost = 0
    internal var srcCircle = 0
    /**
     * The message being quoted. Its id, plus the current quote bar label, go with the next text or
     * big-emoji send, and it is cleared after any successful send.
     */
    internal var quoting: ChatMessage? = null
    /**
     * Set true in onCreate and false in onDestroy; poll checks it so a callback that still fires
     * after destroy does nothing.
     */
    private var polling = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each silent load(false), so one chain keeps running. onResume removes
     * it before reposting to avoid a second chain.
     */
    private val poll = object : Runnable {
        override fun run() {
            if (!polling) return
            // 后台定时拉取,静默刷新
            load(false)
            handler.postDelayed(this, 2500)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityChatBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Runs before the login check because it needs b.root and window setup even when the
        // screen finishes at once.
        setupInsets()

        // Finishing here, before extras are read, means no load, cache read or polling ever starts
        // for a logged-out user.
        if (!Net.isLogin()) {
            Ui.needLogin(this); finish(); return
        }
        peerId = intent.getIntExtra("peer_id", 0)
        // 未传昵称时:peer_id=0 固定为官方入口;其余默认"私信"
        peerName = intent.getStringExtra("peer_name") ?: if (peerId == 0) "官方管理员" else "私信"
        peerAvatar = intent.getStringExtra("peer_avatar")
        srcPost = intent.getIntExtra("post_id", 0)
        srcCircle = intent.getIntExtra("circle_id", 0)
        b.title.text = peerName
        // The tag shows for the official id 0 and for any non-positive id.
        b.titleTag.visibility = if (peerId <= 0) View.VISIBLE else View.GONE
        b.title.setOnClickListener { openHome() }
        b.peerAvatar.setOnClickListener { openHome() }
        b.btnBack.setOnClickListener {
            // While multi-select is on, back leaves selection mode instead of closing the chat.
            if (selectMode) exitSelect() else finish()
        }
        b.btnFollowBack.setOnClickListener { followBack() }
        b.btnFollowBack.visibility = View.GONE
        b.btnFollowHint.setOnClickListener { followBack() }
        b.btnFollowHintClose.setOnClickListener {
            // 记住用户已关闭该会话的关注横条
            getSharedPreferences("chat_follow_hint", Context.MODE_PRIVATE)
                .edit().putBoolean("p_$peerId", true).apply()
            // The preference key is p_<peerId>, the same key styleRelation reads, so dismissal is
            // remembered per conversation.
            b.followBanner.visibility = View.GONE
        }
        // 仅真实私信(peer>0)才可"更多"进聊天信息页
        b.btnMore.visibility = if (peerId > 0) View.VISIBLE else View.GONE
        b.btnMore.setOnClickListener { openProfile() }
        b.btnSearch.setOnClickListener { openChatSearch() }
        Ui.avatar(b.peerAvatar, peerAvatar)
        b.peerAvatar.setOnClickListener { openHome() }

        // The last callback gets whether the tapped avatar is mine. Own avatars open the logged-in
        // user's profile only when that id is positive; peer avatars go through openHome.
        adapter = ChatAdapter(list, peerName, peerAvatar, displayAvatar(Net.user()),
            { m, anchor -> showMessageMenu(m, anchor) },
            { mine -> if (mine) Net.user()?.id?.let { if (it > 0) startActivity(ProfileActivity.intent(this, it)) }
                      else openHome() })
        b.rv.layoutManager = LinearLayoutManager(this)
        b.rv.adapter = adapter
        // 点引用/转发卡打开原内容(帖子详情 / 圈子主页)
        adapter.onOpenPost = { id -> if (id > 0) startActivity(PostDetailActivity.intent(this, id)) }
        adapter.onOpenCircle = { id -> if (id > 0) startActivity(CircleDetailActivity.intent(this, id)) }
        adapter.onOpenUser = { id -> if (id > 0) startActivity(ProfileActivity.intent(this, id)) }
        adapter.onJumpQuote = { id -> jumpToMessage(id) }
        adapter.onOpenChatLog = { id -> startActivity(ChatLogActivity.intent(this, id)) }
        // 点语音气泡播放录音,播放状态变化时刷新气泡
        adapter.onPlayVoice = { url -> ChatVoice.play(url,
            { runOnUiThread { adapter.notifyDataSetChanged() } },
            { runOnUiThread { adapter.notifyDataSetChanged() } }) }
        // 多选模式下切换选中
        adapter.onToggleSelect = { m -> toggleSelect(m) }
        // 点常用问题 → 直接作为消息发出
        adapter.onAskFaq = { q -> sendContent(q) }
        b.btnSelectCancel.setOnClickListener { exitSelect() }
        b.btnSelectForward.setOnClickListener { forwardSelected() }
        b.btnSelectDelete.setOnClickListener { deleteSelected() }
        b.btnSend.setOnClickListener { send() }
        b.quoteClose.setOnClickListener { clearQuote() }
        b.quoteText.setOnClickListener { quoting?.let { jumpToMessage(it.id ?: 0) } }
        b.btnImage.setOnClickListener { pickImage() }
        // 官方管理员窗口的两个二维码入口:一键把"客服微信/微信公众号"二维码发成图片消息
        b.btnServiceWechat.setOnClickListener {
            if (serviceWechatUrl.isBlank()) Ui.toast(this, "客服微信暂未配置")
            else sendServiceQr("wechat")
        }
        b.btnServiceOfficial.setOnClickListener {
            if (serviceOfficialUrl.isBlank()) Ui.toast(this, "微信公众号暂未配置")
            else sendServiceQr("official")
        }
        // 语音/键盘切换
        b.btnVoice.setOnClickListener { toggleVoiceMode() }
        b.btnVoice.alpha = 0.62f
        // 长按录音:按下开始录(上滑取消,跟随手指浮层 + 实时计时),松开发送
        b.btnTalk.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The starting screen Y is the reference for the swipe-up cancel distance
                    // measured in ACTION_MOVE.
                    voiceTouchY = e.rawY
                    voiceCancelArmed = false
                    // Without microphone permission it only requests it and toasts. The following
                    // ACTION_UP then reaches finishVoice, which returns at once because recording
                    // is still false.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 7011)
                        Ui.toast(this, "请先允许麦克风权限，再按住说话")
                    } else {
                        startVoice(v)
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    // A cancel armed during the drag discards the recording; otherwise finishVoice
                    // stops, checks and uploads it.
                    if (recording && voiceCancelArmed) { cancelVoice(); Ui.toast(this, "已取消发送") }
                    else finishVoice(v)
                    voiceCancelArmed = false; true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (recording) {
                        // Arming needs more than 64 dp of upward travel, and disarming needs a
                        // return below 42 dp, so jitter near one threshold does not flip the hint.
                        // Example: dragging up 70 dp arms, easing back to 50 dp stays armed, and
                        // 40 dp disarms.
                        val dy = voiceTouchY - e.rawY           // 上滑为正
                        if (!voiceCancelArmed && dy > Ui.dp(this, 64)) {
                            voiceCancelArmed = true
                            voiceHint?.text = "松开取消"; voiceHint?.setTextColor(Color.parseColor("#FFFF8080"))
                        } else if (voiceCancelArmed && dy < Ui.dp(this, 42)) {
                            voiceCancelArmed = false
                            voiceHint?.text = "松开发送 · 上滑取消"; voiceHint?.setTextColor(Color.parseColor("#B3FFFFFF"))
                        }
                    }; true
                }
                // A system-cancelled gesture always discards the recording.
                MotionEvent.ACTION_CANCEL -> { v.animate().scaleX(1f).scaleY(1f).setDuration(100).start(); cancelVoice(); voiceCancelArmed = false; true }
                else -> false
            }
        }

        b.btnEmoji.setOnClickListener {
            // 点笑脸=收键盘+弹表情面板;再次点击=收起并弹回键盘
            val show = b.emojiPanel.visibility != View.VISIBLE
            b.emojiPanel.visibility = if (show) View.VISIBLE else View.GONE
            if (show) { Ui.hideKeyboard(this); b.input.clearFocus() }
            else b.input.postDelayed({ Ui.showKeyboard(this, b.input) }, 120)
        }
        // 打开键盘(点输入框/获焦)时收起表情面板;收面板时补弹键盘
        b.input.setOnClickListener {
            b.emojiPanel.visibility = View.GONE
            b.input.postDelayed({ Ui.showKeyboard(this, b.input) }, 120)
        }
        b.input.setOnFocusChangeListener { _, focus -> if (focus) b.emojiPanel.visibility = View.GONE }
        // In voice mode the send button stays hidden and the image button shown. Otherwise
        // non-blank text shows send and hides image, and empty text does the reverse.
        b.input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val hasText = !s.isNullOrBlank()
                if (voiceMode) { b.btnSend.visibility = View.GONE; b.btnImage.visibility = View.VISIBLE }
                else { b.btnSend.visibility = if (hasText) View.VISIBLE else View.GONE
                       b.btnImage.visibility = if (hasText) View.GONE else View.VISIBLE }
            }
            override fun beforeTextChanged(s: CharSequence?, i: Int, c: Int, a: Int) {}
            // Inside this override the parameter named b is an Int that shadows the binding field.
            override fun onTextChanged(s: CharSequence?, i: Int, b: Int, c: Int) {}
        })
        // Starts hidden because the input starts empty and the watcher has not run yet.
        b.btnSend.visibility = View.GONE
        setupEmoji()
        // 点聊天消息区:收起表情面板和键盘
        b.rv.setOnTouchListener { _, ev ->
            if (ev.actionMasked == MotionEvent.ACTION_DOWN && b.emojiPanel.visibility == View.VISIBLE) {
                b.emojiPanel.visibility = View.GONE; b.input.clearFocus(); Ui.hideKeyboard(this)
            }
            false
        }
        // Cached messages show first, then load(true) fetches the server copy; both run on their
        // own threads and both scroll to the newest message.
        loadLocal(true)
        load(true)
        // 定时轮询,静默刷新消息
        polling = true
        // The first silent poll comes 2500 ms after the initial load.
        handler.postDelayed(poll, 2500)
    }

    // 点到表情面板上方时收起面板和键盘;按下时关闭消息菜单
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 语音模式下点消息区与输入栏之间:切回键盘
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && ::b.isInitialized && voiceMode) {
            val loc = IntArray(2); val locB = IntArray(2)
            b.rv.getLocationOnScreen(loc); b.inputBar.getLocationOnScreen(locB)
            if (ev.rawY >= loc[1] && ev.rawY < locB[1]) { toggleVoiceMode(); return true }
        }
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Every press closes any open message menu before the checks below.
            ChatMessageMenu.dismiss()
        }
        // A press above the emoji panel's top edge closes the panel and keyboard but still passes
        // the event on.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && ::b.isInitialized && b.emojiPanel.visibility == View.VISIBLE) {
            val p = IntArray(2); b.emojiPanel.getLocationOnScreen(p)
            if (ev.rawY < p[1]) { b.emojiPanel.visibility = View.GONE; b.input.clearFocus(); Ui.hideKeyboard(this) }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setupInsets() {
        // With ADJUST_NOTHING and edge-to-edge drawing the window is not resized for the keyboard.
        // The listener instead pads the root's bottom by the larger of the navigation bar and IME
        // insets. Example: with a 48 px bar and a 900 px keyboard the padding is 900, and once the
        // keyboard closes it is 48.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, b.root).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        ViewCompat.setOnApplyWindowInsetsListener(b.root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            v.setPadding(0, bars.top, 0, maxOf(bars.bottom, ime.bottom))
            // 键盘弹起时自动滚到最新消息，保证当前聊天内容可见
            if (ime.bottom > 0) v.post { scrollToLatest() }
            insets
        }
    }

    internal fun scrollToLatest() {
        // An empty adapter would make last equal -1, so it returns early.
        if (adapter.itemCount <= 0) return
        val last = adapter.itemCount - 1
        b.rv.scrollToPosition(last)
        // scrollToPosition only brings the last item into view, and the posted scrollBy of a full
        // list height then pushes to the very end so a tall last bubble shows its bottom.
        b.rv.post { b.rv.scrollBy(0, b.rv.height) } // 补齐键盘导致的可视区变化
    }

    override fun onResume() {
        super.onResume()
        // 从子页返回时重启轮询
        if (polling) { load(false); handler.removeCallbacks(poll); handler.postDelayed(poll, 2500) }
    }

    /**
     * Polling stops first, then every pending handler callback (poll and voiceTick) is dropped,
     * any recording is discarded and playback stops.
     */
    override fun onDestroy() { polling = false; handler.removeCallbacksAndMessages(null); cancelVoice(); ChatVoice.stop(); super.onDestroy() }

    /**
     * Reads the cache off the main thread. An empty cache leaves the current list untouched
     * instead of clearing it.
     */
    private fun loadLocal(scroll: Boolean = false) {
        Thread {
            val local = ChatStore.load(peerId)
            if (local.isEmpty()) return@Thread
            Ui.post {
                list.clear(); list.addAll(local); adapter.notifyDataSetChanged()
                if (scroll) scrollToLatest()
            }
        }.start()
    }

    internal fun load(scroll: Boolean) {
        Thread {
            // Runs on a background thread; every field and view update waits for the Ui.post block
            // below.
            val res = Net.call("chat", mapOf("peer_id" to peerId.toString()))
            val d = Ui.data(res)
            val messages = Net.list(d, "list", ChatMessage::class.java)
            val peer = Net.one(d, "peer", User::class.java)
            // Defaults to 7 when the data object or the retention_days field is missing.
            val retention = d?.optInt("retention_days", 7) ?: 7
            // code==1 时用服务端结果更新本地缓存,否则只读本地
            val rendered = if (Ui.code(res) == 1) {
                val name = peer?.let { displayName(it) } ?: peerName
                val avatar = peer?.let { displayAvatar(it) } ?: peerAvatar
                ChatStore.saveAll(peerId, name, avatar, messages)
                ChatStore.reconcile(peerId, messages, retention)
                ChatStore.load(peerId)
            } else ChatStore.load(peerId)
            Ui.post {
                isFollowed = peer?.followed ?: 0
                followsMe = peer?.followsMe ?: 0
                // Only the official window gets QR URLs and FAQ cards; other peers clear both.
                if (peerId == 0) {
                    serviceWechatUrl = d?.optString("service_wechat_url", "") ?: ""
                    serviceOfficialUrl = d?.optString("service_official_url", "") ?: ""
                    renderFaq(d?.optJSONArray("faqs"))
                } else {
                    serviceWechatUrl = ""; serviceOfficialUrl = ""
                    adapter.showFaq(emptyList())
                }
                styleRelation()
                // The whole list is replaced and notified at once, which is why silent polls do
                // not change the scroll position unless scroll is true.
                list.clear(); list.addAll(rendered); adapter.notifyDataSetChanged()
                if (scroll) scrollToLatest()
            }
        }.start()
    }

    /** 官方窗口的"常用问题"快捷卡(最多 5 条);非官方窗口不显示。 */
    internal fun renderFaq(arr: JSONArray?) {
        // Non-official windows, a missing array and an empty array all clear the cards.
        if (peerId != 0 || arr == null || arr.length() == 0) { adapter.showFaq(emptyList()); return }
        val qs = ArrayList<String>()
        // Only the first five entries are read and blank questions are dropped. Example: seven
        // entries with the second one blank show four cards.
        for (i in 0 until minOf(arr.length(), 5)) {
            val q = arr.optJSONObject(i)?.optString("q", "")?.trim() ?: ""
            if (q.isNotBlank()) qs.add(q)
        }
        adapter.showFaq(qs)
    }

    private fun setupEmoji() {
        // 表情盘:大表情直接发出,小表情插入输入框
        EmojiKit.panelAll(this, b.emojiPanel) { emoji, big ->
            if (big) sendBigEmoji(emoji) else insertEmoji(emoji)
        }
    }

    /** 大表情作为单独一条消息发出,带上当前引用。 */
    private fun sendBigEmoji(emoji: String) {
        val qid = quoting?.id ?: 0
        // The quote_text sent is the whole quote bar label built by quoteMessage, including its
        // who prefix.
        val qtext = if (qid > 0) b.quoteText.text.toString() else ""
        sendContent(emoji, qid, qtext)
    }

    private fun insertEmoji(emoji: String) {
        EmojiKit.insert(b.input, emoji)
    }

    /** 长按菜单:每个键带图标+标签;撤回只在自己消息上出现。 */
    private fun showMessageMenu(m: ChatMessage, anchor: View? = null) {
        if (!Net.isLogin()) { Ui.needLogin(this); return }
        // Messages without a positive id get no menu, because recall, delete, quote jumps and
        // selection all work by id.
        if ((m.id ?: 0) <= 0) { Ui.toast(this, "消息同步中，请稍后再试"); return }
        val mine = m.isMine == 1
        val items = ArrayList<ChatMessageMenu.Item>()
        // 纯单表情消息 → 可收藏到「我的表情」
        EmojiKit.soleToken(m.content ?: "")?.let { tok ->
            items.add(ChatMessageMenu.Item(R.drawable.ic_emoji_add, "添加") {
                if (EmojiKit.addToCustom(this, tok)) Ui.toast(this, "已添加到我的表情")
                else Ui.toast(this, "已经在我的表情里了")
            })
        }
        items.add(ChatMessageMenu.Item(R.drawable.ic_menu_copy, "复制") { copyMessage(m) })
        items.add(ChatMessageMenu.Item(R.drawable.ic_quote, "引用") { quoteMessage(m) })
        items.add(ChatMessageMenu.Item(R.drawable.ic_forward, "转发") { ForwardSheet.pick(this, m) })
        items.add(ChatMessageMenu.Item(R.drawable.ic_multi, "多选") { enterSelect(m) })
        // Recall is only offered on messages where isMine is 1.
        if (mine) items.add(ChatMessageMenu.Item(R.drawable.ic_recall, "撤回") { recall(m) })
        items.add(ChatMessageMenu.Item(R.drawable.ic_menu_delete, "删除") { deleteMessage(m) })
        ChatMessageMenu.show(this, items, anchor)
    }

    /**
     * Text after RichText.clean and EmojiKit.plain, trimmed; copying and quote previews use it,
     * and search applies the same two steps.
     */
    private fun messageText(m: ChatMessage): String = EmojiKit.plain(RichText.clean(m.content)).trim()

    /**
     * Example: an image-only message yields "[图片]", and a message with neither text nor images
     * yields "[消息]".
     */
    private fun messagePreview(m: ChatMessage): String {
        val text = messageText(m)
        if (text.isNotBlank()) return text
        return if (RichText.images(m.content).isNotEmpty()) "[图片]" else "[消息]"
    }

    private fun copyMessage(m: ChatMessage) {
        // With no text, the first image URL is copied instead.
        val text = messageText(m).ifBlank { RichText.images(m.content).firstOrNull().orEmpty() }
        if (text.isBlank()) { Ui.toast(this, "这条消息没有可复制的内容"); return }
        try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("chat", text))
            Ui.toast(this, "已复制")
        } catch (e: Exception) {
            Ui.toast(this, "复制失败")
        }
    }

    private fun quoteMessage(m: ChatMessage) {
        // The label built here is reused as quote_text when the next message is sent.
        quoting = m
        val who = if (m.isMine == 1) "我" else peerName
        b.quoteText.text = "引用 $who：${messagePreview(m)}"
        b.quoteBar.visibility = View.VISIBLE
        b.input.requestFocus()
        b.emojiPanel.visibility = View.GONE
        // The 120 ms delay lets the focus change settle before the keyboard is shown.
        b.input.postDelayed({ Ui.showKeyboard(this, b.input) }, 120)
    }

    internal fun clearQuote() {
        quoting = null
        b.quoteBar.visibility = View.GONE
        b.quoteText.text = ""
    }

    private fun jumpToMessage(id: Int) {
        if (id <= 0) return
        // Searches only the loaded list, so messages outside it produce the toast.
        val index = list.indexOfFirst { it.id == id }
        if (index >= 0) b.rv.scrollToPosition(index)
        else Ui.toast(this, "原消息已不在了")
    }

    // ---- 多选：批量转发 / 删除 ----
    private var selectMode = false

    /**
     * The long-pressed message starts selected when it has a positive id.
     */
    private fun enterSelect(m: ChatMessage) {
        selectMode = true
        adapter.selectMode = true
        adapter.selected.clear()
        val id = m.id ?: 0
        if (id > 0) adapter.selected.add(id)
        b.selectBar.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        updateSelectCount()
    }

    private fun toggleSelect(m: ChatMessage) {
        val id = m.id ?: 0; if (id <= 0) return
        // Relies on add returning false for an id already selected, which turns the call into a
        // remove.
        if (!adapter.selected.add(id)) adapter.selected.remove(id)
        adapter.notifyDataSetChanged()
        updateSelectCount()
    }

    private fun updateSelectCount() {
        b.selectCount.text = "已选择 ${adapter.selected.size} 条"
        // The delete button is only dimmed; tapping it with nothing selected reaches the toast in
        // deleteSelected.
        b.btnSelectDelete.alpha = if (adapter.selected.isEmpty()) 0.5f else 1.0f
    }

    internal fun exitSelect() {
        selectMode = false
        adapter.selectMode = false
        adapter.selected.clear()
        b.selectBar.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    /** 批量转发选中的消息。 */
    private fun forwardSelected() {
        // Ids come out in list order, not selection order, and selected ids missing from the list
        // are dropped.
        val ids = list.filter { adapter.selected.contains(it.id ?: 0) }.mapNotNull { it.id }
        if (ids.isEmpty()) { Ui.toast(this, "请选择要转发的消息"); return }
        // Selection ends before the sheet opens, so ids holds its own copy.
        exitSelect()
        ForwardSheet.pickMulti(this, ids)
    }

    /** 批量删除选中的消息(确认后)。 */
    private fun deleteSelected() {
        // Copied now because exitSelect clears adapter.selected once the deletion is done.
        val sel = adapter.selected.toList()
        if (sel.isEmpty()) { Ui.toast(this, "请选择要删除的消息"); return }
        Ui.confirm(this, "删除消息",
            "确定删除选中的 ${sel.size} 条消息吗？删除后不可恢复。") {
            // Deleted on the server first, so the next poll does not bring them back.
            DeleteSelectedWorker(sel, this)()
        }
    }

    private fun recall(m: ChatMessage) {
        val id = m.id ?: 0
        Thread {
            // showMessageMenu only offers recall for messages with a positive id, so id here is a
            // real message id.
            val res = Net.call("message_recall", mapOf("id" to id.toString()))
            Ui.post {
                if (Ui.code(res) == 1) {
                    removeMessage(id)
                    Ui.toast(this, "已撤回,对方已看不到")
                } else Ui.toast(this, "撤回失败")
            }
        }.start()
    }

    private fun deleteMessage(m: ChatMessage) {
        val id = m.id ?: 0
        if (id <= 0) return
        Ui.confirm(this, "删除消息", "确定删除这条消息吗？删除后不可恢复。") {
            DeleteMessageWorker(id, this)()
        }
    }

    // 从内存列表和本地缓存移除一条消息
    internal fun removeMessage(id: Int) {
        // The cache entry is deleted even when the message is not in the list. The list and
        // adapter are trimmed at the same index so their positions stay aligned.
        ChatStore.delete(peerId, id)
        val at = list.indexOfFirst { (it.id ?: 0) == id }
        if (at >= 0) { list.removeAt(at); adapter.removeAt(at) }
    }

    /** 已关注或用户已关闭:隐藏小横条;未关注:底部小横条,对方已关注我时显示 [回关],否则 [关注]。 */
    internal fun styleRelation() {
        b.btnFollowBack.visibility = View.GONE   // 不用顶栏胶囊，改用底部横条
        // 用户手动关闭后，本窗口不再显示小横条
        val dismissed = getSharedPreferences("chat_follow_hint", Context.MODE_PRIVATE)
            .getBoolean("p_$peerId", false)
        // Shown only for real peers that are not followed and whose banner was not dismissed. The
        // button reads 回关 when the peer follows me and 关注 otherwise.
        val show = peerId > 0 && isFollowed != 1 && !dismissed
        b.followBanner.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        b.btnFollowHint.text = if (followsMe == 1) "回关" else "关注"
    }

    private fun followBack() {
        if (peerId <= 0) return
        Thread {
            val res = Net.call("follow", mapOf("target_id" to peerId.toString()))
            Ui.post {
                if (Ui.code(res) == 1) {
                    Ui.toast(this, "已回关")
                    // 重新拉取会话刷新关注关系
                    load(false)
                } else {
                    Ui.toast(this, "操作失败")
                }
            }
        }.start()
    }

    private fun openProfile() {
        if (peerId <= 0) return
        // 聊天信息页：搜索聊天记录 / 清空聊天记录 / 加入黑名单，
        // 通过 open_search / cleared / blocked 回传结果。
        startActivityForResult(ChatProfileActivity.intent(this, peerId, peerName, peerAvatar, isFollowed == 1), 6001)
    }

    /** 点对方头像/昵称：进入对方个人主页；官方(peerId=0)进入官方主页。 */
    private fun openHome() {
        // Negative ids open nothing; 0 opens the official profile.
        if (peerId < 0) return
        if (peerId == 0) {
            startActivity(ProfileActivity.official(this))   // peer_id=0=官方入口
        } else {
            startActivity(ProfileActivity.intent(this, peerId))
        }
    }

    private fun openChatSearch() {
        val input = EditText(this).apply {
            hint = "搜索聊天内容"; maxLines = 1; textSize = 14f
            setBackgroundResource(R.drawable.bg_input)
            setPadding(Ui.dp(this@ChatActivity, 12), Ui.dp(this@ChatActivity, 10),
                Ui.dp(this@ChatActivity, 12), Ui.dp(this@ChatActivity, 10))
        }
        val frame = FrameLayout(this).apply {
            val pad = Ui.dp(this@ChatActivity, 16)
            setPadding(pad, Ui.dp(this@ChatActivity, 8), pad, 0)
            addView(input)
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle("查找聊天记录")
            .setView(frame)
            .setNegativeButton("取消", null)
            .setPositiveButton("搜索", null)
            .create()
        dialog.show()
        // The listener is replaced after show(), so the dialog stays open when the keyword is
        // empty or matches nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val keyword = input.text.toString().trim()
            if (keyword.isEmpty()) { Ui.toast(this, "请输入关键词"); return@setOnClickListener }
            // A case-insensitive substring match over the loaded list only, after the same
            // cleaning used by messageText minus the trim.
            val hits = list.filter { EmojiKit.plain(RichText.clean(it.content)).contains(keyword, ignoreCase = true) }
            if (hits.isEmpty()) { Ui.toast(this, "没有找到相关聊天记录"); return@setOnClickListener }
            val labels = hits.map { m ->
                val who = if (m.isMine == 1) "我" else peerName
                val time = m.timeText ?: ""
                "$time  $who\n${EmojiKit.plain(RichText.clean(m.content))}"
            }.toTypedArray()
            dialog.dismiss()
            AlertDialog.Builder(this)
                .setTitle("找到 ${hits.size} 条")
                .setItems(labels) { _, which ->
                    val target = list.indexOf(hits[which])
                    if (target >= 0) b.rv.scrollToPosition(target)
                }
                .setNegativeButton("关闭", null)
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6001) {
            val openSearch = data?.getBooleanExtra("open_search", false) == true
            val blocked = data?.getBooleanExtra("blocked", false) == true
            val cleared = data?.getBooleanExtra("cleared", false) == true
            // A cleared result wins: the list and adapter are emptied with no reload, whatever the
            // other flags say.
            if (cleared) {
                list.clear(); adapter.submit(emptyList()); b.rv.scrollToPosition(0)
                return
            }
            // A reload runs even when the chat is about to finish because of a block.
            load(false)
            if (blocked) {
                Ui.toast(this, "已拉黑并关闭该聊天")
                finish(); return
            }
            if (openSearch) openChatSearch()
            return
        }
        // Every other request code, including the image picker's 5001, goes here.
        handleImageResult(requestCode, resultCode, data)
    }

    private fun send() {
        val text = b.input.text.toString().trim()
        // Whitespace-only input is ignored. Otherwise the field is emptied before the request
        // returns.
        if (text.isEmpty()) return
        b.input.setText("")
        val qid = quoting?.id ?: 0
        val qtext = if (qid > 0) b.quoteText.text.toString() else ""
        sendContent(text, qid, qtext)
    }

    /** 官方窗口:向服务端取客服二维码,作为图片消息发出。 */
    private fun sendServiceQr(kind: String) {
        // QR codes are only sent from the official window.
        if (peerId != 0) return
        Thread {
            val res = Net.call("service_qr", mapOf("kind" to kind))
            Ui.post {
                if (Ui.code(res) != 1) { Ui.toast(this, "二维码获取失败"); return@post }
                val url = Ui.data(res)?.optString("url", "") ?: ""
                if (url.isNotBlank()) sendContent(RichText.imgTag(url))
            }
        }.start()
    }

    /**
     * Every send path ends here. On success the quote is cleared, even for sends that carried no
     * quote, and the list reloads scrolled to the end. On failure the quote stays for a retry.
     */
    fun sendContent(text: String, quoteId: Int = 0, quoteText: String = "") {
        Thread {
            // 可携带引用父消息(quote_id/quote_text)。
            val params = mutableMapOf("receiver_id" to peerId.toString(), "content" to text)
            // Positive source ids are attached to every message, so all messages from a post- or
            // circle-opened chat carry that origin.
            if (srcPost > 0) params["post_id"] = srcPost.toString()
            if (srcCircle > 0) params["circle_id"] = srcCircle.toString()
            if (quoteId > 0) {
                params["quote_id"] = quoteId.toString()
                params["quote_text"] = quoteText
            }
            val res = Net.call("message_send", params)
            Ui.post {
                if (Ui.code(res) == 1) {
                    clearQuote()
                    load(true)
                } else Ui.toast(this, "发送失败")
            }
        }.start()
    }

    // ---- 语音消息：一键切换键盘/说话模式；长按录音，上滑取消；实时波形+计时浮层 ----
    private var voiceMode = false
    private var recording = false
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    /**
     * Wall-clock start in milliseconds, used both by voiceTick and for the duration sent with the
     * voice tag.
     */
    private var recordStart = 0L
    private var voiceOverlay: View? = null
    private var voiceWave: VoiceWaveView? = null
    private var voiceTimer: TextView? = null
    private var voiceHint: TextView? = null
    private var voiceTouchY = 0f
    private var voiceCancelArmed = false
    /**
     * Ticks every 400 ms so the display lags at most about that much. Example: 125 s elapsed shows
     * "02:05". Locale.US keeps the digits ASCII.
     */
    private val voiceTick = object : Runnable {
        override fun run() {
            if (!recording) return
            val sec = (((System.currentTimeMillis() - recordStart) / 1000L).toInt()).coerceAtLeast(0)
            voiceTimer?.text = String.format(java.util.Locale.US, "%02d:%02d", sec / 60, sec % 60)
            handler.postDelayed(this, 400)
        }
    }

    /** 语音/键盘模式一键切换：语音模式隐藏输入框和发送键，显示按住说话。 */
    private fun toggleVoiceMode() {
        // Toggling on hides the keyboard, emoji panel and text field. Toggling off restores the
        // field, picks the send button from the current text, and re-shows the keyboard after 100
        // ms.
        voiceMode = !voiceMode
        if (voiceMode) {
            Ui.hideKeyboard(this)
            b.emojiPanel.visibility = View.GONE
            b.input.clearFocus()
            // 语音模式:隐藏输入框,显示按住说话按钮
            b.input.visibility = View.GONE
            b.btnTalk.visibility = View.VISIBLE
            b.btnEmoji.visibility = View.VISIBLE
            b.btnImage.visibility = View.VISIBLE
            b.btnSend.visibility = View.GONE
            b.btnVoice.alpha = 1.0f
            b.btnTalk.text = "按住 说话"
        } else {
            // 恢复输入框并弹出键盘
            b.input.visibility = View.VISIBLE
            b.btnTalk.visibility = View.GONE
            b.btnEmoji.visibility = View.VISIBLE
            b.btnImage.visibility = View.VISIBLE
            b.btnVoice.alpha = 0.62f
            val hasText = !b.input.text.isNullOrBlank()
            b.btnSend.visibility = if (hasText) View.VISIBLE else View.GONE
            b.input.postDelayed({ Ui.showKeyboard(this, b.input) }, 100)
        }
    }

    /**
     * The overlay is inflated once and added over the content at full width and height (-1 is
     * MATCH_PARENT). Later calls reuse it.
     */
    private fun ensureVoiceOverlay() {
        if (voiceOverlay != null) return
        val v = layoutInflater.inflate(R.layout.view_voice_recording, null)
        addContentView(v, android.view.ViewGroup.LayoutParams(-1, -1))
        voiceOverlay = v
        voiceWave = v.findViewById(R.id.wave)
        voiceTimer = v.findViewById(R.id.timer)
        voiceHint = v.findViewById(R.id.voice_hint)
    }

    private fun showVoiceOverlay() {
        ensureVoiceOverlay()
        voiceOverlay?.visibility = View.VISIBLE
        voiceWave?.start()
        voiceTimer?.text = "00:00"
        voiceHint?.text = "松开发送 · 上滑取消"
        voiceHint?.setTextColor(Color.parseColor("#B3FFFFFF"))
        voiceCancelArmed = false
        // Removing before posting keeps a single tick chain when recording restarts.
        handler.removeCallbacks(voiceTick); handler.post(voiceTick)
    }

    private fun hideVoiceOverlay() {
        handler.removeCallbacks(voiceTick)
        voiceWave?.stop()
        voiceOverlay?.visibility = View.GONE
    }

    /** 按下按钮：启动录音并展示录制浮层（ACTION_DOWN 内调用）。 */
    private fun startVoice(v: View) {
        // Ignores a second press while already recording.
        if (recording) return
        try {
            val f = File(cacheDir, "voice_${System.currentTimeMillis()}.m4a")
            // API 31 and later use the constructor that takes a Context.
            val rec = if (android.os.Build.VERSION.SDK_INT >= 31) MediaRecorder(this) else MediaRecorder()
            recorder = rec; recordFile = f
            rec.apply {
                // MediaRecorder needs this order: audio source, then output format, then encoder
                // and its settings, then file, prepare and start.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(44100)
                setAudioEncodingBitRate(64000)
                setOutputFile(f.absolutePath)
                prepare(); start()
            }
            // recording is set only after start() succeeds; any exception instead goes to
            // cancelVoice, which releases the recorder and clears partial state and the file.
            recordStart = System.currentTimeMillis(); recording = true
            v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(90).start()
            showVoiceOverlay()
        } catch (e: Exception) {
            cancelVoice()
            Ui.toast(this, "无法开始录音，请检查麦克风权限")
        }
    }

    /** 松开：隐藏浮层，停止录音并上传发送。 */
    private fun finishVoice(v: View) {
        if (!recording) return
        // Cleared first so voiceTick stops and a repeated UP returns early.
        recording = false
        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        hideVoiceOverlay()
        // Whole seconds, floored. Example: 1.8 s gives 1 and is sent, while 0.9 s gives 0 and is
        // discarded below.
        val seconds = (((System.currentTimeMillis() - recordStart) / 1000L).toInt()).coerceAtLeast(0)
        val f = recordFile
        try {
            // MediaRecorder.stop throws when too little audio was captured, which is treated as
            // too short. The finally block releases the recorder either way.
            recorder?.stop()
        } catch (e: Exception) {
            cancelVoice(); Ui.toast(this, "录音时间太短，请按住再说"); return
        } finally {
            try { recorder?.release() } catch (e: Exception) {}
            recorder = null; recordFile = null
        }
        // A missing or zero-length file is deleted and not sent.
        if (f == null || !f.exists() || f.length() <= 0L) {
            f?.delete()
            Ui.toast(this, "录音失败，请重试")
            return
        }
        // 太短(<1s)不发
        if (seconds < 1) { f.delete(); Ui.toast(this, "录音时间太短，请按住再说"); return }
        Ui.toast(this, "语音发送中…")
        Thread {
            // The local file is deleted on the main thread after the upload, whether it succeeded
            // or not.
            val res = Net.upload(f, "upload_voice", "audio/mp4")
            val url = Ui.data(res)?.optString("url", "") ?: ""
            Ui.post {
                f.delete()
                if (Ui.code(res) == 1 && url.isNotEmpty()) sendContent(RichText.voiceTag(url, seconds))
                else Ui.toast(this, "语音发送失败")
            }
        }.start()
    }

    /** 取消（上滑或系统中断）：停录不发，清理本地文件。 */
    private fun cancelVoice() {
        // Each step tolerates a null recorder or file, so this can run when nothing is recording,
        // as onDestroy and ACTION_CANCEL do.
        recording = false
        hideVoiceOverlay()
        try { recorder?.reset() } catch (e: Exception) {}
        try { recorder?.release() } catch (e: Exception) {}
        recorder = null
        try { recordFile?.delete() } catch (e: Exception) {}
        recordFile = null
    }

    // ---- 图片消息：选图 → 压缩 → 上传拿直链 → 发图片消息 ----
    private var picking = false

    private fun pickImage() {
        // Blocks a second chooser until a result arrives; handleImageResult clears the flag.
        if (picking) return
        picking = true
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 5001)
    }

    private fun handleImageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared for every result routed here, even ones with other request codes, so the picker
        // reopens after a cancel.
        picking = false
        if (requestCode != 5001 || resultCode != RESULT_OK || data == null) return
        val uri = data.data ?: return
        // A null from ImageUtil.prepare ends the send silently.
        val file = ImageUtil.prepare(this, uri, 1600) ?: return
        Ui.toast(this, "图片发送中…")
        Thread {
            val res = Net.upload(file)
            val url = Ui.data(res)?.optString("url", "") ?: ""
            Ui.post {
                if (Ui.code(res) == 1 && url.isNotEmpty()) sendContent(RichText.imgTag(url))
                else Ui.toast(this, "图片发送失败")
            }
        }.start()
    }

    /**
     * Copies the stream into a timestamped .jpg in cacheDir and returns its path. A missing stream
     * or any exception gives null.
     */
    private fun copyToCache(uri: Uri): String? {
        return try {
            val ins = contentResolver.openInputStream(uri) ?: return null
            val out = File(cacheDir, "chat_${System.currentTimeMillis()}.jpg")
            ins.use { i -> out.outputStream().use { o -> i.copyTo(o) } }
            out.absolutePath
        } catch (e: Exception) { null }
    }

    companion object {
        /**
         * Extra keys match those read in onCreate. A null peerName makes onCreate fall back to its
         * default title.
         */
        fun intent(context: Context, peerId: Int, peerName: String?, peerAvatar: String? = null,
                   postId: Int = 0, circleId: Int = 0): Intent =
            Intent(context, ChatActivity::class.java)
                .putExtra("peer_id", peerId).putExtra("peer_name", peerName)
                .putExtra("peer_avatar", peerAvatar)
                .putExtra("post_id", postId).putExtra("circle_id", circleId)
    }
}
