/*
 * Runs the points-for-card-key flow: claim confirms login and cost, exchange calls the server off
 * the main thread, then copies the key, starts the first download and hands the key and URLs to
 * showResult for display. Result values returned by the server update the shared Rich counters so
 * later prompts show fresh figures. The key only goes to the clipboard and the on-screen dialog.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 口袋卡密领取。
 *
 * 消耗积分 → 服务端发放通用卡密 → 自动复制 + 提供两个配套软件下载按钮。
 * ⚠️ 卡密属机密，仅在客户端展示给当前登录用户，不打印到日志。
 */
object CardClaim {

    /**
     * Entry point. A logged-out user only gets the login prompt, and the exchange runs only after
     * the user confirms.
     */
    fun claim(act: Activity) {
        if (!Net.isLogin()) {
            // 未登录一律先引导登录，不暴露价格（登录后展示规则再确认领取）
            Ui.needLogin(act)
            return
        }
        // Cached server values come first, then fallbacks. With no cached cost the prompt shows 2.
        // Points fall back to the logged-in user's points, then to 0.
        val cost = Rich.fakaCost ?: 2
        val points = Rich.fakaPoints ?: Net.user()?.points ?: 0
        AlertDialog.Builder(act)
            .setTitle("领取卡密")
            .setMessage("将消耗 $cost 积分，领取「口袋素材管理器 / 口袋 AN 插件」通用授权卡密。\n当前可用 $points 积分，领取成功后自动开始下载。")
            .setNegativeButton("取消", null)
            .setPositiveButton("立即领取") { _, _ -> exchange(act) }
            .show()
    }

    private fun exchange(act: Activity) {
        val pd = ProgressDialog(act).apply {
            setMessage("正在领取卡密…")
            setCancelable(false)
            show()
        }
        // The network call runs on a plain thread and everything after it is posted back to the UI
        // thread. Any thrown exception becomes a null result, which shows the network-error toast.
        Thread {
            val j = try { Net.call("faka_exchange", emptyMap()) } catch (e: Exception) { null }
            Ui.post UI@{
                // Dismissing can throw if the window is already gone, so failures are ignored
                // before checking whether the activity is finishing.
                try { pd.dismiss() } catch (e: Exception) {}
                if (act.isFinishing) return@UI
                val data = Ui.data(j)
                // Success requires a response, code 1 and a data object. Anything else shows the
                // server message.
                if (j != null && Ui.code(j) == 1 && data != null) {
                    val key = data.optString("card_key")
                    // When a field is missing, optInt keeps the cached value, or 0 if there is
                    // none.
                    Rich.fakaPoints = data.optInt("user_points", Rich.fakaPoints ?: 0)
                    Rich.fakaHistory = data.optInt("history_count", Rich.fakaHistory ?: 0)
                    // The key is copied before the dialog appears, so the success tip is already
                    // true when it shows.
                    copy(act, key)
                    val mgr = data.optString("material_manager_url")
                    val an = data.optString("an_plugin_url")
                    // 领取成功后立即开始下载「口袋素材管理器」
                    if (mgr.isNotBlank()) Ui.openFileLink(act, mgr, "口袋素材管理器")
                    showResult(act, key, mgr, an)
                } else {
                    Ui.toast(act, if (j == null) "网络异常，请稍后重试" else Ui.msg(j))
                }
            }
        }.start()
    }

    /**
     * Builds a vertical panel with a tip, the key, a hint and two equal download buttons. Either
     * button toasts instead of opening when its URL is blank.
     */
    private fun showResult(act: Activity, key: String, mgrUrl: String, anUrl: String) {
        // Converts 20 dp to pixels: at density 2.0 this is 40 px horizontally and 20 px
        // vertically.
        val dp = (20 * act.resources.displayMetrics.density).toInt()
        val box = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp, dp / 2, dp, dp / 2)
        }

        // 顶部成功提示
        val tip = TextView(act).apply {
            text = "🎉 领取成功，卡密已复制"
            setTextColor(Color.parseColor("#16A34A"))
            textSize = 13.5f
            setTypeface(typeface, Typeface.BOLD)
        }
        box.addView(tip)

        // 卡密大号等宽展示
        val keyTv = TextView(act).apply {
            text = key
            textSize = 19f
            setTextColor(Ui.c("#17202B"))
            setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
            setPadding(0, Ui.dp(act, 10), 0, Ui.dp(act, 10))
            gravity = Gravity.CENTER_HORIZONTAL
            background = rounded("#F3F6FA", 12)
            // This later call sets the final padding to 12 dp on all sides.
            setPadding(Ui.dp(act, 12), Ui.dp(act, 12), Ui.dp(act, 12), Ui.dp(act, 12))
        }
        box.addView(keyTv)

        val hint = TextView(act).apply {
            text = "两个软件通用，安装后在授权页粘贴即可"
            setTextColor(Color.parseColor("#8A95A3"))
            textSize = 11.5f
            setPadding(0, Ui.dp(act, 4), 0, Ui.dp(act, 2))
        }
        box.addView(hint)

        val row2 = LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, Ui.dp(act, 14), 0, 0)
        }
        row2.addView(
            downloadBtn(act, "下载素材管理器") {
                if (mgrUrl.isBlank()) Ui.toast(act, "暂未配置下载地址")
                else Ui.openFileLink(act, mgrUrl, "口袋素材管理器")
            },
            LinearLayout.LayoutParams(0, Ui.dp(act, 44), 1f).apply { marginEnd = Ui.dp(act, 8) }
        )
        row2.addView(
            downloadBtn(act, "下载 AN 插件") {
                if (anUrl.isBlank()) Ui.toast(act, "暂未配置下载地址")
                else Ui.openFileLink(act, anUrl, "口袋 AN 插件")
            },
            LinearLayout.LayoutParams(0, Ui.dp(act, 44), 1f)
        )
        box.addView(row2)

        AlertDialog.Builder(act)
            .setTitle("卡密已发放")
            .setView(box)
            .setNegativeButton("复制卡密") { _, _ -> copy(act, key) }
            .setPositiveButton("完成", null)
            .show()
    }

    private fun downloadBtn(ctx: Context, label: String, onClick: () -> Unit) = TextView(ctx).apply {
        text = label
        textSize = 13f
        setTextColor(Color.WHITE)
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER
        background = rounded("#1F4FB8", 12)
        setOnClickListener { onClick() }
    }

    private fun rounded(color: String, radiusDp: Int) = GradientDrawable().apply {
        // The radius is radiusDp × 3 × system density: 12 at density 2.0 gives 72 px.
        cornerRadius = radiusDp * 3f * Resources.getSystem().displayMetrics.density
        setColor(Color.parseColor(color))
    }

    private fun copy(ctx: Context, key: String) {
        // A blank key leaves the clipboard untouched, and clipboard errors are ignored silently.
        if (key.isBlank()) return
        try {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("card_key", key))
        } catch (e: Exception) {
        }
    }
}
