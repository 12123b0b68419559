/*
 * Keeps the AppCompat night-mode choice in private preferences and applies it across the app;
 * apply reads the saved value, defaulting to follow-system, and set saves the value and then
 * applies it at once.
 */
package com.pelnevex.community

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

/** 浅色 / 深色 / 跟随系统，持久化偏好并即时应用。 */
object Theme {
    private const val SP = "kdzj_ui"
    private const val KEY = "night_mode"

    fun mode(ctx: Context): Int =
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt(KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    fun apply(ctx: Context) {
        AppCompatDelegate.setDefaultNightMode(mode(ctx))
    }

    fun set(ctx: Context, m: Int) {
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putInt(KEY, m).apply()
        AppCompatDelegate.setDefaultNightMode(m)
    }

    /**
     * Any value other than yes or no, including unknown ones, is shown as follow-system.
     */
    fun label(m: Int): String = when (m) {
        AppCompatDelegate.MODE_NIGHT_YES -> "深色"
        AppCompatDelegate.MODE_NIGHT_NO -> "浅色"
        else -> "跟随系统"
    }
}
