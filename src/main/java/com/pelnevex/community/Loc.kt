/*
 * The device location as a display string: detected through LocationManager and Geocoder when
 * permission is granted and cached in private preferences, with the user's manual choice from
 * LocationPickerActivity as the fallback. format shortens the "中国 · 省 · 市" strings for display.
 */
package com.pelnevex.community

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import java.util.Locale

/** 定位缓存 + 权限 + 手动选择 */
object Loc {
    private const val SP = "kdzj_loc"
    private val PERMS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun sp(ctx: Context) = ctx.getSharedPreferences(SP, Context.MODE_PRIVATE)

    fun hasPermission(ctx: Context): Boolean =
        PERMS.any { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }

    fun request(activity: Activity, code: Int) = ActivityCompat.requestPermissions(activity, PERMS, code)

    /** 最近一次定位结果；没有时用手动选择的地区 */
    fun cached(ctx: Context): String = sp(ctx).getString("cached", "").orEmpty().ifBlank { manual(ctx) }

    fun manual(ctx: Context): String = sp(ctx).getString("manual", "").orEmpty()

    fun saveManual(ctx: Context, loc: String) = sp(ctx).edit().putString("manual", loc).apply()

    /** 有权限时后台刷新一次缓存 */
    fun refresh(ctx: Context) {
        if (hasPermission(ctx)) detect(ctx) {}
    }

    /** 定位并反查地区，cb 在主线程收到 "中国 · 省 · 市"，失败为空串 */
    @SuppressLint("MissingPermission")
    fun detect(ctx: Context, cb: (String) -> Unit) {
        val app = ctx.applicationContext
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (lm == null || !hasPermission(app)) { cb(""); return }
        try {
            val last = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) { geocode(app, last, cb); return }
            val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
                .firstOrNull { lm.isProviderEnabled(it) } ?: run { cb(""); return }
            LocationManagerCompat.getCurrentLocation(lm, provider, null as android.os.CancellationSignal?,
                ContextCompat.getMainExecutor(app)) { loc -> if (loc == null) cb("") else geocode(app, loc, cb) }
        } catch (_: Exception) {
            cb("")
        }
    }

    private fun geocode(app: Context, loc: Location, cb: (String) -> Unit) {
        Thread {
            val text = try {
                if (!Geocoder.isPresent()) "" else {
                    @Suppress("DEPRECATION")
                    val a = Geocoder(app, Locale.CHINA).getFromLocation(loc.latitude, loc.longitude, 1)?.firstOrNull()
                    listOf(a?.countryName, a?.adminArea, a?.locality ?: a?.subAdminArea)
                        .filterNot { it.isNullOrBlank() }.distinct().joinToString(" · ")
                }
            } catch (_: Exception) { "" }
            if (text.isNotBlank()) sp(app).edit().putString("cached", text).apply()
            Ui.post { cb(text) }
        }.start()
    }

    /**
     * "中国 · 广东 · 深圳"（也接受空格、逗号、| 分隔）去掉国家前缀：
     * province=true 只留第一级（IP 属地），false 留省市，如 "广东 · 深圳"。
     */
    fun format(raw: String, province: Boolean = true): String {
        val parts = raw.split(Regex("[\\s·,，|/]+")).filter { it.isNotBlank() }
        val rest = if (parts.size > 1 && parts[0] == "中国") parts.drop(1) else parts
        return if (province) rest.firstOrNull().orEmpty() else rest.joinToString(" · ")
    }
}
