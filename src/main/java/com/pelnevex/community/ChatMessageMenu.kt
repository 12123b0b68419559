/*
 * Builds a floating grid of icon-and-label cells as a PopupWindow placed near a view, with at most
 * one such menu open at a time. show first calls dismiss to close any earlier menu. It then lays
 * the items into rows and measures the whole box unconstrained to get its size. Finally it centres
 * the popup above the anchor, or below it if there is no room. The shared current field holds the
 * open popup, and its dismiss listener clears it only while it still points at that same popup.
 */
package com.pelnevex.community

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** 消息操作菜单：贴着锚点视图显示的浮动图标网格菜单。 */
object ChatMessageMenu {
    /**
     * The open popup or null. It is shared by show, dismiss and each popup's dismiss listener.
     */
    private var current: PopupWindow? = null

    class Item(val icon: Int, val label: String, val action: () -> Unit)

    fun dismiss() {
        current?.takeIf { it.isShowing }?.dismiss()
        current = null
    }

    /** anchor：菜单贴靠的视图；null 则以窗口根视图为锚点。 */
    fun show(act: Activity, items: List<Item>, anchor: View?) {
        // An empty list returns before dismiss, so any menu already open stays up.
        if (items.isEmpty()) return
        dismiss()
        val dp: (Int) -> Int = { Ui.dp(act, it) }
        val box = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = 16f * act.resources.displayMetrics.density
                setColor(Color.parseColor("#2C2C2E"))
                setStroke(dp(1), Color.parseColor("#3A3A3C"))
            }
            val p = dp(7)
            setPadding(p, p, p, p)
        }
        // Declared before the cells so their click listeners can capture it. It is assigned when
        // the popup is created, before any click can happen.
        var popup: PopupWindow? = null
        // Items per row: for example, 7 items give rows of 4 and 3, while 6 give two rows of 3.
        val perRow = when {
            items.size <= 5 -> items.size   // 单行横排
            items.size == 6 -> 3            // 3+3
            else -> 4
        }
        var row: LinearLayout? = null
        items.forEachIndexed { idx, item ->
            if (idx % perRow == 0) {
                // A new row starts every perRow items, so only the last row can be shorter.
                row = LinearLayout(act).apply { orientation = LinearLayout.HORIZONTAL }
                box.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            val cell = LinearLayout(act).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(dp(2), dp(3), dp(2), dp(3))
            }
            val iconView = ImageView(act).apply {
                layoutParams = LinearLayout.LayoutParams(dp(38), dp(38))
                setImageResource(item.icon)
                setColorFilter(Color.WHITE)
                setPadding(dp(7), dp(7), dp(7), dp(7))
                val colBg = Ui.c("#3A3A3C")
                background = GradientDrawable().apply { cornerRadius = 10f * act.resources.displayMetrics.density; setColor(colBg); setStroke(dp(1), colBg) }
            }
            cell.addView(iconView)
            cell.addView(TextView(act).apply {
                text = item.label
                textSize = 12.5f
                setTextColor(Ui.c("#F2F2F7"))
                gravity = Gravity.CENTER
                maxLines = 1
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(4) })
            // Closes the menu before running the action.
            cell.setOnClickListener { popup?.dismiss(); item.action() }
            row?.addView(cell, LinearLayout.LayoutParams(dp(60), LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // Unspecified specs give the box its natural size, which then becomes the popup's fixed
        // width and height.
        box.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val target = anchor ?: act.window.decorView
        val root = act.window.decorView
        val loc = IntArray(2); val rootLoc = IntArray(2)
        val w = box.measuredWidth; val h = box.measuredHeight
        val margin = dp(16)
        val popupLocal = PopupWindow(box, w, h, false).also { popup = it; current = it }
        popupLocal.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = false
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            isClippingEnabled = false
            elevation = dp(8).toFloat()
        }
        target.getLocationOnScreen(loc); root.getLocationOnScreen(rootLoc)
        // Converts screen coordinates to offsets from the decor view's top-left corner, the same
        // origin used when showing at root.
        val anchorCX = loc[0] - rootLoc[0] + target.width / 2
        val anchorTop = loc[1] - rootLoc[1]
        var x = anchorCX - w / 2
        // Keeps a 16dp margin on both sides. For example, with root 1080, w 400 and margin 48, x
        // stays in 48..632. If the box is wider than root minus both margins, the upper bound
        // falls back to margin and x becomes margin.
        x = x.coerceIn(margin, (root.width - w - margin).coerceAtLeast(margin))
        // 优先显示在气泡上方，放不下再放下方。
        var y = anchorTop - h - dp(6)
        // If there is less than 4dp above, the menu goes 6dp below the anchor, capped so its
        // bottom stays 4dp inside root.
        if (y < dp(4)) y = (anchorTop + target.height + dp(6)).coerceAtMost((root.height - h - dp(4)).coerceAtLeast(dp(4)))
        // The identity check stops a late dismissal of an older popup from clearing a newer one.
        popupLocal.setOnDismissListener { if (current === popupLocal) current = null }
        popupLocal.showAtLocation(root, Gravity.TOP or Gravity.START, x, y)
    }
}
