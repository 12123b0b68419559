/*
 * Shows the splash screen, fetches the site settings once into site_cache, asks for location
 * permission at most once across launches, then fades into MainActivity via a delayed Runnable.
 */
package com.pelnevex.community

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivitySplashBinding

/**
 * 开屏页。未授权定位时只请求一次，避免反复打扰。
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * True only while the one-time permission request is showing; the result callback clears it
     * before scheduling entry.
     */
    private var permissionPending = false

    private val enterMain = Runnable {
        // Skips navigation if the activity is already closing or still waiting on the permission
        // dialog.
        if (isFinishing || permissionPending) return@Runnable
        startActivity(Intent(this, MainActivity::class.java))
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.splashName.text = getString(R.string.app_name)
        // 拉一次站点信息（注册开关、官方头像、卡密地址等）缓存到 site_cache
        Thread { Net.saveSite(Net.one(Net.call("site_info"), "data", SiteInfo::class.java)) }.start()

        if (Loc.hasPermission(this)) {
            // 已授权 → 刷新一次位置，1.1秒后进首页
            Loc.refresh(this)
            handler.postDelayed(enterMain, 1100)
        } else {
            val prefs = getSharedPreferences("app_boot", MODE_PRIVATE)
            // The flag is saved before asking, so a denial is never asked again on later launches.
            if (!prefs.getBoolean("loc_asked", false)) {
                prefs.edit().putBoolean("loc_asked", true).apply()
                permissionPending = true
                Loc.request(this, 9003)
            } else {
                handler.postDelayed(enterMain, 1100)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 9003) {
            permissionPending = false
            if (Loc.hasPermission(this)) Loc.refresh(this)
            // Enters after 350 ms whether or not permission was granted.
            handler.postDelayed(enterMain, 350)
        }
    }

    override fun onDestroy() {
        // Drops the pending entry so it cannot start MainActivity after this screen is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
