/*
 * Shows the signed-in user's membership, daily unlock quotas, card-purchase link and redemption
 * history, and redeems a card code. Each refresh first paints from the locally saved user in
 * renderLocal, then loadInfo overwrites the same views with the card_info response, so both paths
 * must give the same text for the same state. Network calls run on plain worker threads and pass
 * their results to Ui.post, and the view binding is only touched inside those posted blocks. A
 * successful redeem shows a result dialog, then reloads the saved user, card_info and the history.
 */
package com.pelnevex.community

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.pelnevex.community.databinding.ActivityCardRedeemBinding
import com.pelnevex.community.databinding.DialogCardSuccessBinding

import org.json.JSONArray
import org.json.JSONObject

/**
 * 会员兑换
 * - 进入页面读取：会员状态、今日解锁额度、购卡入口、兑换记录
 * - 兑换成功弹出结果卡片（主题渐变 + 勾选图标 + 到账明细）
 */
class CardRedeemActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other method runs, and read by every render path.
     */
    private lateinit var viewBinding: ActivityCardRedeemBinding
    /**
     * True while a card_redeem request is in flight; redeem() ignores taps until the posted result
     * clears it.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityCardRedeemBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Checked after setContentView, so the layout exists while the activity finishes; the
        // return skips wiring listeners and starting loadHistory for a logged-out user.
        if (!Net.isLogin()) {
            Ui.needLogin(this)
            finish()
            return
        }

        viewBinding.btnBack.setOnClickListener { finish() }

        // Both start hidden, and btnBuy becomes visible only once renderSite finds a URL.
        viewBinding.inputPwd.visibility = View.GONE
        viewBinding.btnBuy.visibility = View.GONE

        viewBinding.btnRedeem.setOnClickListener { redeem() }

        // onResume follows onCreate, so on first open renderLocal runs twice and loadInfo once;
        // history loads only here and after a successful redeem.
        renderLocal()

        loadHistory()
    }

    override fun onResume() {
        super.onResume()
        if (Net.isLogin()) {
            renderLocal()
            loadInfo()
        }
    }

    // ---------- 先用本地资料渲染 ----------
    private fun renderLocal() {
        val user = Net.user()
        // 学习参考：本地先算 VIP / SVIP 状态。后端 card_info 加载完会用口径统一的结果更新一次。
        val isSvip = (user?.isSvip ?: 0) == 1 || user?.vipType.equals("svip", true)
        // Every SVIP is also treated as VIP, so the expiry line below appears for both tiers.
        val isVip = isSvip || (user?.isVip ?: 0) == 1 || user?.vipType.equals("normal", true)

        viewBinding.memberStatus.text = when {
            isSvip -> "SVIP 超级会员"
            isVip  -> "VIP 会员"
            else   -> "当前未开通会员"
        }

        val exp = user?.vipExpire ?: ""
        viewBinding.memberExpire.text = when {
            isVip && exp.isNotBlank() -> "有效期至 $exp"
            isVip -> "会员权益已生效，尽情享受社区专属内容"
            else -> "输入卡密即可兑换会员时长，立即生效"
        }

        val pts = user?.points ?: 0
        viewBinding.memberPoints.text = "积分 $pts"

        // The quota is not known locally; the dash stays until loadInfo fills it.
        viewBinding.dailyRemaining.text = "今日剩余解锁次数：—"
    }

    // ---------- 从后端刷新 ----------
    private fun loadInfo() {
        Thread {
            val resp = Net.call("card_info", emptyMap(), true)
            // Any code other than 1, or missing data, leaves the local rendering as it is, with no
            // message.
            if (Ui.code(resp) != 1) return@Thread
            val d = Ui.data(resp) ?: return@Thread
            // Parsed on the worker thread, so only the finished values cross into the posted
            // block.
            val sites = Net.arr(d, "sites")
            Ui.post {
                // The activity may have finished while the request ran, so the update is skipped
                // for a closing screen.
                if (isFinishing) return@post

                // 学习参考：is_vip 是普通 VIP 状态，is_svip 是 SVIP 状态。
                val isVip = d.optInt("is_vip", 0) == 1
                // Both flags default to 0 when absent, which gives the not-a-member texts.
                val isSvip = d.optInt("is_svip", 0) == 1
                val vipExpire = d.optString("vip_expire", "")

                viewBinding.memberStatus.text = when {
                    isSvip -> "SVIP 超级会员"
                    isVip -> "VIP 会员"
                    else -> "当前未开通会员"
                }
                viewBinding.memberExpire.text = when {
                    (isVip || isSvip) && vipExpire.isNotBlank() -> "有效期至 $vipExpire"
                    isVip || isSvip -> "会员权益已生效，尽情享受社区专属内容"
                    else -> "输入卡密即可兑换会员时长，立即生效"
                }
                viewBinding.memberPoints.text = "积分 ${d.optInt("points", 0)}"

                val quotas = d.optJSONObject("unlock_quotas")
                // 学习参考：从 unlock_quotas 逐类（free、vip、svip）读取 limit 与 remaining；
                // 不可解锁的 VIP / SVIP 类型显示“开通 VIP/SVIP 解锁”。
                viewBinding.dailyRemaining.text = buildQuotaText(quotas)

                // These defaults apply when the fields are missing; a negative value is shown as
                // unlimited by limitText.
                val vipLimit = d.optInt("vip_unlock_limit", 20)
                val svipLimit = d.optInt("svip_unlock_limit", 30)
                viewBinding.vipPerks.text = "· 会员专属标识\n· 免费作品不限次解锁"
                viewBinding.vipLimitLabel.text = "VIP 专属作品每日解锁"
                viewBinding.vipLimitValue.text = "【${limitText(vipLimit)}】"
                viewBinding.svipPerks.text = "· 全部 VIP 权益\n· VIP 作品不限次解锁"
                viewBinding.svipLimitLabel.text = "SVIP 专属作品每日解锁"
                viewBinding.svipLimitValue.text = "【${limitText(svipLimit)}】"

                renderSite(sites)
            }
        }.start()
    }

    /**
     * Worked example: 20 gives "20 次" and -1 gives "不限次数".
     */
    private fun limitText(limit: Int): String =
        if (limit < 0) "不限次数" else "$limit 次"

    /**
     * A missing key gives a dash, can other than 1 gives lockedText, a negative limit gives
     * unlimited, otherwise remaining over limit; for example vip {can:1, limit:5, remaining:3}
     * gives "· VIP 专属作品：剩余 3 / 5 次".
     */
    private fun buildQuotaTextLine(quotas: JSONObject, key: String, label: String, lockedText: String): String {
        val item = quotas.optJSONObject(key) ?: return "· $label：—"
        val can = item.optInt("can", 0) == 1
        if (!can) return "· $label：$lockedText"
        val limit = item.optInt("limit", 0)
        val remaining = item.optInt("remaining", 0)
        return if (limit < 0) "· $label：不限次数"
        else "· $label：剩余 $remaining / $limit 次"
    }

    private fun buildQuotaText(quotas: JSONObject?): String {
        // Null when card_info has no unlock_quotas object.
        if (quotas == null) return "今日解锁额度：暂未获取"
        return buildString {
            append("今日解锁额度\n")
            // Free works pass a dash as lockedText, so a locked free quota reads the same as a
            // missing one.
            append(buildQuotaTextLine(quotas, "free", "免费作品", "—")).append("\n")
            append(buildQuotaTextLine(quotas, "vip", "VIP 专属作品", "开通 VIP 解锁")).append("\n")
            append(buildQuotaTextLine(quotas, "svip", "SVIP 专属作品", "开通 SVIP 解锁"))
        }
    }

    private fun renderSite(sites: JSONArray) {
        var autoUrl = ""
        // Only the first site's url is used; an empty array or a missing url leaves autoUrl blank.
        if (sites.length() > 0) autoUrl = sites.optJSONObject(0)?.optString("url") ?: ""
        if (autoUrl.isBlank()) {
            viewBinding.btnBuy.visibility = View.GONE
            // The listener is cleared as well, so a URL from an earlier load cannot be opened
            // while the button is hidden.
            viewBinding.btnBuy.setOnClickListener(null)
        } else {
            viewBinding.btnBuy.visibility = View.VISIBLE
            viewBinding.btnBuy.setOnClickListener {
                Ui.openWeb(this, autoUrl, "购买卡密")
            }
        }
    }

    private fun loadHistory() {
        Thread {
            val resp = Net.call("card_history", emptyMap(), true)
            // The response code is not checked here; the rows come straight from the list field.
            val list = Net.list(Ui.data(resp), "list", CardHistory::class.java)
            Ui.post {
                if (isFinishing) return@post
                // Clearing first keeps repeated loads, such as the one after each redeem, from
                // appending duplicate rows.
                viewBinding.historyList.removeAllViews()
                viewBinding.historyEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                val density = resources.displayMetrics.density
                for (r in list) {
                    val tv = TextView(this)
                    // A null or blank plan falls back to the generic card label.
                    val plan = (r.plan ?: "").ifBlank { "会员卡" }
                    val addDesc = ArrayList<String>()
                    // 学习参考：兑换记录第一行拼 plan + 增加内容；会员时长和积分会分别拼成 “+天数” 和 “+积分”。
                    if ((r.days ?: 0) > 0) addDesc.add("+${r.days}天")
                    if ((r.points ?: 0) > 0) addDesc.add("+${r.points}积分")
                    // For example, plan "月卡" with days 30 and points 0 gives "月卡  +30天" on the
                    // first line, then the card number and use time on the second.
                    tv.text = "$plan  ${addDesc.joinToString(" ")}\n" +
                            "${r.cardNo ?: ""}   ${r.usedAt ?: ""}"
                    tv.textSize = 11.5f
                    tv.setTextColor(ContextCompat.getColor(this, R.color.text_sub))
                    tv.setLineSpacing(4f, 1f)
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The margin is 10 dp converted to pixels, so at density 3.0 it is 30 px.
                    lp.topMargin = (10 * density).toInt()
                    tv.layoutParams = lp
                    viewBinding.historyList.addView(tv)
                }
            }
        }.start()
    }

    // ---------- 兑换 ----------
    private fun redeem() {
        if (loading) return
        // The code is trimmed and upper-cased before sending, so " ab12 " goes out as "AB12".
        val no = viewBinding.input.text.toString().trim().uppercase()
        val pwd = ""
        if (no.isEmpty()) { Ui.toast(this, "请输入卡密"); return }

        // The flag is set and the button disabled before the thread starts, so a second tap cannot
        // start a parallel request.
        loading = true
        viewBinding.btnRedeem.isEnabled = false
        viewBinding.btnRedeem.text = "兑换中…"

        Thread {
            val params = mutableMapOf<String, String>()
            params["card_no"] = no
            // 学习参考：card_pwd 仅在非空时传入。
            if (pwd.isNotBlank()) params["card_pwd"] = pwd
            val resp = Net.call("card_redeem", params)
            Ui.post {
                if (isFinishing) return@post
                // This reset runs on both success and failure, so the user can retry after an
                // error.
                loading = false
                viewBinding.btnRedeem.isEnabled = true
                viewBinding.btnRedeem.text = "立即兑换"
                if (Ui.code(resp) == 1) {
                    viewBinding.input.setText("")
                    viewBinding.inputPwd.setText("")
                    val d = Ui.data(resp)
                    // 学习参考：弹窗读取 days、vip_expire、points_add；先弹结果卡，再刷新本地会员资料。
                    showSuccess(d)
                    // Each of these three starts its own thread with no fixed finishing order;
                    // refreshUser and loadInfo both write the member views, so the later result is
                    // what stays on screen.
                    refreshUser()
                    loadInfo()
                    loadHistory()
                } else {
                    // On failure the server message is shown and the typed code is kept for
                    // editing.
                    Ui.toast(this, Ui.msg(resp))
                }
            }
        }.start()
    }

    // ---------- 成功弹窗 ----------
    private fun showSuccess(data: JSONObject?) {
        val dlg = Dialog(this)
        val dv = DialogCardSuccessBinding.inflate(layoutInflater)
        dlg.setContentView(dv.root)
        dlg.setCancelable(true)
        // The transparent window background lets the card's own shape show instead of the default
        // dialog frame.
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val base = AppTheme.color(this)
        val grad = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(AppTheme.lighten(base, 0.10f), base)
        )
        dv.successHeader.background = grad

        // Clips child views such as the gradient header to the card's outline.
        dv.successCard.clipToOutline = true

        dv.checkCircle.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(42, 255, 255, 255))
        }

        // 学习参考：成功弹窗文案不是固定“兑换成功”，而是按本次实际增加内容选择。
        // 只加天数 -> 会员到账；只加积分 -> 积分到账；两个都有 -> 会员权益与积分都到账。
        val days = data?.optInt("days", 0) ?: 0
        val pointsAdd = data?.optInt("points_add", 0) ?: 0
        val expire = data?.optString("vip_expire", "") ?: ""

        // A null data object zeroes all three values, which gives the plain completion subtitle
        // and hides every detail row.
        val hasDays = days > 0
        val hasPoints = pointsAdd > 0
        dv.successSubtitle.text = when {
            hasDays && hasPoints -> "会员权益与积分已到账"
            hasDays -> "会员权益已到账"
            hasPoints -> "兑换积分已到账"
            else -> "卡密已核销，兑换完成"
        }
        dv.daysRow.visibility = if (hasDays) View.VISIBLE else View.GONE
        dv.daysDivider.visibility = if (hasDays) View.VISIBLE else View.GONE
        // The texts are set even when their rows are hidden; with days 30 this reads "+30 天".
        dv.daysValue.text = "+$days 天"
        // The expiry row needs both added days and a non-blank date.
        dv.expireRow.visibility = if (hasDays && expire.isNotBlank()) View.VISIBLE else View.GONE
        dv.expireDivider.visibility = if (hasDays && expire.isNotBlank()) View.VISIBLE else View.GONE
        dv.expireValue.text = expire
        dv.pointsRow.visibility = if (hasPoints) View.VISIBLE else View.GONE
        dv.pointsValue.text = "+$pointsAdd"

        // For example, days 30 and points_add 100 give "卡密已核销 · 会员延长 30 天 · 积分 +100".
        dv.successSummary.text = buildString {
            append("卡密已核销")
            if (hasDays) append(" · 会员延长 $days 天")
            if (hasPoints) append(" · 积分 +$pointsAdd")
        }

        dv.btnDone.background = GradientDrawable().apply {
            cornerRadius = Ui.dp(this@CardRedeemActivity, 14).toFloat()
            setColor(base)
        }
        dv.btnDone.setOnClickListener { dlg.dismiss() }

        // The width is set in the show listener, once the window exists; on a 1080 px wide screen
        // it becomes 928 px.
        dlg.setOnShowListener {
            val w = (resources.displayMetrics.widthPixels * 0.86f).toInt()
            dlg.window?.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dlg.show()
    }

    private fun refreshUser() {
        Thread {
            val resp = Net.call("me", emptyMap(), false)
            if (Ui.code(resp) == 1) {
                val u = Net.one(Ui.data(resp), "user", User::class.java)
                // The user is saved before renderLocal is posted, so the repaint reads the new
                // values; when the code is not 1, nothing is saved or repainted.
                if (u != null) Net.saveUser(u)
                Ui.post {
                    val quotaText = viewBinding.dailyRemaining.text
                    renderLocal()
                    viewBinding.dailyRemaining.text = quotaText
                }
            }
        }.start()
    }
}
