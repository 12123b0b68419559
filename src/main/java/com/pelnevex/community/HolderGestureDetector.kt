/*
 * onDown returns true so the platform detector tracks the rest of the touch; a double tap likes
 * the post and plays the burst, and a confirmed single tap calls singleTap.
 */
package com.pelnevex.community

import android.view.GestureDetector
import android.view.MotionEvent
import com.pelnevex.community.CircleVideoFeedActivity.Holder

/** 系统手势检测器：单击 / 双击 */
class HolderGestureDetector(private val holder: Holder) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true
    override fun onDoubleTap(e: MotionEvent): Boolean { holder.like(true); holder.burst(); return true }
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean { holder.singleTap(); return true }
}
