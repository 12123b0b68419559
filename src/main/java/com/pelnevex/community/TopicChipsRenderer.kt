/*
 * Rebuilds the topic chip row from a list of names. An empty list shows a hint; otherwise up to
 * twelve names become tappable chips, each copying its name into the input.
 */
package com.pelnevex.community

import android.graphics.Color
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

internal class TopicChipsRenderer(
    private val activity: PublishActivity,
    private val chips: LinearLayout,
    private val names: List<String>,
    private val input: EditText
) : () -> Unit {

    override fun invoke() {
        if (activity.isFinishing) return
        chips.removeAllViews()
        // With no names only the hint is added, and the loop below adds nothing.
        if (names.isEmpty()) {
            val tip = TextView(activity).apply {
                text = "还没有话题，直接输入第一个吧"
                textSize = 11.5f
                setTextColor(Color.parseColor("#B4BEC9"))
            }
            chips.addView(tip)
        }
        // Only the first 12 names are shown; with 20 names, 8 are left out.
        for (name in names.take(12)) {
            val chip = TextView(activity).apply {
                text = "#${name}#"
                textSize = 12f
                setTextColor(Color.parseColor("#1F4FB8"))
                setBackgroundResource(R.drawable.bg_chip)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    Ui.dp(activity, 30)
                ).apply { marginEnd = Ui.dp(activity, 8) }
                gravity = Gravity.CENTER
                setPadding(Ui.dp(activity, 10), 0, Ui.dp(activity, 10), 0)
                // Tapping puts the bare name, without the surrounding # marks, into the input.
                setOnClickListener { input.setText(name) }
            }
            chips.addView(chip)
        }
    }
}
