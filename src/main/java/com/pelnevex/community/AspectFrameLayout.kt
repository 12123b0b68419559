/*
 * A FrameLayout whose height follows its width: height = width × ratio (1 = square). Used for the
 * mall item icon box and the mall detail images.
 */
package com.pelnevex.community

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class AspectFrameLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : FrameLayout(ctx, attrs) {
    private var ratio = 1f

    /** 高宽比，例如 0.75 = 4:3 横图 */
    fun setRatio(r: Float) {
        if (r > 0f && r != ratio) { ratio = r; requestLayout() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((w * ratio).toInt(), MeasureSpec.EXACTLY))
    }
}
