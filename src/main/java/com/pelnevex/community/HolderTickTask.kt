/*
 * Syncs the holder's time, then reschedules itself every 500 ms while playback is allowed.
 */
package com.pelnevex.community

class HolderTickTask(private val holder: CircleVideoFeedActivity.Holder) : Runnable {
    override fun run() {
        holder.syncTime()
        if (holder.allowPlay) {
            holder.handler.postDelayed(this, 500)
        }
    }
}
