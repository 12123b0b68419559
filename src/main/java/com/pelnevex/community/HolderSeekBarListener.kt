/*
 * Touching the seek bar cancels the pending hide of the controls; releasing it seeks the video and
 * schedules hiding again.
 */
package com.pelnevex.community

import android.widget.SeekBar
import com.pelnevex.community.CircleVideoFeedActivity.Holder

/** 进度条拖动：拖动时不自动隐藏控件，松手按进度 seek 并重新计时隐藏 */
class HolderSeekBarListener(private val holder: Holder) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) { }

    override fun onStartTrackingTouch(sb: SeekBar?) {
            holder.touchingSeek = true
            holder.handler.removeCallbacks(holder.hide)
        }

    override fun onStopTrackingTouch(sb: SeekBar?) {
            holder.touchingSeek = false
            // Progress is read as thousandths of the duration, so 250 on a 60000 ms video seeks to
            // 15000 ms; a non-positive duration skips the seek.
            if (holder.video.duration > 0) holder.video.seekTo(holder.video.duration * (sb?.progress ?: 0) / 1000)
            holder.scheduleHide()
        }
}
