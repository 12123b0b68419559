/*
 * Shows a messages hub that merges server notifications and chat conversations into one
 * RecyclerView, with per-chat pin, hide and delete actions. load() is the main path. It fetches
 * both lists on a worker thread, merges the conversations with ChatStore, then posts back to the
 * main thread to refill the notices and chats lists that the adapter renders. A 15-second ticker
 * re-runs load() while the fragment is resumed. The pin, hide and delete actions each call the
 * server on a new thread and then reload. The binding b exists only between onCreateView and
 * onDestroyView, so every posted callback checks it before touching views.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnevex.community.databinding.FragmentMessagesBinding

class MessagesFragment : Fragment() {
    private var b: FragmentMessagesBinding? = null
    /**
     * Throws once b is cleared in onDestroyView, so code reached from posted callbacks checks b
     * before using v.
     */
    private val v get() = b!!
    private lateinit var adapter: MessagesHubAdapter
    private lateinit var endHint: EndHintDecoration
    /**
     * Stops overlapping load() calls. It is set before the worker starts and cleared in the posted
     * callback.
     */
    private var loading = false

    /**
     * notices and chats are changed in place only on the main thread, then handed to the adapter
     * through submit().
     */
    private val notices = mutableListOf<NoticeItem>()
    private val chats = mutableListOf<Conversation>()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The ticker reschedules itself only while the binding exists, so it dies with the view. When
     * a swipe menu is open it skips one load but still reschedules.
     */
    private val ticker = object : Runnable {
        override fun run() {
            if (b != null) {
                // 有滑开的菜单时不刷新
                if (!SwipeItemLayout.hasOpen()) load()
                handler.postDelayed(this, 15_000)
            }
        }
    }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        b = FragmentMessagesBinding.inflate(i, c, false)
        return v.root
    }

    override fun onViewCreated(view: View, s: Bundle?) {
        Ui.topInsetRow(v.messagesTop)

        // Tapping a row opens ChatActivity with peer id 0 if peerId is null, and with a null name
        // and avatar if peer is null.
        adapter = MessagesHubAdapter(
            chats, notices,
            { c ->
                val p = c.peer
                startActivity(
                    ChatActivity.intent(
                        requireContext(), c.peerId ?: 0,
                        p?.let { displayName(it) }, p?.let { displayAvatar(it) }
                    )
                )
            },
            { startActivity(NotificationActivity.intent(requireContext())) },
            { c -> showChatMenu(c) },
            { c -> togglePin(c) },
            { c -> hideChat(c) },
            { c -> confirmDeleteChat(c) }
        )
        v.rv.layoutManager = LinearLayoutManager(requireContext())
        v.rv.adapter = adapter
        endHint = v.rv.attachEndHint()
        // 手指按下时收起已展开的滑动菜单
        v.rv.setOnTouchListener { _, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN) SwipeItemLayout.closeOpenRow()
            // Returning false leaves the touch unconsumed, so scrolling and item clicks still work
            // after the open row closes.
            false
        }
        v.refresh.setColorSchemeResources(R.color.primary)
        v.refresh.setOnRefreshListener { load() }

        v.btnReadAll.setOnClickListener { readAll() }
        v.entryLikes.setOnClickListener { startActivity(NotificationActivity.intent(requireContext(), "likes")) }
        v.entryFollows.setOnClickListener { startActivity(NotificationActivity.intent(requireContext(), "follows")) }
        v.entryComments.setOnClickListener { startActivity(NotificationActivity.intent(requireContext(), "comments")) }
        v.btnEmptyLogin.setOnClickListener { startActivity(Intent(requireContext(), LoginActivity::class.java)) }

        load()
    }

    override fun onResume() {
        super.onResume()
        if (b != null) {
            load()
            // Removing the ticker first keeps a single pending ticker when onResume runs without a
            // matching onPause.
            handler.removeCallbacks(ticker); handler.postDelayed(ticker, 15_000)
        }
    }

    override fun onPause() { handler.removeCallbacks(ticker); super.onPause() }
    /**
     * Passing null clears every callback and message on this handler, not just the ticker, before
     * the binding is dropped.
     */
    override fun onDestroyView() { handler.removeCallbacksAndMessages(null); super.onDestroyView(); b = null }

    /** 按通知类型过滤 */
    private fun filter(vararg keys: String): List<NoticeItem> = notices.filter { n ->
        val t = ((n.type ?: "") + (n.typeText ?: "")).lowercase()
        // Matches a case-insensitive substring of type joined with typeText. For example, type
        // "LIKE_POST" matches key "like".
        keys.any { t.contains(it.lowercase()) }
    }

    /** 以对话框列出通知，点击跳转到对应帖子 */
    private fun showNotices(title: String, list: List<NoticeItem>) {
        if (list.isEmpty()) { Ui.toast(context, "暂无$title"); return }
        // Each row shows the type label (default "通知"), then the time, then the first 70
        // characters of the cleaned content.
        val items = list.map { n ->
            val type = n.typeText.orEmpty().ifBlank { "通知" }
            "$type  ${n.timeText ?: ""}\n${EmojiKit.plain(RichText.clean(n.content)).take(70)}"
        }.toTypedArray()
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setItems(items) { _, i ->
                val pid = list[i].postId ?: 0
                // A null or non-positive postId leaves the dialog without navigating anywhere.
                if (pid > 0) startActivity(PostDetailActivity.intent(requireContext(), pid))
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    /** 长按会话：置顶/取消置顶 / 隐藏（收纳）/ 删除 */
    private fun showChatMenu(c: Conversation) {
        val items = arrayOf(
            if (c.pinned == 1) "取消置顶" else "置顶聊天",
            "隐藏聊天",
            "删除聊天"
        )
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setItems(items) { _, which ->
                when (which) {
                    0 -> togglePin(c)
                    1 -> hideChat(c)
                    else -> confirmDeleteChat(c)
                }
            }.show()
    }

    private fun togglePin(c: Conversation) {
        // on is the requested state. A null pinned counts as unpinned, so it sends 1.
        val on = if (c.pinned == 1) 0 else 1
        Thread {
            val json = Net.call("chat_pin", mapOf("peer_id" to (c.peerId ?: 0).toString(), "on" to on.toString()))
            Ui.post {
                // The server message is always shown, but the local pin state and the reload
                // happen only when the code is 1.
                if (b == null) return@post; Ui.toast(context, Ui.msg(json))
                if (Ui.code(json) == 1) { ChatStore.setPinned(c.peerId ?: 0, on == 1); load() }
            }
        }.start()
    }

    /** 隐藏（收纳） */
    private fun hideChat(c: Conversation) {
        Thread {
            val json = Net.call("chat_hide", mapOf("peer_id" to (c.peerId ?: 0).toString(), "on" to "1"))
            Ui.post {
                if (b == null) return@post
                // On success the local hidden flag is set and the list reloads. On failure only
                // the server message is shown.
                Ui.toast(context, if (Ui.code(json) == 1) "已隐藏，对方发来新消息后会重新出现" else Ui.msg(json))
                if (Ui.code(json) == 1) { ChatStore.setHidden(c.peerId ?: 0, true); load() }
            }
        }.start()
    }

    private fun confirmDeleteChat(c: Conversation) {
        val name = c.peer?.let { displayName(it) } ?: "该聊天"
        Ui.confirm(requireContext(), "删除聊天", "确定删除与「$name」的聊天记录？删除后不可恢复。") {
            deleteChat(c)
        }
    }

    /** 删除：本地记录一并清掉 */
    private fun deleteChat(c: Conversation) {
        val peerId = c.peerId ?: 0
        Thread {
            val json = Net.call("chat_delete", mapOf("peer_id" to peerId.toString()))
            Ui.post {
                if (b == null) return@post
                // The local chat is cleared whatever the server answered, and then the list
                // reloads.
                ChatStore.clearChat(peerId)
                Ui.toast(context, Ui.msg(json)); load()
            }
        }.start()
    }

    fun load() {
        // Not logged in: both lists are emptied and the login prompt is shown instead of loading
        // anything.
        if (b == null || loading) return
        if (!Net.isLogin()) {
            notices.clear(); chats.clear(); adapter.notifyDataSetChanged()
            v.refresh.isRefreshing = false
            v.btnReadAll.visibility = View.GONE
            showEmpty(login = true); return
        }
        v.btnReadAll.visibility = View.VISIBLE
        loading = true
        Thread {
            val nJson = Net.call("notifications", mapOf("page" to "1", "limit" to "40"))
            // The list is read from data.list. If that is empty, it falls back to a top-level
            // array in the response.
            val nList = Net.list(Ui.data(nJson), "list", NoticeItem::class.java).ifEmpty {
                Net.arrList(Ui.array(nJson), NoticeItem::class.java)
            }
            val cJson = Net.call("conversations")
            var cList = Net.list(Ui.data(cJson), "list", Conversation::class.java)
                .ifEmpty { Net.arrList(Ui.array(cJson), Conversation::class.java) }
            // 请求成功：同步到本地，再补上仅存在于本地的会话，按置顶、时间倒序排列并去掉已清空的会话
            if (Ui.code(cJson) == 1) {
                // Runs only when the conversations request succeeds, so the local store is synced
                // only from valid server data.
                ChatStore.syncConversations(cList)
                val knownIds = cList.mapNotNull { it.peerId }.toSet()
                // Adds conversations that ChatStore holds but the server did not return.
                val localOnly = ChatStore.localOnlyConversations(knownIds)
                // Sorted by pinned descending, then lastTime as a string descending, with null
                // times treated as "" and placed last. A pinned chat from last week comes before
                // an unpinned one from today. Chats the store marks as cleared for that lastTime
                // are dropped.
                cList = (cList + localOnly).sortedWith(
                    compareByDescending<Conversation> { it.pinned ?: 0 }.thenByDescending { it.lastTime ?: "" }
                ).filter { cv -> !ChatStore.isCleared(cv.peerId ?: 0, cv.lastTime) }
            } else {
                // 请求失败时用本地会话兜底
                val localOnly = ChatStore.localOnlyConversations(emptySet())
                // If the request fails and there are no local conversations, cList stays as parsed
                // from the failed response.
                if (localOnly.isNotEmpty()) cList = localOnly
            }
            android.util.Log.d(
                "PocketMsg",
                "notice=${Ui.code(nJson)}/${Ui.msg(nJson)} n=${nList.size} chat=${Ui.code(cJson)}/${Ui.msg(cJson)} c=${cList.size} data=${Ui.data(cJson)?.toString()?.take(160)}"
            )
            Ui.post {
                // loading is reset before the binding check, so a recreated view can load again.
                loading = false
                if (b == null) return@post
                v.refresh.isRefreshing = false
                // 通知以服务端为准，并保留本地已标记已读的状态
                if (Ui.code(nJson) == 1) {
                    // The read marks are stored per user, using user id 0 when there is no user,
                    // with one key n_<id> per notice.
                    val prefs = requireContext().getSharedPreferences("notice_read_${Net.user()?.id ?: 0}", Context.MODE_PRIVATE)
                    notices.clear(); notices.addAll(nList.map { n ->
                        val id = n.id ?: 0
                        // A notice the server reports as unread (isRead 0) is shown as read
                        // (isRead 1) if its local key is true. Notices with an id of 0 or less are
                        // never overridden.
                        if ((n.isRead ?: 0) == 0 && id > 0 && prefs.getBoolean("n_$id", false)) n.copy(isRead = 1) else n
                    })
                }
                // If the request failed and nothing was recovered, the chats already on screen are
                // kept instead of being blanked.
                if (Ui.code(cJson) == 1 || cList.isNotEmpty()) { chats.clear(); chats.addAll(cList) }
                adapter.submit(chats, notices)
                hideEmpty()
                if (Ui.code(cJson) != 1) Ui.toast(context, Ui.msg(cJson))
            }
        }.start()
    }

    fun applyBadges(likes: Int, follows: Int, comments: Int) {
        // Does nothing when called while the view does not exist.
        val bd = b ?: return
        badge(bd.badgeLikes, likes); badge(bd.badgeFollows, follows); badge(bd.badgeComments, comments)
    }

    private fun badge(v: TextView?, n: Int) {
        v ?: return
        // Counts above 99 are capped, so 150 is shown as "99+". Zero or negative counts hide the
        // badge.
        if (n > 0) { v.visibility = View.VISIBLE; v.text = if (n > 99) "99+" else "$n" }
        else v.visibility = View.GONE
    }

    private fun showEmpty(login: Boolean) {
        if (b == null) return
        v.refresh.visibility = View.GONE; v.empty.visibility = View.VISIBLE
        v.emptyText.text = if (login) "登录后查看消息" else "暂无消息"
        v.btnEmptyLogin.visibility = if (login) View.VISIBLE else View.GONE
        // Guarded because endHint is assigned only in onViewCreated.
        if (::endHint.isInitialized) endHint.isEnabled = false
    }

    private fun hideEmpty() {
        if (b == null) return
        // The end hint needs at least 6 chats and a non-empty adapter.
        v.empty.visibility = View.GONE; v.refresh.visibility = View.VISIBLE
        // 会话达到 6 条才显示到底提示
        endHint.isEnabled = chats.size >= 6 && (v.rv.adapter?.itemCount ?: 0) > 0
    }

    private fun readAll() {
        // Ignored when logged out, since there are no notifications to mark.
        if (!Net.isLogin()) return
        Thread {
            val json = Net.call("notification_read")
            Ui.post {
                Ui.toast(context, Ui.msg(json))
                // The notice list and the activity's counts are refreshed only after the server
                // confirms.
                if (Ui.code(json) == 1) {
                    // 已读后重拉列表并刷新角标
                    load()
                    (activity as? MainActivity)?.refreshCounts()
                }
            }
        }.start()
    }

    /** 打开与指定用户的聊天 */
    fun openChat(peerId: Int, name: String?) {
        // The avatar argument is omitted here, unlike in the row-tap handler.
        startActivity(ChatActivity.intent(requireContext(), peerId, name))
    }

}
