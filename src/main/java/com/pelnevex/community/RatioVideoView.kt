/*
 * Extends VideoView with a precise seek and a fixed-aspect size. seekExactCompat tries a
 * closest-frame seek on the MediaPlayer it reads from VideoView by reflection, and otherwise falls
 * back to an offset VideoView seek. onMeasure sets the height from the width only when horizontal
 * is true and ratio is positive, so both fields need to be set before layout.
 */
package com.pelnevex.community

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.widget.VideoView

/**
 * 按比例显示视频：horizontal 且 ratio 有效时，高度由宽度和宽高比决定。
 */
class RatioVideoView(ctx: Context) : VideoView(ctx) {
    /**
     * Width divided by height; a value of 0 or less leaves measuring to VideoView.
     */
    var ratio: Float = 0f      // 显示用宽高比
    var horizontal: Boolean = false

    /**
     * 优先用 MediaPlayer.seekTo(msec, SEEK_CLOSEST) 精准跳转，
     * 取不到内部 MediaPlayer 时退回 VideoView.seekTo。
     */
    fun seekExactCompat(msec: Int) {
        // Stays false unless a non-null player was found, so any reflection failure reaches the
        // fallback.
        var used = false
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                val f = VideoView::class.java.getDeclaredField("mMediaPlayer")
                f.isAccessible = true
                val mp = f.get(this) as? MediaPlayer
                mp?.seekTo(msec.toLong(), MediaPlayer.SEEK_CLOSEST)
                used = (mp != null)
            } catch (t: Throwable) {
                used = false
            }
        }
        if (!used) {
            // 兜底：跳到 msec + 1500，但不超过时长 - 300
            val duration = try { this.duration } catch (e: Exception) { 0 }
            // Example: msec 10000 with duration 11000 gives 11500, which is capped to 10700; an
            // unknown duration of 0 leaves 11500.
            var target = msec + 1500
            if (duration > 0) target = target.coerceAtMost(duration - 300)
            try {
                super.seekTo(target.coerceAtLeast(0))
            } catch (e: Exception) {}
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (horizontal && ratio > 0) {
            val targetW = MeasureSpec.getSize(widthMeasureSpec)
            // Example: width 1080 and ratio 1.78 give 606.7, which is truncated to 606; the height
            // is never below 1.
            val targetH = (targetW / ratio).toInt().coerceAtLeast(1)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(targetW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(targetH, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
