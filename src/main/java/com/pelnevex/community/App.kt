/*
 * Sets up the shared singletons in order at startup, then tracks activity lifecycles. This gives
 * the current activity and whether any activity is visible. A count of started activities stops
 * MessageService when the first one starts and starts it when a stop leaves none counted.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Application
import android.os.Bundle

class App : Application() {
  override fun onCreate() {
    super.onCreate()
    Net.init(this)
    ChatStore.init(this)
    Theme.apply(this) // 恢复已选主题
    Notifier.init(this)
    Loc.refresh(this)

    registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
      override fun onActivityResumed(activity: Activity) {
        current = activity
        AppTheme.applyTheme(activity.window?.decorView)
      }
      // The next activity starts before the previous one stops, so the count reaches 0 only in the background.
      override fun onActivityPaused(a: Activity) {}
      override fun onActivityDestroyed(a: Activity) { if (current === a) current = null }
      override fun onActivityStarted(a: Activity) { started++; if (started == 1) MessageService.stop(this@App) }
      override fun onActivityStopped(a: Activity) {
        started = (started - 1).coerceAtLeast(0)
        // 切到后台 → 启动消息服务
        if (started == 0) MessageService.start(this@App)
      }
      override fun onActivityCreated(a: Activity, s: Bundle?) {}
      override fun onActivitySaveInstanceState(a: Activity, o: Bundle) {}
    })
  }

  companion object {
    /** 当前可见/最近前台的 Activity。 */
    var current: Activity? = null
      private set

    /** 已启动（可见）的 Activity 数，大于 0 即处于前台。 */
    private var started = 0
    val isForeground: Boolean get() = started > 0
  }
}
