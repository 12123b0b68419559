/*
 * Adds pinch zoom, double-tap zoom and drag-to-pan to an image by scaling and translating the
 * whole view rather than the image matrix. Every touch goes first to both gesture detectors and
 * then to onTouchEvent for panning. The shared scale field mirrors scaleX and scaleY, and
 * clampTranslation stops the enlarged view from being pulled inside its original bounds. Any size
 * change resets the zoom.
 */
package com.pelnevex.community

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.ranges.coerceIn

class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /**
     * Zoom factor, kept within 1..4.5 and always written to scaleX and scaleY together.
     */
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // For example, scale 4 times factor 1.25 gives 5, which is clamped to 4.5. Re-clamping
            // after a shrink pulls an earlier pan back inside the smaller limit.
            scale = (scale * detector.scaleFactor).coerceIn(1f, 4.5f)
            scaleX = scale
            scaleY = scale
            clampTranslation()
            return true
        }
    })
    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Above 1.2 counts as zoomed, so a double tap restores 1; otherwise it jumps to 2.4.
            if (scale > 1.2f) reset() else {
                scale = 2.4f
                scaleX = scale
                scaleY = scale
                clampTranslation()
            }
            return true
        }
    })

    init { scaleType = ImageView.ScaleType.MATRIX }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh); reset()
    }

    fun reset() {
        scale = 1f
        scaleX = 1f
        scaleY = 1f
        translationX = 0f
        translationY = 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Panning starts only when the view is zoomed past 1.05 at touch-down. The parent
                // is then asked not to intercept the drag.
                lastX = event.rawX; lastY = event.rawY; dragging = scale > 1.05f
                if (dragging) parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging && scale > 1.05f) {
                    // Raw screen coordinates are used because the view's own translation would
                    // shift event.x and event.y as it moves. After a finger lifts, the first move
                    // only records the remaining finger's position.
                    if (!lastX.isNaN()) {
                        translationX += event.rawX - lastX
                        translationY += event.rawY - lastY
                    }
                    lastX = event.rawX; lastY = event.rawY
                    clampTranslation()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> lastX = Float.NaN
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false); dragging = false
            }
        }
        // Always consuming keeps the rest of the gesture arriving here.
        return true
    }

    private fun clampTranslation() {
        // Scaling about the default centre pivot grows each side by size*(scale-1)/2. For example,
        // width 400 at scale 2 allows a shift of ±200 px.
        val maxX = width * (scale - 1f) / 2f
        val maxY = height * (scale - 1f) / 2f
        translationX = translationX.coerceIn(-maxX, maxX)
        translationY = translationY.coerceIn(-maxY, maxY)
    }
}
