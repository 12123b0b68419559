/*
 * Builds and shows a report dialog with a tip, one radio button per reason, and a detail box that
 * appears only for the first reason containing 其他. Each radio id is 1000 plus the reason's index,
 * which is how the checked button is mapped back to its reason. The submit button's listener is
 * attached in the show listener, so a failed check keeps the dialog open. Only a valid choice
 * dismisses it and calls onSubmit with the reason text.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

object ReportDialog {

    fun show(
        activity: Activity,
        title: String,
        reasons: List<String>,
        tip: String = "举报后管理员会尽快核实处理，请选择举报原因。",
        onSubmit: (reason: String) -> Unit
    ) {
        // With no reasons, nothing is shown and onSubmit is never called.
        if (reasons.isEmpty()) return

        val context: Context = activity
        val dialogPadding = Ui.dp(context, 22)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dialogPadding, Ui.dp(context, 4), dialogPadding, Ui.dp(context, 2))
        }

        root.addView(TextView(context).apply {
            text = tip
            textSize = 11.5f
            setTextColor(Ui.c("#98A3B0"))
            setLineSpacing(5f, 1f)
        })

        val radioGroup = RadioGroup(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, Ui.dp(context, 8), 0, 0)
        }
        reasons.forEachIndexed { index, reason ->
            radioGroup.addView(RadioButton(context).apply {
                // Offset ids: the third reason gets 1002, for example. Every id is non-negative,
                // so a checkedRadioButtonId below 0 means nothing was chosen.
                id = 1000 + index
                text = reason
                textSize = 14f
                setTextColor(Ui.c("#17202B"))
                buttonTintList = ColorStateList.valueOf(Ui.c("#2F6BFF"))
                setPadding(0, Ui.dp(context, 5), 0, Ui.dp(context, 5))
            })
        }
        root.addView(radioGroup)

        val detail = EditText(context).apply {
            hint = "请填写具体原因"
            textSize = 13f
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            maxLines = 3
            setTextColor(Ui.c("#17202B"))
            setHintTextColor(Ui.c("#9AA5B2"))
            setPadding(Ui.dp(context, 12), Ui.dp(context, 9), Ui.dp(context, 12), Ui.dp(context, 9))
            background = GradientDrawable().apply {
                cornerRadius = Ui.dp(context, 10).toFloat()
                setColor(Ui.c("#F4F6F9"))
                setStroke(Ui.dp(context, 1), Ui.c("#E6EAF0"))
            }
            visibility = View.GONE
        }
        root.addView(detail, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            Ui.dp(context, 74)
        ).apply {
            topMargin = Ui.dp(context, 4)
        })

        // This is -1 when no reason mentions 其他; the listener then compares against 999, which no
        // button has, so the detail box never shows.
        val otherIndex = reasons.indexOfFirst { it.contains("其他") }
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            detail.visibility = if (checkedId == otherIndex + 1000) View.VISIBLE else View.GONE
            if (detail.visibility == View.VISIBLE) detail.requestFocus()
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(ScrollView(context).apply { addView(root) })
            .setNegativeButton("取消", null)
            .setPositiveButton("提交举报", null)
            .create()

        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val checkedId = radioGroup.checkedRadioButtonId
                if (checkedId < 0) {
                    Ui.toast(activity, "请选择举报原因")
                    return@setOnClickListener
                }
                val index = checkedId - 1000
                // Ignores any checked id that doesn't map to an entry in reasons.
                if (index !in reasons.indices) return@setOnClickListener
                var reason = reasons[index]
                if (index == otherIndex) {
                    val detailText = detail.text.toString().trim()
                    if (detailText.isBlank()) {
                        Ui.toast(activity, "请填写具体举报原因")
                        detail.requestFocus()
                        return@setOnClickListener
                    }
                    // The typed detail is cut to 60 characters and prefixed; for example, "spam
                    // ads" becomes 其他：spam ads.
                    reason = "其他：" + detailText.take(60)
                }
                dialog.dismiss()
                onSubmit(reason)
            }
        }

        dialog.show()
        // Lets the dialog resize above the keyboard when the detail box takes focus.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
