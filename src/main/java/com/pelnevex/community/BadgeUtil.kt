/*
 * Launcher badge count through what Android itself offers: the number of the app's newest active
 * notification, which launchers show on the icon badge. It is re-posted silently.
 */
package com.pelnevex.community

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object BadgeUtil {
    fun set(ctx: Context, count: Int) {
        if (Build.VERSION.SDK_INT < 23) return
        try {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val s = nm.activeNotifications.maxByOrNull { it.postTime } ?: return
            val n = s.notification
            n.number = count
            n.flags = n.flags or Notification.FLAG_ONLY_ALERT_ONCE
            nm.notify(s.tag, s.id, n)
        } catch (_: Exception) {}
    }
}
