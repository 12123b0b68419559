/*
 * Turns a FrameLayout with two or more children into a row that slides left to reveal actions. The
 * content child moves by translationX over the actions child lying beneath it, by up to the
 * actions' width. A touch first passes through onInterceptTouchEvent, which claims a mostly
 * horizontal drag once it passes the slop. onTouchEvent then follows the finger and, on release,
 * picks open or closed by fling speed or by half the width, and animates there. startOffset is the
 * shared current offset for dragging and animation, and the companion's openRow records the single
 * open row so a touch on another row closes it.
 */
package com.pelnevex.community

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 左滑露出操作菜单的行：同一时间只展开一行；点击其它行时收回已展开的行。
 */
class SwipeItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        /**
         * Set when animateTo aims at an open position and cleared when that row closes or leaves
         * the window; it is shared by every instance, so at most one row is recorded as open.
         */
        private var openRow: SwipeItemLayout? = null
        /**
         * Closes whichever row is recorded as open, with animation, and does nothing when none is.
         */
        fun closeOpenRow() {
            openRow?.close(true)
        }

        fun hasOpen(): Boolean = openRow != null
    }

    private var content: View? = null
    private var actions: View? = null
    /**
     * A fixed 8dp threshold in pixels (24 px at density 3) that a horizontal move must exceed
     * before it counts as a swipe.
     */
    private val touchSlop: Int = (8 * context.resources.displayMetrics.density).toInt()

    var isOpen = false
        private set

    private var downX = 0f
    private var downY = 0f
    /**
     * Current content offset: 0 when closed and -actionsWidth when fully open; the animator writes
     * it on every frame, so a new touch starts from wherever the slide stands.
     */
    private var startOffset = 0f
    private var dragging = false
    private var velocity: VelocityTracker? = null
    private var animator: ValueAnimator? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount >= 2) {
            // 优先取 R.id.content_row 为内容行，找不到则取第一个子 View；其余第一个为操作区
            content = findViewById(R.id.content_row) ?: getChildAt(0)
            actions = (0 until childCount).map { getChildAt(it) }.firstOrNull { it != content }
            // 内容行放到最上层，盖住 actions
            content?.bringToFront()
            // Posted so it runs after layout, when actions has a real width; before layout,
            // actionsWidth would return 0.
            post { sync(if (isOpen) -actionsWidth().toFloat() else 0f) }
        }
    }

    /**
     * This is 0 before layout or when there is no actions child, which makes the open position the
     * same as the closed one.
     */
    private fun actionsWidth(): Int = actions?.width ?: 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isOpen) openRow = this
    }

    override fun onDetachedFromWindow() {
        if (openRow === this) openRow = null
        super.onDetachedFromWindow()
    }

    private fun sync(offset: Float) {
        // 只平移内容行，操作区留在内容下面
        content?.translationX = offset
    }

    /** 滑开本行时，收回同一父容器中其它已打开的行，保证只展开一条 */
    private fun closeOthers() {
        // Only rows in the same parent are closed here, and instantly; rows elsewhere are closed
        // through openRow.
        val p = parent as? ViewGroup ?: return
        for (i in 0 until p.childCount) {
            val c = p.getChildAt(i)
            if (c is SwipeItemLayout && c !== this) c.close(false)
        }
    }

    /**
     * The animated path leaves the state change to animateTo; the instant path clears isOpen and
     * openRow itself.
     */
    fun close(animated: Boolean = true) {
        if (content == null) return
        if (animated) animateTo(0f)
        else {
            animator?.cancel()
            startOffset = 0f
            sync(0f)
            isOpen = false
            if (openRow === this) openRow = null
        }
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        val from = startOffset
        // Any target left of -1px counts as open, so isOpen and openRow follow the target, not the
        // current position, from the moment the animation starts.
        isOpen = target < -1f
        if (isOpen) openRow = this else if (openRow === this) openRow = null
        // A gap under one pixel just snaps into place instead of running a zero-length animation.
        if (abs(from - target) < 1f) {
            startOffset = target
            sync(target)
            return
        }
        animator = ValueAnimator.ofFloat(from, target).apply {
            duration = 200
            addUpdateListener { a ->
                val v = a.animatedValue as Float
                startOffset = v
                sync(v)
            }
            start()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Resets the drag origin to the resting position, because an interrupted animation
                // can leave startOffset between 0 and -width.
                startOffset = if (isOpen) -actionsWidth().toFloat() else 0f
                dragging = false
                animator?.cancel()
                // 点击其它行：先把已打开的收掉，不拦截，子控件仍可点击
                if (openRow != null && openRow !== this) openRow?.close(true)
                velocity?.recycle()
                velocity = VelocityTracker.obtain().apply { addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> {
                velocity?.addMovement(ev)
                val dx = ev.x - downX
                val dy = ev.y - downY
                // 水平滑动时立刻拦截并收回其它行
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.3f && (dx < 0f || isOpen)) {
                    dragging = true
                    // Stops the parent list from treating the gesture as a scroll while the row is
                    // being dragged.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    closeOthers()
                    // Returning true takes over the stream; later moves and the up event go to
                    // onTouchEvent.
                    return true
                }
                if (dragging) return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Without both children the row acts as a plain FrameLayout.
        if (content == null || actions == null) return super.onTouchEvent(ev)
        val maxOpen = actionsWidth()
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = if (isOpen) -maxOpen.toFloat() else 0f
                animator?.cancel()
                velocity?.recycle()
                velocity = VelocityTracker.obtain().apply { addMovement(ev) }
                // Claiming DOWN lets this view receive the moves that follow when no child
                // consumed the touch.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                velocity?.addMovement(ev)
                if (!dragging) {
                    val dx = ev.x - downX
                    val dy = ev.y - downY
                    // Uses the same slop and 1.3 ratio as interception but in either direction,
                    // because here the row already owns the touch.
                    if (abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.3f) {
                        dragging = true
                        parent?.requestDisallowInterceptTouchEvent(true)
                        closeOthers()
                    }
                }
                if (!dragging) return true
                var offset = startOffset + (ev.x - downX)
                // Clamped so the content never moves right of its home or beyond the actions'
                // width; a width of 200 keeps the offset in [-200, 0].
                offset = offset.coerceAtMost(0f).coerceAtLeast(-maxOpen.toFloat())
                sync(offset)
                startOffset = offset
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                velocity?.addMovement(ev)
                // Gives scroll interception back to the parent now that the gesture has ended.
                parent?.requestDisallowInterceptTouchEvent(false)
                if (dragging) {
                    dragging = false
                    // Velocity in pixels per second; a fling faster than 260 px/s decides by
                    // direction, otherwise the row opens when past halfway (width 200: offset -120
                    // opens, -80 closes).
                    velocity?.computeCurrentVelocity(1000)
                    val vx = velocity?.xVelocity ?: 0f
                    val cur = startOffset
                    val target = when {
                        vx < -260f -> -maxOpen.toFloat()
                        vx > 260f -> 0f
                        else -> if (cur < -maxOpen * 0.5f) -maxOpen.toFloat() else 0f
                    }
                    animateTo(target)
                } else if (isOpen) {
                    animateTo(0f)
                }
                velocity?.recycle()
                velocity = null
                return true
            }
        }
        return true
    }
}
