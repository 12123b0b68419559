/*
 * Turns a hue slider position into a color and shows it through showPickedColor, sharing the
 * chosen holder with the swatch listener.
 */
package com.pelnevex.community

import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import kotlin.jvm.internal.Ref

class ColorSliderListener(
    private val chosen: Ref.ObjectRef<String>,
    private val preview: View,
    private val hex: TextView,
    private val activity: PublishActivity,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean,
    ) {
        // Progress is used directly as the hue in degrees, with saturation 0.62 and value 0.55
        // fixed.
        val c = Color.HSVToColor(floatArrayOf(progress.toFloat(), 0.62f, 0.55f))
        // Masks off alpha and prints six uppercase hex digits, so 0xFFFF0000 becomes #FF0000.
        val s = String.format("#%06X", 0xFFFFFF and c)
        showPickedColor(chosen, preview, hex, activity, s)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
