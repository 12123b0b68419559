/*
 * Posts system notifications for new private messages and new notices through one high-importance
 * channel. Each kind is posted under a fixed id, so a later post replaces the earlier one. Each
 * posting path ensures the channel exists, checks permission, builds a tap intent and passes the
 * count to BadgeUtil, while clear cancels both ids.
 */
package com.pelnevex.community

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object Notifier {
    // 通知通道 ID
    private const val CHANNEL = "kdzj_message_v4"
    /**
     * Because the ids are fixed, calling newMessages with 3 and then 5 leaves one notification
     * reading 5, not two.
     */
    private const val ID_MESSAGE = 3001
    private const val ID_NOTICE = 3002
    @Volatile private var lastMessages = 0
    @Volatile private var lastNotices = 0

    /** 另一类通知仍在通知栏时返回其条数，否则 0 */
    private fun pendingCount(ctx: Context, id: Int, count: Int): Int {
        if (Build.VERSION.SDK_INT < 23) return count
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return try { if (nm.activeNotifications.any { it.id == id }) count else 0 } catch (_: Exception) { count }
    }

    /** 系统默认通知声：优先用户设置的通知铃声，退到默认通知音/系统提示音 */
    fun soundUri(ctx: Context): Uri? =
        RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            ?: Settings.System.DEFAULT_NOTIFICATION_URI

    /** 通知通道：首次创建，重要性为 HIGH */
    private fun ensureChannel(ctx: Context) {
        // Channels exist only from Android 8 on, and earlier versions take sound, vibration and
        // priority from the builder calls instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returning early once the channel exists means edits to the settings below never reach
        // devices that already have it, since Android fixes those settings at creation.
        if (nm.getNotificationChannel(CHANNEL) != null) return
        // 清掉老版本通道
        try {
            // These three other channel ids are removed before creating CHANNEL, and failures are
            // swallowed so creation still goes ahead.
            nm.deleteNotificationChannel("kdzj_message")
            nm.deleteNotificationChannel("kdzj_message_v2")
            nm.deleteNotificationChannel("kdzj_message_v3")
        } catch (_: Exception) {}
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val ch = NotificationChannel(CHANNEL, "消息提醒", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "收到新私信或新通知时提醒"
            enableVibration(true)
            // The pattern is in milliseconds: wait 0, buzz 260, pause 160, buzz 260.
            vibrationPattern = longArrayOf(0, 260, 160, 260)
            enableLights(true)
            setShowBadge(true)
            setSound(soundUri(ctx), attrs)
        }
        nm.createNotificationChannel(ch)
    }

    /** 提前把通道建好 */
    fun init(ctx: Context) = ensureChannel(ctx)

    /** 系统通知是否允许 */
    fun canNotify(ctx: Context): Boolean {
        // From API 33 the POST_NOTIFICATIONS runtime grant decides, and older versions rely on the
        // user's app-level notification switch.
        if (Build.VERSION.SDK_INT >= 33) {
            return ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        }
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }

    /** 新私信：发出带提示音的系统通知 + 桌面角标 */
    fun newMessages(ctx: Context, count: Int) {
        // Zero or negative counts post nothing and leave the badge untouched.
        if (count <= 0) return
        ensureChannel(ctx)
        if (!canNotify(ctx)) return
        val intent = Intent(ctx, MainActivity::class.java)
        // Android 12 and later reject a PendingIntent without a mutability flag, and
        // FLAG_UPDATE_CURRENT refreshes a matching existing one.
        val pi = PendingIntent.getActivity(
            ctx, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        )
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("你有 $count 条新消息")
            .setContentText("点开看看谁在找你")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setSound(soundUri(ctx))
            .setDefaults(NotificationCompat.DEFAULT_ALL)   // 声音+震动+呼吸灯全默认
            .setVibrate(longArrayOf(0, 260, 160, 260))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        // Posting errors are swallowed so that the badge update below still runs.
        try { NotificationManagerCompat.from(ctx).notify(ID_MESSAGE, n) } catch (_: Exception) {}
        // The badge gets this call's count plus the notice count while that notification is still
        // shown.
        lastMessages = count
        BadgeUtil.set(ctx, count + pendingCount(ctx, ID_NOTICE, lastNotices))
    }

    /** 新通知：发出带提示音的系统通知 + 桌面角标 */
    fun newNotices(ctx: Context, count: Int) {
        if (count <= 0) return
        ensureChannel(ctx)
        if (!canNotify(ctx)) return
        val intent = Intent(ctx, NotificationActivity::class.java)
        val pi = PendingIntent.getActivity(
            ctx, 1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        )
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("你有 $count 条新通知")
            .setContentText("点赞、评论、关注等动态提醒")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SOCIAL)
            .setSound(soundUri(ctx))
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setVibrate(longArrayOf(0, 260, 160, 260))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        try { NotificationManagerCompat.from(ctx).notify(ID_NOTICE, n) } catch (_: Exception) {}
        lastNotices = count
        BadgeUtil.set(ctx, count + pendingCount(ctx, ID_MESSAGE, lastMessages))
    }

    /** 清掉私信和通知的系统通知 */
    fun clear(ctx: Context) {
        // Only the two system notifications are cancelled, BadgeUtil is not called, and any
        // failure is ignored.
        try {
            val nm = NotificationManagerCompat.from(ctx)
            nm.cancel(ID_MESSAGE)
            nm.cancel(ID_NOTICE)
        } catch (_: Exception) {}
    }

    fun channelId() = CHANNEL
}
