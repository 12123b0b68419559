/*
 * Shows a dialog with a user's like count, naming them unless isMe is set or the name is blank,
 * closed by the button or an outside touch.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.pelnevex.community.databinding.DialogLikesBinding

/** 点赞数弹框。 */
object LikesDialog {
    fun show(activity: Activity, name: String, count: Int, isMe: Boolean = false) {
        val db = DialogLikesBinding.inflate(activity.layoutInflater)
        db.likeText.text = if (isMe || name.isBlank()) "共获得 $count 个赞" else "“$name”共获得 $count 个赞"
        val d = Dialog(activity)
        d.setContentView(db.root)
        d.setCanceledOnTouchOutside(true)
        d.window?.setBackgroundDrawable(ColorDrawable(0))
        db.btnOk.setOnClickListener { d.dismiss() }
        d.show()
        // Width is 78% of the screen, e.g. 1080 px gives 842 px, applied after show().
        val dialogWidth = activity.resources.displayMetrics.widthPixels * 0.78f
        d.window?.setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
