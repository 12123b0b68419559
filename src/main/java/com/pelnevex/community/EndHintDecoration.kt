/*
 * Draws a rounded pill holding the tip text below the lowest visible child once the RecyclerView
 * shows its final adapter position. Call attach before anything else: it registers the decoration,
 * keeps the view so that changing enabled can trigger a redraw, and raises the bottom padding so
 * the pill has room. onDrawOver checks in order that the hint is enabled, that there are items,
 * that the list can scroll and that it is at the end, and only then measures and draws.
 */
package com.pelnevex.community

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

// ============================================================
// EndHintDecoration.kt  非侵入式到底提示
// ------------------------------------------------------------
// 不改 Adapter、不改数据流。一次挂载：
//
//   val endHint = binding.recyclerView.attachEndHint()
//   // 提示条开关：
//   endHint.enabled = isLastPage
//
// 原理：
//   1) attach 时把 RecyclerView 底部内边距撑到至少 46dp（作为"提示带"）
//   2) onDrawOver 中，当列表已滚到底部 → 在提示带居中画 "已经到底了"
//   3) 列表不足一屏时 canScrollVertically 两个方向均为 false → 不显示
//   4) enabled = false 时不绘制
// ============================================================

class EndHintDecoration(context: Context, private val tip: String = "已经到底了")
    : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density

    var enabled: Boolean = false
        @JvmName("putEnabled") set(value) {
            if (field == value) return
            field = value
            // Before attach the stored view is null, so nothing is invalidated and the new value
            // only shows on the next draw.
            recyclerView?.invalidate()
        }

    // isEnabled / setEnabled() 是 enabled 的别名（setter 的 JVM 名另起，免得与 setEnabled 相撞）
    var isEnabled: Boolean
        get() = enabled
        @JvmName("putIsEnabled") set(value) { enabled = value }
    fun setEnabled(value: Boolean) { enabled = value }

    private var recyclerView: RecyclerView? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9AA7B5")
        textSize = 11f * density
        textAlign = Paint.Align.CENTER
    }
    private val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F2F5F9")
    }
    private val pillRect = RectF()

    // 挂载到 RecyclerView
    fun attach(rv: RecyclerView) {
        recyclerView = rv
        rv.addItemDecoration(this)
        // 底部内边距至少 46dp
        val pad = maxOf(rv.paddingBottom, (46 * density).toInt())
        rv.setPadding(rv.paddingLeft, rv.paddingTop, rv.paddingRight, pad)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!enabled) return
        val adapter = parent.adapter ?: return
        if (adapter.itemCount == 0) return
        // 不能滚动（一屏装下）→ 不显示
        if (!parent.canScrollVertically(-1) && !parent.canScrollVertically(1)) return
        if (!isAtEnd(parent)) return

        // 画在可见子项最大 bottom 的下方
        var lastBottom = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i) ?: continue
            if (child.bottom > lastBottom) lastBottom = child.bottom
        }
        // With no attached children this stays 0 and nothing is drawn.
        if (lastBottom <= 0) return

        val cx = parent.width / 2f
        val pillH = 24f * density
        // The pill centre sits 24dp below the lowest child, clamped so the pill's bottom edge
        // stays 4dp inside the view. At density 2 with height 1000 and lastBottom 980, 1028 is
        // clamped to 1000-24-8=968.
        val pillY = (lastBottom + 24f * density)
            .coerceAtMost(parent.height - pillH / 2 - 4f * density)

        // This is half the pill width: half the text width plus 12dp of padding on each side.
        val w = textPaint.measureText(tip) / 2f + 12f * density
        pillRect.set(cx - w, pillY - pillH / 2, cx + w, pillY + pillH / 2)
        c.drawRoundRect(pillRect, pillH / 2, pillH / 2, pillPaint)
        // The ascent is negative, so this shift puts the text's vertical centre on pillY.
        val ty = pillY - (textPaint.descent() + textPaint.ascent()) / 2f
        c.drawText(tip, cx, ty, textPaint)
    }

    private fun isAtEnd(rv: RecyclerView): Boolean {
        val adapter = rv.adapter ?: return false
        val total = adapter.itemCount
        if (total <= 0) return false
        val last = when (val lm = rv.layoutManager) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is GridLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager ->
                lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        // A result of -1 from an unsupported layout manager never reaches total-1, so the hint
        // stays hidden.
        return last >= total - 1
    }
}
