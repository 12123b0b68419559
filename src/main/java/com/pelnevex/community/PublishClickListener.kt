/*
 * On tap, hands its fixed color string to showPickedColor together with the shared chosen holder,
 * preview view and hex label.
 */
package com.pelnevex.community

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class PublishClickListener(
    private val value: String,
    private val chosen: Ref.ObjectRef<String>,
    private val preview: View,
    private val hex: TextView,
    private val activity: PublishActivity,
) : View.OnClickListener {

    override fun onClick(view: View) {
        showPickedColor(chosen, preview, hex, activity, value)
    }
}
