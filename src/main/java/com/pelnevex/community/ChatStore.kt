/*
 * Keeps a per-account SQLite cache of private messages, per-conversation settings and clear-chat
 * cut-off times, with every row keyed by the logged-in user id from Net so that accounts on one
 * device never mix. Each public method resolves that owner first. When the owner is -1 it returns
 * an empty result or does nothing. Otherwise it opens the database lazily through the Helper that
 * init created. saveOne, load and isCleared all check the same clearedAt lookup, so cleared
 * history stays hidden even when the server sends it again. Database errors are swallowed, so
 * callers always get a result.
 */
package com.pelnevex.community

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 私信本地缓存，按 owner（登录用户）隔离：每条记录带 owner，同机切换帐号不串数据。
 * 访问串行化为单例，避免并发写冲突。
 *
 * 三张表：messages（消息）/ conv（会话资料 + 置顶/隐藏）/
 * cleared（每会话或 owner 级的清聊天截断时间）。
 * 用 dedupe 主键去重。init() 后可用。owner=-1 表未登录，不读不写。
 */
object ChatStore {
    private const val DB_NAME = "kdzj_chat_local.db"
    private const val DB_VERSION = 2
    /**
     * Stays null until init runs; db() then returns null and every method returns early.
     */
    private var helper: SQLiteOpenHelper? = null

    /** 初始化数据库助手，仅首次调用生效。 */
    fun init(ctx: Context) { if (helper == null) helper = Helper(ctx.applicationContext) }

    /**
     * Returns null both before init and when opening fails, and callers treat either case as
     * "nothing to do".
     */
    private fun db(): SQLiteDatabase? = try { helper?.writableDatabase } catch (e: Exception) { null }
    /**
     * Returns -1 when logged out or when Net has no user object; every public method checks for
     * uid < 0 before touching the database.
     */
    private fun owner(): Int = if (Net.isLogin()) Net.user()?.id ?: -1 else -1

    // ---------------- 消息 ----------------

    /** 加载某会话清聊天截断线之后的缓存消息，按时间升序（列表从上到下：最旧 → 最新）。 */
    @Synchronized
    fun load(peerId: Int): List<ChatMessage> {
        val uid = owner(); val result = ArrayList<ChatMessage>()
        if (uid < 0) return result
        val d = db() ?: return result
        // The cut-off is read before the query, and the strict sort_ts > clearedAt comparison
        // hides a message stamped exactly at the cut-off second, which matches the <= rejection in
        // saveOne.
        val clearedAt = clearedAt(d, uid, peerId)
        try {
            d.rawQuery(
                "SELECT payload FROM messages WHERE owner=? AND peer=? AND sort_ts>? ORDER BY sort_ts ASC, msg_id ASC",
                arrayOf(uid.toString(), peerId.toString(), clearedAt.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    val json = c.getString(0) ?: ""
                    // Blank or unparsable payloads are skipped one by one rather than failing the
                    // whole load.
                    if (json.isBlank()) continue
                    runCatching { Net.gson.fromJson(json, ChatMessage::class.java) }.getOrNull()?.let { result.add(it) }
                }
            }
        } catch (_: Exception) {}
        return result
    }

