/*
 * Page indicator under the circle detail image carousel: setDots(count, active) draws count small
 * dots with the active one as a wider pill; one page or none draws nothing.
 */
package com.pelnevex.community

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * setDots is the only input; the count and active index it sets drive both the measure and the
 * draw.
 */
class DotsView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : View(ctx, attrs) {
    private var count = 0
    private var active = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Dot height and width, the active pill's width and the spacing, converted from dp to pixels
     * once.
     */
    private val dot = Ui.dp(ctx, 6).toFloat()
    private val wide = Ui.dp(ctx, 14).toFloat()
    private val gap = Ui.dp(ctx, 5).toFloat()
    private val rect = RectF()

    fun setDots(count: Int, active: Int) {
        this.count = count; this.active = active
        // With zero or one page the view is GONE and takes no space.
        visibility = if (count > 1) VISIBLE else GONE
        requestLayout(); invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is one pill plus count − 1 dots and gaps; for 3 pages that is 14 + 2 × (6 + 5) =
        // 36dp before padding.
        val w = if (count > 0) wide + (count - 1) * (dot + gap) else 0f
        setMeasuredDimension(resolveSize((w + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((dot + paddingTop + paddingBottom).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Matches the GONE rule above, so a single page draws nothing even when shown.
        if (count <= 1) return
        val total = wide + (count - 1) * (dot + gap)
        // The row is centred within the measured width and height.
        var x = (width - total) / 2f
        val top = (height - dot) / 2f
        for (i in 0 until count) {
            val w = if (i == active) wide else dot
            // The active pill is opaque white and the others are half-transparent white.
            paint.color = if (i == active) 0xFFFFFFFF.toInt() else 0x80FFFFFF.toInt()
            rect.set(x, top, x + w, top + dot)
            // A corner radius of half the height makes round dots and a rounded pill.
            canvas.drawRoundRect(rect, dot / 2f, dot / 2f, paint)
            x += w + gap
        }
    }
}
