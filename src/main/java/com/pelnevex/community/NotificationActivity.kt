/*
 * Shows the notifications of one group ("system", "follows", "comments" or "likes") for the
 * logged-in user as a list with pull-to-refresh, read marking, clearing and multi-select deletion.
 * Each server call runs on a plain background Thread, and the result is handed back through
 * Ui.post before any view or the shared items list is touched. The list in items is owned by the
 * activity and passed to NoticeAdapter, which only reads it. Selection state lives in the selected
 * set, which the adapter is given by reference. Read marks are also stored locally so that a
 * reload does not show an item as unread again.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityNotificationBinding
import com.pelnevex.community.databinding.ItemNoticeChatBinding

class NotificationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNotificationBinding
    private lateinit var adapter: NoticeAdapter
    private lateinit var endHint: EndHintDecoration
    private var selectMode = false
    private var group = "system"
    private val items = mutableListOf<NoticeItem>()
    /**
     * Holds notification ids, not list positions, so a reload or removal cannot make it point at
     * the wrong row.
     */
    private val selected = mutableSetOf<Int>()
    // Locally remembered read marks, kept per logged-in user
    private val readStore by lazy {
        // With no logged-in user the uid falls back to 0, so all logged-out marks go to the shared
        // "notice_read_0" file.
        val uid = Net.user()?.id ?: 0
        getSharedPreferences("notice_read_$uid", MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Ui.topInsetRow(binding.top)
        // A missing or blank extra becomes "system", and that same value picks the title, the
        // subtitle and the server query. Any group name that is not recognised still gets the
        // system texts.
        group = intent.getStringExtra("group").orEmpty().ifBlank { "system" }
        binding.title.text = when (group) {
            "follows" -> "新增关注"
            "comments" -> "评论和@"
            "likes" -> "赞和收藏"
            else -> "系统通知"
        }
        binding.subtitle.text = when (group) {
            "follows" -> "新的粉丝关注"
            "comments" -> "评论与@我的"
            "likes" -> "点赞与收藏提醒"
            else -> "官方公告与系统消息"
        }
        binding.btnBack.setOnClickListener { finish() }
        // One click handler serves both modes: in select mode a tap toggles the row, and otherwise
        // it opens the item. A long press always starts select mode with that row.
        adapter = NoticeAdapter(items, { item -> if (selectMode) toggleSelect(item) else openItem(item) }, { item -> enterSelect(item) })
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        // endHint must be assigned before load() runs, because load's callback sets
        // endHint.enabled.
        endHint = binding.rv.attachEndHint()
        binding.refresh.setColorSchemeResources(R.color.primary)
        binding.refresh.setOnRefreshListener { load() }
        binding.btnReadAll.setOnClickListener { readAll() }
        binding.btnClear.setOnClickListener { confirmClear() }
        binding.btnSelectCancel.setOnClickListener { exitSelect() }
        binding.btnSelectDelete.setOnClickListener { confirmDeleteSelected() }
        load()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge counts in MainActivity every time this screen comes back, so reads
        // done in a post detail screen are reflected there.
        MainActivity.getInstance()?.refreshCounts()
    }

    private fun openItem(item: NoticeItem) {
        markRead(item)
        val pid = item.postId ?: 0
        val cid = item.commentId ?: 0
        // Items without a post still get marked read but open nothing. commentId is passed as 0
        // when absent.
        if (pid > 0) startActivity(PostDetailActivity.intent(this, pid, false, cid))
    }

    private fun quickReply(item: NoticeItem) {
        val pid = item.postId ?: 0
        val cid = item.commentId ?: 0
        // This repeats the adapter's showReply check, so a reply is only sent with both a post and
        // a parent comment.
        if (pid <= 0 || cid <= 0) return
        QuickComment.show(QuickComment.Session(
            activity = this,
            postId = pid,
            parentId = cid,
            replyUserId = item.fromUser?.id ?: 0,
            replyName = item.fromUser?.displayName().orEmpty(),
            onSent = { load() },
        ))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION")
        QuickComment.onActivityResult(this, requestCode, resultCode, data, 0)
    }

    private fun markRead(item: NoticeItem) {
        val id = item.id ?: 0
        // Skips ids that are missing or not positive, and items already read, so no duplicate
        // server call is made.
        if (id <= 0 || (item.isRead ?: 0) == 1) return
        // The local mark is written first, so load() keeps the item shown as read even if the
        // server call below fails or lags.
        readStore.edit().putBoolean("n_$id", true).apply()
        val idx = items.indexOfFirst { it.id == id }
        if (idx >= 0) {
            // The row is replaced with a copy rather than changed in place, and only the row whose
            // id matches is redrawn.
            items[idx] = item.copy(isRead = 1)
            adapter.notifyItemChanged(idx)
        }
        Thread {
            Net.call("notification_read", mapOf("id" to id.toString()))
            Ui.post { MainActivity.getInstance()?.refreshCounts() }
        }.start()
    }

    fun load() {
        if (!Net.isLogin()) {
            binding.refresh.isRefreshing = false
            showEmpty()
            return
        }
        Thread {
            // Only the first page of up to 80 items is fetched, and there is no paging beyond it.
            val raw = Net.call("notifications", mutableMapOf("page" to "1", "limit" to "80", "group" to group))
            val data = Ui.data(raw)
            // When the response object has no "list" entry, the whole response is parsed as an
            // array instead.
            val parsed = Net.list(data, "list", NoticeItem::class.java).ifEmpty { Net.arrList(Ui.array(raw), NoticeItem::class.java) }
            // Apply read marks stored locally that the server has not reflected yet
            val filtered = parsed.map { item ->
                val id = item.id ?: 0
                // An item is forced to read only if the server says unread, its id is positive and
                // a local mark exists. For example, with server isRead=0, id 42 and "n_42" stored,
                // the item is shown as read.
                when {
                    (item.isRead ?: 0) == 0 && id > 0 && readStore.getBoolean("n_$id", false) -> item.copy(isRead = 1)
                    else -> item
                }
            }
            Ui.post {
                binding.refresh.isRefreshing = false
                // On a failed response the old items stay on screen and only the message is shown.
                if (Ui.code(raw) != 1) {
                    Ui.toast(this, Ui.msg(raw))
                    return@post
                }
                items.clear()
                items.addAll(filtered)
                adapter.notifyDataSetChanged()
                binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                // The clear button is hidden when the list is empty, since there is nothing to
                // clear.
                binding.btnClear.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
                endHint.enabled = items.isNotEmpty()
            }
        }.start()
    }

    private fun showEmpty() {
        binding.empty.visibility = View.VISIBLE
        // The isInitialized check guards against endHint not being assigned yet.
        if (::endHint.isInitialized) endHint.enabled = false
    }

    private fun readAll() {
        Thread {
            // Called without an id, so this is the mark-all request. Local read marks are left as
            // they are and are harmless afterwards.
            val raw = Net.call("notification_read")
            Ui.post {
                Ui.toast(this, if (Ui.code(raw) == 1) "已全部标记为已读" else Ui.msg(raw))
                if (Ui.code(raw) == 1) {
                    load()
                    MainActivity.getInstance()?.refreshCounts()
                }
            }
        }.start()
    }

    private fun confirmClear() {
        Ui.confirm(this, "清空通知", "确定清空当前分类下的全部通知吗？清空后不可恢复。") {
            Thread {
                // Clears only the current group on the server, then reloads on success instead of
                // emptying the list locally.
                val raw = Net.call("notification_clear", mapOf("group" to group))
                Ui.post {
                    Ui.toast(this, if (Ui.code(raw) == 1) "已清空" else Ui.msg(raw))
                    if (Ui.code(raw) == 1) load()
                }
            }.start()
        }
    }

    private fun enterSelect(item: NoticeItem) {
        selectMode = true
        selected.clear()
        // A row with a null id starts select mode with nothing chosen.
        item.id?.let { selected.add(it) }
        binding.selectBar.visibility = View.VISIBLE
        adapter.selectMode = true
        // The adapter gets the same set instance, so later changes in toggleSelect and exitSelect
        // show up without reassigning it.
        adapter.selected = selected
        adapter.notifyDataSetChanged()
        updateSelect()
    }

    private fun toggleSelect(item: NoticeItem) {
        val id = item.id ?: 0
        if (id <= 0) return
        // add returns false when the id is already present, which turns this into a toggle. With
        // {5} selected, tapping 5 leaves {}, and tapping 7 gives {5, 7}.
        if (!selected.add(id)) selected.remove(id)
        adapter.notifyDataSetChanged()
        updateSelect()
    }

    private fun updateSelect() {
        binding.selectCount.text = "已选择 ${selected.size} 条"
    }

    fun exitSelect() {
        selectMode = false
        selected.clear()
        binding.selectBar.visibility = View.GONE
        adapter.selectMode = false
        adapter.notifyDataSetChanged()
    }

    private fun confirmDeleteSelected() {
        // Copies the ids before the dialog opens, so taps made while it is showing do not change
        // what gets deleted.
        val ids = selected.toList()
        if (ids.isEmpty()) {
            Ui.toast(this, "请选择要删除的通知")
            return
        }
        Ui.confirm(this, "删除通知", "确定删除选中的 ${ids.size} 条通知吗？删除后不可恢复。") {
            Thread {
                var ok = 0
                var failMsg = ""
                // Sends one request per id, one after another. failMsg keeps only the last failure
                // message.
                ids.forEach { id ->
                    val raw = Net.call("notification_delete", mapOf("id" to id.toString()))
                    if (Ui.code(raw) == 1) ok++ else failMsg = Ui.msg(raw)
                }
                Ui.post {
                    // Partial success counts as success. For example, if 2 of 3 are deleted, the
                    // toast reports 2 and the list reloads.
                    if (ok > 0) Ui.toast(this, "已删除 $ok 条") else Ui.toast(this, failMsg.ifBlank { "删除失败" })
                    if (ok > 0) {
                        exitSelect()
                        load()
                        MainActivity.getInstance()?.refreshCounts()
                    }
                }
            }.start()
        }
    }

    private fun deleteNotice(item: NoticeItem) {
        Ui.confirm(this, "删除通知", "确定删除这条通知吗？删除后不可恢复。") {
            Thread {
                // A null id is sent as "0".
                val raw = Net.call("notification_delete", mapOf("id" to "${item.id ?: 0}"))
                Ui.post {
                    // The server message is shown whether the delete worked or not. On success the
                    // row is removed locally without a reload.
                    Ui.toast(this, Ui.msg(raw))
                    if (Ui.code(raw) != 1) return@post
                    items.removeAll { it.id == item.id }
                    adapter.notifyDataSetChanged()
                    binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    binding.btnClear.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
                }
            }.start()
        }
    }

    companion object {
        /**
         * The group defaults to "system", which matches the fallback in onCreate.
         */
        fun intent(ctx: Context, group: String = "system"): Intent =
            Intent(ctx, NotificationActivity::class.java).putExtra("group", group)
    }

    private class NoticeVH(val binding: ItemNoticeChatBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class NoticeAdapter(
        private val list: List<NoticeItem>,
        private val onClick: (NoticeItem) -> Unit,
        private val onLong: (NoticeItem) -> Unit,
    ) : RecyclerView.Adapter<NoticeVH>() {
        var selectMode = false
        /**
         * Replaced by the activity's own set in enterSelect, and only read here.
         */
        var selected: Set<Int> = mutableSetOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeVH {
            return NoticeVH(ItemNoticeChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: NoticeVH, position: Int) {
            val item = list[position]
            val b = holder.binding
            val fromId = item.fromUser?.id ?: -1
            // Senders with no user or no positive id get the fixed platform name instead of a
            // display name, and tapping their avatar does nothing.
            val isOfficialSender = fromId <= 0
            Ui.avatar(b.avatar, Ui.authorAvatar(item.fromUser))
            b.name.text = if (isOfficialSender) "口袋建站" else item.fromUser?.displayName().orEmpty()
            b.name.visibility = View.VISIBLE
            b.type.text = item.typeText.orEmpty().ifBlank { "系统通知" }
            // When the cleaned content is blank, a fallback line chosen by item.type is shown
            // instead.
            b.content.text = EmojiKit.plain(RichText.clean(item.content)).ifBlank {
                when (item.type) {
                    "message" -> "给你发送了一条消息"
                    "system", "announce" -> "平台发布了新的系统公告"
                    else -> "点击查看详情"
                }
            }
            if (item.postTitle.orEmpty().isNotBlank()) {
                b.postCard.visibility = View.VISIBLE
                b.postTitle.text = item.postTitle
            } else {
                b.postCard.visibility = View.GONE
            }
            b.time.text = item.timeText.orEmpty()
            b.unreadDot.visibility = if ((item.isRead ?: 0) == 0) View.VISIBLE else View.GONE
            // Listeners are set again on every bind because recycled views keep the handlers of
            // their previous item.
            b.bubble.setOnClickListener { onClick(item) }
            val showReply = group == "comments" &&
                (item.commentId ?: 0) > 0 &&
                (item.postId ?: 0) > 0
            // The reply button shows only in the comments group, only when both ids are positive,
            // and never in select mode.
            b.btnReply.visibility = if (showReply && !selectMode) View.VISIBLE else View.GONE
            b.btnReply.setOnClickListener { quickReply(item) }
            b.avatar.setOnClickListener {
                if (fromId > 0) startActivity(ProfileActivity.intent(b.root.context, fromId))
            }
            b.bubble.setOnLongClickListener {
                onLong(item)
                true
            }
            // A missing id is looked up as 0. toggleSelect never adds ids that are not positive,
            // so such rows show as checked only if enterSelect added them.
            val checked = selectMode && selected.contains(item.id ?: 0)
            b.check.visibility = if (selectMode) View.VISIBLE else View.GONE
            b.check.setImageResource(if (checked) R.drawable.ic_check_circle_on else R.drawable.ic_check_circle_off)
            // Checked rows get a tinted background, and a color of 0 clears the tint on recycled
            // rows.
            b.root.setBackgroundColor(if (checked) Ui.c("#1FF4628F") else 0)
        }
    }
}