    /** 写入/覆盖单条消息，并建立/刷新会话资料。 */
    @Synchronized
    fun save(peerId: Int, peerName: String?, peerAvatar: String?, m: ChatMessage) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        try { saveOne(d, uid, peerId, peerName, peerAvatar, m) } catch (_: Exception) {}
    }

    /** 在一个事务中批量写入消息。 */
    @Synchronized
    fun saveAll(peerId: Int, peerName: String?, peerAvatar: String?, items: List<ChatMessage>) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        try {
            // One transaction makes a page of messages commit together. If any saveOne throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
            d.beginTransaction()
            for (m in items) saveOne(d, uid, peerId, peerName, peerAvatar, m)
            d.setTransactionSuccessful()
        } catch (_: Exception) {} finally { try { d.endTransaction() } catch (_: Exception) {} }
    }

    /** 写一条消息（不开事务）；对方来信时重置会话的 hidden。 */
    private fun saveOne(d: SQLiteDatabase, uid: Int, peerId: Int, peerName: String?, peerAvatar: String?, m: ChatMessage) {
        // A message without a dedupe key is dropped.
        val key = keyOf(m) ?: return
        val at = tsOf(m.createdAt)
        // A message whose time parses and lies at or before the cut-off is not stored, so
        // refetching after clearChat does not bring it back. A time that fails to parse gives 0
        // and skips this check.
        if (at > 0L && at <= clearedAt(d, uid, peerId)) return
        // CONFLICT_REPLACE on the primary key (owner, peer, dedupe) overwrites a message saved
        // again instead of duplicating it.
        d.insertWithOnConflict("messages", null, ContentValues().apply {
            put("owner", uid); put("peer", peerId); put("dedupe", key)
            put("msg_id", m.id ?: 0); put("sort_ts", at)
            put("payload", Net.gson.toJson(m))
        }, SQLiteDatabase.CONFLICT_REPLACE)
        // CONFLICT_IGNORE only makes sure a conv row exists, leaving any existing pinned and
        // hidden values untouched.
        d.insertWithOnConflict("conv", null, ContentValues().apply {
            put("owner", uid); put("peer", peerId)
        }, SQLiteDatabase.CONFLICT_IGNORE)
        val touch = ContentValues()
        if (!peerName.isNullOrBlank()) touch.put("peer_name", peerName)
        if (!peerAvatar.isNullOrBlank()) touch.put("peer_avatar", peerAvatar)
        // 对方来信 → 重置隐藏，让会话重新露出
        if ((m.isMine ?: 0) == 0) touch.put("hidden", 0)
        // Only non-blank name and avatar overwrite stored values. A null isMine counts as the
        // peer's message. The update runs only when at least one column was set.
        if (touch.size() > 0) d.update("conv", touch, "owner=? AND peer=?", arrayOf(uid.toString(), peerId.toString()))
    }

    /**
     * 用服务端返回的消息校正该会话：保留期窗口内（sort_ts>=现在-retentionDays 天）的本地消息以服务端为准，
     * 本地有但服务端没有 → 删除；窗口之前的保留。
     */
    @Synchronized
    fun reconcile(peerId: Int, serverItems: List<ChatMessage>, retentionDays: Int) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        // In epoch seconds; for example, retentionDays 7 gives now - 604800. A value of 0 or below
        // is raised to 1 day.
        val windowStart = System.currentTimeMillis() / 1000L - retentionDays.coerceAtLeast(1) * 86400L
        // Keys are built with the same keyOf as saveOne, so server items match stored dedupe
        // values.
        val keep = serverItems.mapNotNull { keyOf(it) }.toSet()
        try {
            val args = mutableListOf(uid.toString(), peerId.toString(), windowStart.toString())
            // An empty server list deletes every local message inside the window for this peer.
            val where = if (keep.isEmpty()) {
                "DELETE FROM messages WHERE owner=? AND peer=? AND sort_ts>=?"
            } else {
                "DELETE FROM messages WHERE owner=? AND peer=? AND sort_ts>=? AND dedupe NOT IN (" +
                    keep.joinToString(",") { "?" } + ")"
            }
            // Arguments must follow placeholder order: owner, peer and windowStart, then one entry
            // per kept key.
            if (keep.isNotEmpty()) keep.forEach { args.add(it) }
            d.execSQL(where, args.toTypedArray())
        } catch (_: Exception) {}
    }

    /** 删除单条（服务端删除后同步本地）。 */
    @Synchronized
    fun delete(peerId: Int, msgId: Int) {
        // Only positive server ids are accepted; "s" plus the id is the same key keyOf stores for
        // such messages.
        val uid = owner(); if (uid < 0 || msgId <= 0) return
        val d = db() ?: return
        try { d.delete("messages", "owner=? AND peer=? AND dedupe=?", arrayOf(uid.toString(), peerId.toString(), "s$msgId")) } catch (_: Exception) {}
    }

    /** 清空单个会话：记录截断时间，并删除本地消息与会话记录。 */
    @Synchronized
    fun clearChat(peerId: Int) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        try {
            // The cut-off is written first so that later saves of older messages are rejected.
            // Deleting the conv row also drops its pinned and hidden flags.
            markCleared(d, uid, peerId, System.currentTimeMillis() / 1000L)
            d.delete("messages", "owner=? AND peer=?", arrayOf(uid.toString(), peerId.toString()))
            d.delete("conv", "owner=? AND peer=?", arrayOf(uid.toString(), peerId.toString()))
        } catch (_: Exception) {}
    }

    /** 清空当前 owner 下所有聊天记录，并为全局及每个会话记录截断时间。 */
    @Synchronized
    fun clearAll() {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        val now = System.currentTimeMillis() / 1000L
        // A linked set merges peers from both tables without duplicates before anything is
        // deleted.
        val peers = linkedSetOf<Int>()
        try {
            d.rawQuery("SELECT DISTINCT peer FROM messages WHERE owner=?", arrayOf(uid.toString())).use { c ->
                while (c.moveToNext()) peers.add(c.getInt(0))
            }
            d.rawQuery("SELECT DISTINCT peer FROM conv WHERE owner=?", arrayOf(uid.toString())).use { c ->
                while (c.moveToNext()) peers.add(c.getInt(0))
            }
            // The global row (peer -1) makes clearedAt return now even for peers that have no row
            // of their own.
            markCleared(d, uid, GLOBAL_PEER, now)
            peers.forEach { markCleared(d, uid, it, now) }
            d.delete("messages", "owner=?", arrayOf(uid.toString()))
            d.delete("conv", "owner=?", arrayOf(uid.toString()))
        } catch (_: Exception) {}
    }

    /** 判断给定时间是否落在该会话“清聊天”截断线之前（含）。 */
    fun isCleared(peerId: Int, lastTime: String?): Boolean {
        // Returns false when logged out, when there is no cut-off, or when lastTime does not
        // parse. With a cut-off at 1000, a time parsing to 999 gives true and 1001 gives false.
        val uid = owner(); if (uid < 0) return false
        val d = db() ?: return false
        val clearedAt = clearedAt(d, uid, peerId)
        if (clearedAt <= 0L) return false
        val at = tsOf(lastTime)
        return at > 0L && at <= clearedAt
    }

    // ---------------- 会话 ----------------

    private const val GLOBAL_PEER = -1

    /** 会话清聊天时间线：取同个用户的“全局清空”和“单会话清除”中较晚的一个。 */
    private fun clearedAt(uid: Int, peerId: Int): Long {
        val d = db() ?: return 0L
        return clearedAt(d, uid, peerId)
    }

    /**
     * Reads at most the global row and the peer's row and returns the later time; for example,
     * global 500 and peer 800 give 800. A failed query yields 0, meaning no cut-off.
     */
    private fun clearedAt(d: SQLiteDatabase, uid: Int, peerId: Int): Long {
        var global = 0L
        var peer = 0L
        try {
            d.rawQuery(
                "SELECT peer, cleared_at FROM cleared WHERE owner=? AND peer IN (-1, ?)",
                arrayOf(uid.toString(), peerId.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    val id = c.getInt(0)
                    val t = c.getLong(1)
                    if (id == GLOBAL_PEER) global = t else peer = t
                }
            }
        } catch (_: Exception) {}
        return maxOf(global, peer)
    }

    /**
     * REPLACE on (owner, peer) keeps only the latest clear time for each pair.
     */
    private fun markCleared(d: SQLiteDatabase, uid: Int, peerId: Int, at: Long) {
        d.insertWithOnConflict("cleared", null, ContentValues().apply {
            put("owner", uid); put("peer", peerId); put("cleared_at", at)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Uses the same insert-then-update pattern as setPinned. A hidden conversation is left out of
     * localOnlyConversations until saveOne receives a peer message and resets hidden.
     */
    @Synchronized
    fun setHidden(peerId: Int, hidden: Boolean) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        try {
            d.insertWithOnConflict("conv", null, ContentValues().apply {
                put("owner", uid); put("peer", peerId)
            }, SQLiteDatabase.CONFLICT_IGNORE)
            d.update("conv", ContentValues().apply { put("hidden", if (hidden) 1 else 0) }, "owner=? AND peer=?", arrayOf(uid.toString(), peerId.toString()))
        } catch (_: Exception) {}
    }

    /** 置顶/取消置顶会话（仅本地持久）。 */
    @Synchronized
    fun setPinned(peerId: Int, pinned: Boolean) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        try {
            d.insertWithOnConflict("conv", null, ContentValues().apply {
                put("owner", uid); put("peer", peerId)
            }, SQLiteDatabase.CONFLICT_IGNORE)
            d.update("conv", ContentValues().apply { put("pinned", if (pinned) 1 else 0) }, "owner=? AND peer=?", arrayOf(uid.toString(), peerId.toString()))
        } catch (_: Exception) {}
    }

    /** 拉取会话列表后：把每个会话的身份 + 置顶位写入本地表（批处理事务）。 */
    @Synchronized
    fun syncConversations(list: List<Conversation>) {
        val uid = owner(); if (uid < 0) return
        val d = db() ?: return
        try {
            d.beginTransaction()
            for (c in list) {
                // A null peerId is stored as peer 0, which localOnlyConversations shows as the
                // special account built at the User(id = 0 ...) branch.
                val pid = c.peerId ?: 0
                d.insertWithOnConflict("conv", null, ContentValues().apply {
                    put("owner", uid); put("peer", pid)
                }, SQLiteDatabase.CONFLICT_IGNORE)
                // pinned is always overwritten with the server value (null becomes 0). Name and
                // avatar are written only when non-blank, so an earlier good value survives.
                d.update("conv", ContentValues().apply {
                    c.peer?.let { displayName(it)?.takeIf { n -> n.isNotBlank() }?.let { n -> put("peer_name", n) } }
                    c.peer?.let { displayAvatar(it)?.takeIf { a -> a.isNotBlank() }?.let { a -> put("peer_avatar", a) } }
                    put("pinned", c.pinned ?: 0)
                }, "owner=? AND peer=?", arrayOf(uid.toString(), pid.toString()))
            }
            // All conversations commit together; an exception rolls the batch back in
            // endTransaction.
            d.setTransactionSuccessful()
        } catch (_: Exception) {} finally { try { d.endTransaction() } catch (_: Exception) {} }
    }

    /** 本地独有会话（不在服务端列表中、未隐藏）→ 构造 Conversation，附本地末条消息。 */
    @Synchronized
    fun localOnlyConversations(serverPeerIds: Set<Int>): List<Conversation> {
        val uid = owner(); if (uid < 0) return emptyList()
        val d = db() ?: return emptyList()
        val result = ArrayList<Conversation>()
        try {
            d.rawQuery(
                "SELECT peer, peer_name, peer_avatar, pinned FROM conv WHERE owner=? AND hidden=0",
                arrayOf(uid.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    // Peers the server already listed are skipped, so the caller can append these
                    // to the server list without duplicates.
                    val pid = c.getInt(0); if (pid in serverPeerIds) continue
                    val name = c.getString(1) ?: ""; val avatar = c.getString(2) ?: ""; val pinned = c.getInt(3)
                    // Runs one extra query per row inside the open cursor loop. unread is always 0
                    // for local-only conversations.
                    val last = latest(d, uid, pid)
                    // With no stored name, peer 0 is shown as the official admin and other peers
                    // get a label made from the id.
                    val peer = if (pid == 0) User(id = 0, nickname = name.ifBlank { "官方管理员" }, avatar = avatar)
                    else User(id = pid, nickname = name.ifBlank { "用户$pid" }, avatar = avatar)
                    result.add(Conversation(peerId = pid, lastMessage = last?.content ?: "", lastTime = last?.createdAt ?: "",
                        timeText = timeText(tsOf(last?.createdAt)), unread = 0, pinned = pinned, peer = peer,
                        lastPostTitle = last?.postTitle ?: "", lastPostCover = last?.postCover ?: ""))
                }
            }
        } catch (_: Exception) {}
        // 置顶在前，其次按最后一条消息时间倒序
        return result.sortedWith(compareByDescending<Conversation> { it.pinned ?: 0 }.thenByDescending { tsOf(it.lastTime) })
    }

    /**
     * Picks the newest row by sort_ts, with msg_id breaking ties; it returns null when the table
     * has no row or the payload is blank or fails to parse.
     */
    private fun latest(d: SQLiteDatabase, uid: Int, peerId: Int): ChatMessage? = try {
        d.rawQuery(
            "SELECT payload FROM messages WHERE owner=? AND peer=? ORDER BY sort_ts DESC, msg_id DESC LIMIT 1",
            arrayOf(uid.toString(), peerId.toString())
        ).use { c -> if (c.moveToNext()) (c.getString(0) ?: "")
            .takeIf { it.isNotBlank() }?.let { Net.gson.fromJson(it, ChatMessage::class.java) } else null }
    } catch (_: Exception) { null }

    // ---------------- 工具 ----------------

    private fun keyOf(m: ChatMessage): String? {
        val id = m.id ?: 0
        // For example, id 42 gives "s42", the same form that delete builds.
        if (id > 0) return "s$id"
        // Messages without a server id are keyed by the hex hash of content|createdAt|isMine, so
        // identical unsent copies collapse into one row.
        val raw = (m.content ?: "") + '|' + (m.createdAt ?: "") + '|' + (m.isMine ?: 0)
        return if (raw.isBlank()) null else "c" + raw.hashCode().toString(16)
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as Asia/Shanghai time into epoch seconds; null, blank or
     * malformed input gives 0.
     */
    private fun tsOf(raw: String?): Long = runCatching {
        val f = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("Asia/Shanghai") }
        f.parse((raw ?: "").trim())?.time?.div(1000L) ?: 0L
    }.getOrDefault(0L)

    /**
     * Tests labels from finest to coarsest: under a minute, same calendar day as HH:mm, one or two
     * days back, weekday within the week, then M-d in the same year or yyyy-M-d otherwise.
     */
    private fun timeText(ts: Long): String {
        if (ts <= 0L) return ""
        val now = System.currentTimeMillis(); val then = ts * 1000L
        if (now - then < 60_000L) return "刚刚"
        val tz = java.util.TimeZone.getTimeZone("Asia/Shanghai")
        val dayFmt = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).apply { timeZone = tz }
        val todayD = dayFmt.format(java.util.Date(now)); val dayD = dayFmt.format(java.util.Date(then))
        if (todayD == dayD) return java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).apply { timeZone = tz }.format(java.util.Date(then))
        val nowCal = java.util.Calendar.getInstance(tz).apply { timeInMillis = now; set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0) }
        val dayCal = java.util.Calendar.getInstance(tz).apply { timeInMillis = then; set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0) }
        // Both calendars are truncated to midnight, so this counts calendar days, not elapsed
        // 24-hour spans.
        val days = ((nowCal.timeInMillis - dayCal.timeInMillis) / 86_400_000L).toInt()
        if (days == 1) return "昨天"; if (days == 2) return "前天"
        // Steps back to the Sunday just before the current Monday-to-Sunday week. On a Wednesday
        // (DAY_OF_WEEK 4) it moves back 3 days, and on a Sunday (1) it moves back 7.
        val w = nowCal.clone() as java.util.Calendar; val dow = w.get(java.util.Calendar.DAY_OF_WEEK); w.add(java.util.Calendar.DAY_OF_MONTH, -(if (dow == java.util.Calendar.SUNDAY) 7 else dow - 1))
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the seven-character
        // string from its first character.
        if (dayCal.timeInMillis >= w.timeInMillis) return "周" + "日一二三四五六"[dayCal.get(java.util.Calendar.DAY_OF_WEEK) - 1]
        // Compares the first four characters of each day string, the year in the yyyy-MM-dd
        // format.
        val pattern = if (todayD.substring(0, 4) == dayD.substring(0, 4)) "M-d" else "yyyy-M-d"
        return java.text.SimpleDateFormat(pattern, java.util.Locale.US).apply { timeZone = tz }.format(java.util.Date(then))
    }

    private class Helper(ctx: Context) : SQLiteOpenHelper(ctx, DB_NAME, null, DB_VERSION) {
        override fun onCreate(d: SQLiteDatabase) {
            // The composite primary key enforces per-owner, per-peer dedupe, and the index matches
            // the owner/peer filter and sort_ts order used by load and latest.
            d.execSQL("CREATE TABLE IF NOT EXISTS messages (owner INTEGER NOT NULL, peer INTEGER NOT NULL, dedupe TEXT NOT NULL, msg_id INTEGER NOT NULL DEFAULT 0, sort_ts INTEGER NOT NULL DEFAULT 0, payload TEXT NOT NULL, PRIMARY KEY(owner, peer, dedupe))")
            d.execSQL("CREATE INDEX IF NOT EXISTS idx_msg_owner_peer_ts ON messages(owner, peer, sort_ts)")
            d.execSQL("CREATE TABLE IF NOT EXISTS conv (owner INTEGER NOT NULL, peer INTEGER NOT NULL, peer_name TEXT, peer_avatar TEXT, pinned INTEGER NOT NULL DEFAULT 0, hidden INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(owner, peer))")
            d.execSQL("CREATE TABLE IF NOT EXISTS cleared (owner INTEGER NOT NULL, peer INTEGER NOT NULL, cleared_at INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(owner, peer))")
        }
        /**
         * Only creates the cleared table; existing messages and conv rows are left as they are.
         */
        override fun onUpgrade(d: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // 补建 cleared 表；CREATE IF NOT EXISTS 可重复执行。
            d.execSQL("CREATE TABLE IF NOT EXISTS cleared (owner INTEGER NOT NULL, peer INTEGER NOT NULL, cleared_at INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(owner, peer))")
        }
    }
}
