/*
 * Shows a picked picture under a centred square frame; the user drags and pinches it, and the
 * picture always covers the frame. setImageBitmap loads it, crop() returns the square under the
 * frame as a new Bitmap (null before a picture is set). CropActivity uses it for avatars.
 */
package com.pelnevex.community

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * One Matrix `m` maps bitmap pixels to view pixels. Every gesture edits it, then fit() clamps it,
 * and crop() inverts it.
 */
class CropImageView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : AppCompatImageView(ctx, attrs) {
    /**
     * The source bitmap is kept because crop() cuts pixels from it, not from what is drawn on
     * screen.
     */
    private var bitmap: Bitmap? = null
    private val m = Matrix()
    /** 裁剪框：居中正方形，边长 = 短边 - 两侧 24dp */
    private val frame = RectF()
    /**
     * A 0x99 alpha black that dims everything outside the frame.
     */
    private val mask = Paint().apply { color = 0x99000000.toInt() }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt(); style = Paint.Style.STROKE; strokeWidth = Ui.dp(ctx, 1).toFloat() + 1f
    }
    /** 盖满裁剪框时的缩放，setZoom 以它为 1 倍 */
    private var base = 1f
    /**
     * The last pointer position, used to turn each move event into a delta.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Scales about the fingers' focus point, then fit() undoes any zoom-out below the frame or any
     * gap.
     */
    private val scaler = ScaleGestureDetector(ctx, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            m.postScale(d.scaleFactor, d.scaleFactor, d.focusX, d.focusY); fit(); return true
        }
    })

    /**
     * MATRIX scale type makes the ImageView draw through imageMatrix, so changes to `m` show.
     */
    init { scaleType = ScaleType.MATRIX }

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
        // reset() runs after the bitmap is stored, because it reads `bitmap`.
        reset()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With a 1080×1920 view at 3× density, 24dp is 72px and side = 1080 − 144 = 936, so the
        // frame spans 72..1008 across and 492..1428 down.
        val side = minOf(w, h) - 2f * Ui.dp(context, 24)
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f)
        reset()
    }

    /** 初始：图片刚好盖满裁剪框并居中 */
    private fun reset() {
        // Without a bitmap, or before layout has given the frame a size, there is nothing to fit
        // yet. The later call from the other path does it.
        val b = bitmap ?: return
        if (frame.width() <= 0f) return
        // The larger ratio fills the frame in both directions. A 2000×1000 bitmap in a 936 frame
        // gets max(0.468, 0.936) = 0.936, so it is 1872 wide and its sides overhang.
        val s = maxOf(frame.width() / b.width, frame.height() / b.height)
        base = s
        m.setScale(s, s)
        m.postTranslate(frame.centerX() - b.width * s / 2f, frame.centerY() - b.height * s / 2f)
        imageMatrix = m
    }

    /** 缩放滑杆：相对盖满框的倍数，以框中心为轴 */
    fun setZoom(z: Float) {
        val v = FloatArray(9).also { m.getValues(it) }
        // k turns the current scale into base × z. With base 0.5, a current scale of 1.0 and z =
        // 3, k = 1.5 and the new scale is 1.5. The current scale is read from MSCALE_X alone.
        val k = base * z / v[Matrix.MSCALE_X]
        m.postScale(k, k, frame.centerX(), frame.centerY()); fit()
    }

    /** 缩放不小于盖满框，平移不露出框外空白 */
    private fun fit() {
        val b = bitmap ?: return
        val r = RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()).also { m.mapRect(it) }
        // If either side became smaller than the frame, it is scaled up about the frame centre
        // until both cover it. The rect is then remapped for the translation check.
        if (r.width() < frame.width() || r.height() < frame.height()) {
            val k = maxOf(frame.width() / r.width(), frame.height() / r.height())
            m.postScale(k, k, frame.centerX(), frame.centerY())
            r.set(0f, 0f, b.width.toFloat(), b.height.toFloat()); m.mapRect(r)
        }
        // If an edge has moved inside the frame it is pulled back to the frame edge. Coverage
        // makes the left and right cases exclusive, and the same holds for top and bottom.
        val dx = if (r.left > frame.left) frame.left - r.left else if (r.right < frame.right) frame.right - r.right else 0f
        val dy = if (r.top > frame.top) frame.top - r.top else if (r.bottom < frame.bottom) frame.bottom - r.bottom else 0f
        m.postTranslate(dx, dy)
        imageMatrix = m
    }

    /**
     * Every event is fed to the scale detector first, so a pinch is recognised before the drag
     * code runs.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaler.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = e.x; lastY = e.y }
            // Dragging applies only with one finger and no scale in progress, so a pinch does not
            // also pan.
            MotionEvent.ACTION_MOVE -> if (!scaler.isInProgress && e.pointerCount == 1) {
                m.postTranslate(e.x - lastX, e.y - lastY); fit()
                lastX = e.x; lastY = e.y
            }
            // 双指抬起一指后从剩下那指继续拖
            MotionEvent.ACTION_POINTER_UP -> {
                // The index picks the pointer that is not lifting; with two fingers down that is
                // the remaining one.
                val i = if (e.actionIndex == 0) 1 else 0
                lastX = e.getX(i); lastY = e.getY(i)
            }
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The outer rect runs clockwise and the frame counter-clockwise, so under the default
        // winding fill the frame area is left unpainted and stays clear.
        val hole = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CCW)
        }
        canvas.drawPath(hole, mask)
        canvas.drawRect(frame, border)
    }

    /** 取裁剪框下的正方形区域（原图像素） */
    fun crop(): Bitmap? {
        // Null before any picture is set.
        val b = bitmap ?: return null
        val inv = Matrix()
        // A matrix that cannot be inverted gives no crop.
        if (!m.invert(inv)) return null
        // The frame is mapped back through the inverse matrix, so `r` is in bitmap pixels.
        val r = RectF(frame).also { inv.mapRect(it) }
        // The origin is clamped into the bitmap. The side is limited so x + side and y + side stay
        // in bounds and is at least 1, so createBitmap gets a valid square.
        val x = r.left.toInt().coerceIn(0, b.width - 1)
        val y = r.top.toInt().coerceIn(0, b.height - 1)
        val side = minOf(Math.round(r.width()), b.width - x, b.height - y).coerceAtLeast(1)
        return Bitmap.createBitmap(b, x, y, side, side)
    }
}
