/*
 * Gives a caller-supplied gesture callback every touch before the children see it; a true result
 * swallows the event.
 */
package com.pelnevex.community

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 在 dispatchTouchEvent 阶段捕获触摸事件的 FrameLayout 容器。
 *
 * 所有事件都先经过这里，由调用方提供手势检测回调，
 * 命中就消费事件不再下传，子 View 不会收到。
 */
class FeedFrame(
    ctx: Context
) : FrameLayout(ctx) {

    /** 返回 true 表示已识别手势，将消费事件（不再下传给子 View）。 */
    var gesture: ((MotionEvent) -> Boolean)? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 先让手势识别器处理事件，命中后不再下传
        val consumed = gesture?.invoke(ev) ?: false
        // With no callback the result counts as false, so the event is dispatched to the children
        // as usual.
        if (consumed) return true
        return super.dispatchTouchEvent(ev)
    }
}
