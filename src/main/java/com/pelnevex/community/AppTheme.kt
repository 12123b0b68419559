/*
 * The accent colour chosen in settings, kept beside the night-mode choice in private preferences
 * (default Const.COLOR_PRIMARY). Code reads it with color(); applyTheme runs on every resume and
 * tints the widgets no code colours itself (check boxes, radio buttons, progress and seek bars).
 */
package com.pelnevex.community

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.core.graphics.ColorUtils

/** 主题强调色 */
object AppTheme {
    private const val SP = "kdzj_ui"
    private const val KEY = "accent_color"

    fun color(ctx: Context): Int =
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt(KEY, Const.COLOR_PRIMARY)

    /** 设置页保存新的强调色，下次 onResume 生效 */
    fun setColor(ctx: Context, c: Int) {
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putInt(KEY, c).apply()
    }

    /** 向白色混合 f（0..1），用于渐变的浅端 */
    fun lighten(color: Int, f: Float): Int = ColorUtils.blendARGB(color, Color.WHITE, f)

    fun applyTheme(root: View?) {
        root ?: return
        val tint = ColorStateList.valueOf(color(root.context))
        fun walk(v: View) {
            when (v) {
                is CompoundButton -> v.buttonTintList = tint
                is ProgressBar -> { v.progressTintList = tint; v.indeterminateTintList = tint }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
    }
}
