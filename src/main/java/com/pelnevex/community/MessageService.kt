/*
 * Background poller for unread private messages and notices. App starts it when the app goes to
 * the background and stops it when an activity starts again; Net.logout stops it too. Every 15 s
 * it fetches the unread counts on a worker thread; the first reply is the baseline, and a later
 * count above the last one posts the system notification through Notifier while no activity is
 * visible. unread() is the count source MainActivity's badges share.
 */
package com.pelnevex.community

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

class MessageService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    // 上次轮询到的未读数，-1 表示还没有基准
    private var lastMessages = -1
    private var lastNotices = -1

    private val ticker = object : Runnable {
        override fun run() {
            poll()
            handler.postDelayed(this, 15_000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handler.removeCallbacks(ticker)
        handler.post(ticker)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        super.onDestroy()
    }

    private fun poll() {
        // 已退出登录 → 停止服务
        if (!Net.isLogin()) { stopSelf(); return }
        Thread {
            val n = unread() ?: return@Thread
            val messages = n[0]
            val notices = n.sum() - messages
            Ui.post {
                if (!App.isForeground) {
                    if (lastMessages in 0 until messages) Notifier.newMessages(this, messages)
                    if (lastNotices in 0 until notices) Notifier.newNotices(this, notices)
                }
                lastMessages = messages
                lastNotices = notices
            }
        }.start()
    }

    companion object {
        /** 通知分组，顺序即 unread() 里的位置 1..4 */
        private val GROUPS = listOf("system", "likes", "follows", "comments")

        fun start(ctx: Context) {
            if (Net.isLogin()) ctx.startService(Intent(ctx, MessageService::class.java))
        }

        fun stop(ctx: Context) {
            ctx.stopService(Intent(ctx, MessageService::class.java))
        }

        /**
         * 未读数 [私信, 系统, 赞和收藏, 关注, 评论]，任一请求失败时返回 null。会阻塞，只在后台线程调用。
         * Notices marked read locally (prefs notice_read_<uid>) count as read, as in the lists.
         */
        fun unread(): IntArray? {
            val c = Net.call("conversations")
            if (Ui.code(c) != 1) return null
            val chats = Net.list(Ui.data(c), "list", Conversation::class.java)
                .ifEmpty { Net.arrList(Ui.array(c), Conversation::class.java) }
            val prefs = Net.appContext()?.getSharedPreferences("notice_read_${Net.user()?.id ?: 0}", Context.MODE_PRIVATE)
            val out = IntArray(GROUPS.size + 1)
            out[0] = chats.sumOf { it.unread ?: 0 }
            GROUPS.forEachIndexed { i, g ->
                val r = Net.call("notifications", mapOf("page" to "1", "limit" to "80", "group" to g))
                if (Ui.code(r) != 1) return null
                val list = Net.list(Ui.data(r), "list", NoticeItem::class.java)
                    .ifEmpty { Net.arrList(Ui.array(r), NoticeItem::class.java) }
                out[i + 1] = list.count { n ->
                    (n.isRead ?: 0) == 0 && !((n.id ?: 0) > 0 && prefs?.getBoolean("n_${n.id}", false) == true)
                }
            }
            return out
        }
    }
}
