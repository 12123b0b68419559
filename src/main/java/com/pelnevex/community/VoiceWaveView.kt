/*
 * Bars that jump while a voice note is being recorded (the hold-to-talk overlay): start() begins
 * the animation, stop() settles the bars back to rest. VoiceBarsView is the small form in a chat
 * voice bubble.
 */
package com.pelnevex.community

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.random.Random

open class VoiceWaveView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, private val bars: Int = 24, color: Int = 0xFFFFFFFF.toInt()
) : View(ctx, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rest = FloatArray(bars) { 0.3f + 0.25f * ((it * 7) % 5) / 4f }
    private val level = rest.copyOf()
    private val rect = RectF()
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            for (i in 0 until bars) level[i] = 0.2f + Random.nextFloat() * 0.8f
            invalidate()
            postDelayed(this, 110)
        }
    }

    fun start() {
        if (running) return
        running = true
        post(tick)
    }

    fun stop() {
        running = false
        removeCallbacks(tick)
        rest.copyInto(level)
        invalidate()
    }

    override fun onDetachedFromWindow() { running = false; removeCallbacks(tick); super.onDetachedFromWindow() }

    override fun onDraw(canvas: Canvas) {
        // 每根条宽 = 间距，整体居中，高度按 level 取比例
        val slot = width.toFloat() / bars
        val w = slot / 2f
        for (i in 0 until bars) {
            val h = height * level[i]
            val x = i * slot + (slot - w) / 2f
            rect.set(x, (height - h) / 2f, x + w, (height + h) / 2f)
            canvas.drawRoundRect(rect, w / 2f, w / 2f, paint)
        }
    }
}
