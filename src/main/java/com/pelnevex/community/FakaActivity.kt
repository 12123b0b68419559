/*
 * Shows a logged-in user's points, lets them spend points on a card key, and lists the keys they
 * already hold. onCreate wires the buttons, then starts two background requests whose results are
 * applied on the main thread through Ui.post. Those responses fill the shared fields (points,
 * cost, download URLs), which the button handlers read later. An exchange runs confirmExchange,
 * then a confirmation dialog, then exchange, guarded by the loading flag; on success it reloads
 * the history and refreshes the saved user in another thread.
 */
package com.pelnevex.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityFakaBinding
import org.json.JSONArray
import org.json.JSONObject

class FakaActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFakaBinding

    /**
     * True only while an exchange request is in flight; confirmExchange returns early while it is
     * set, so repeated taps cannot send duplicate requests.
     */
    private var loading = false
    /**
     * Both point fields stay 0 until faka_info succeeds; exchange updates userPoints from the
     * server response.
     */
    private var userPoints = 0
    private var exchangePoints = 0
    private var managerUrl = ""
    private var pluginUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFakaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnExchange.setOnClickListener { confirmExchange() }
        binding.btnDownloadManager.setOnClickListener { openUrl(managerUrl) }
        binding.btnDownloadPlugin.setOnClickListener { openUrl(pluginUrl) }

        // Listeners are registered first, but without login the screen closes before any request
        // is sent.
        if (!Net.isLogin()) {
            Ui.needLogin(this)
            finish()
            return
        }
        loadInfo()
        loadHistory()
    }

    private fun openUrl(url: String) {
        if (url.isBlank()) { Ui.toast(this, "下载地址暂未配置"); return }
        Ui.openFileLink(this, url, "软件下载")
    }

    private fun loadInfo() {
        Thread {
            val j = Net.call("faka_info")
            val d = Ui.data(j)
            Ui.post {
                // A response can arrive after the user has left, so a finishing activity's views
                // are not touched.
                if (isFinishing) return@post
                // Only code 1 counts as success; otherwise the server message is shown and the
                // earlier field values stay.
                if (Ui.code(j) != 1) { Ui.toast(this, Ui.msg(j)); return@post }
                userPoints = d?.optInt("user_points", 0) ?: 0
                exchangePoints = d?.optInt("exchange_points", 0) ?: 0
                val historyCount = d?.optInt("history_count", 0) ?: 0
                managerUrl = d?.optString("material_manager_url", "") ?: ""
                pluginUrl = d?.optString("an_plugin_url", "") ?: ""
                binding.pointsText.text = userPoints.toString()
                binding.costText.text = exchangePoints.toString()
                binding.historyCount.text = historyCount.toString()
                binding.btnExchange.text = "消耗 $exchangePoints 积分兑换卡密"
            }
        }.start()
    }

    private fun loadHistory() {
        Thread {
            val j = Net.call("faka_history")
            val d = Ui.data(j)
            Ui.post {
                if (isFinishing) return@post
                if (Ui.code(j) != 1) return@post
                // The current value is the default, so a history response without these keys keeps
                // the URLs set by faka_info; when both responses carry them, whichever arrives
                // later wins.
                managerUrl = d?.optString("material_manager_url", managerUrl) ?: ""
                pluginUrl = d?.optString("an_plugin_url", pluginUrl) ?: ""
                renderHistory(Ui.data(j)?.optJSONArray("list"))
            }
        }.start()
    }

    private fun renderHistory(arr: JSONArray?) {
        // Rows are cleared before rebuilding, so the reload after an exchange does not duplicate
        // entries.
        binding.historyBox.removeAllViews()
        val list = mutableListOf<Triple<String, String, Long>>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                // Array entries that are not JSON objects are skipped.
                val o = arr.optJSONObject(i) ?: continue
                list.add(Triple(o.optString("card_key"), o.optString("used_at"), o.optInt("id", 0).toLong()))
            }
        }
        // The placeholder shows when the array is null or has no object entries.
        binding.emptyHistory.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // Dimensions are dp converted to pixels, e.g. density 2.0 turns the 8dp bottom margin into
        // 16 px.
        val density = resources.displayMetrics.density
        list.forEach { (key, usedAt) ->
            val card = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                background = ContextCompatDrawable.card()
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                    bottomMargin = (8 * density).toInt()
                }
                setPadding((14 * density).toInt(), (12 * density).toInt(),
                    (14 * density).toInt(), (12 * density).toInt())
            }
            val info = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 lets the text column take the remaining width, leaving
                // the copy button at its natural size on the right.
                layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
            }
            val keyText = TextView(this).apply {
                text = key
                setTextColor(this@FakaActivity.getColor(R.color.text))
                textSize = 14f
                typeface = Typeface.MONOSPACE
                setTextIsSelectable(true)
            }
            val timeText = TextView(this).apply {
                // Blank or literal "null" timestamps show a generic success label
                text = usedAt.ifBlank { "null" }.let { if (it == "null") "兑换成功" else it }
                setTextColor(this@FakaActivity.getColor(R.color.hint))
                textSize = 11f
                setPadding(0, (3 * density).toInt(), 0, 0)
            }
            info.addView(keyText)
            info.addView(timeText)
            val copyBtn = TextView(this).apply {
                text = "复制"
                textSize = 12f
                gravity = Gravity.CENTER
                setTextColor(this@FakaActivity.getColor(R.color.primary))
                setPadding((12 * density).toInt(), (6 * density).toInt(),
                    (12 * density).toInt(), (6 * density).toInt())
                setOnClickListener { copyText(key) }
            }
            card.addView(info)
            card.addView(copyBtn)
            binding.historyBox.addView(card)
        }
    }

    private fun confirmExchange() {
        if (loading) return
        // Equal points are enough, e.g. 50 points against a cost of 50 proceeds to the dialog.
        if (userPoints < exchangePoints) {
            Ui.toast(this, "积分不足，兑换需 $exchangePoints 积分")
            return
        }
        Ui.confirm(this, "确认兑换", "本次将消耗 $exchangePoints 积分，兑换一张授权卡密") { exchange() }
    }

    private fun exchange() {
        // The button is disabled and relabelled before the thread starts; the posted callback
        // restores it on both success and failure.
        loading = true
        binding.btnExchange.isEnabled = false
        binding.btnExchange.text = "兑换中…"
        Thread {
            val j = Net.call("faka_exchange", emptyMap())
            val d = Ui.data(j)
            Ui.post {
                if (isFinishing) return@post
                loading = false
                binding.btnExchange.isEnabled = true
                binding.btnExchange.text = "消耗 $exchangePoints 积分兑换卡密"
                if (Ui.code(j) == 1) {
                    val cardKey = d?.optString("card_key", "") ?: ""
                    // If the response omits user_points, the current count is kept.
                    userPoints = d?.optInt("user_points", userPoints) ?: userPoints
                    Rich.fakaPoints = userPoints
                    Rich.fakaHistory = d?.optInt("history_count", 0) ?: 0
                    binding.pointsText.text = userPoints.toString()
                    binding.historyCount.text = (d?.optInt("history_count", 0) ?: 0).toString()
                    // Confirming the dialog copies the key; copyText ignores a blank key, so
                    // nothing is copied when card_key is missing.
                    Ui.confirm(this, "兑换成功", "卡密：$cardKey\n\n长按或点击下方复制后，在软件内激活使用。") {
                        copyText(cardKey)
                    }
                    // Reloads the list so the new key appears without reopening the screen.
                    loadHistory()
                    // Refresh the cached user profile in the background
                    Thread {
                        // The profile is saved only when the call succeeds; a failure is ignored
                        // silently.
                        val j4 = Net.call("me", emptyMap(), false)
                        if (Ui.code(j4) == 1) Net.one(Ui.data(j4), "user", User::class.java)?.let { Net.saveUser(it) }
                    }.start()
                } else {
                    Ui.toast(this, Ui.msg(j))
                }
            }
        }.start()
    }

    private fun copyText(text: String) {
        // Blank text is never put on the clipboard and no toast is shown.
        if (text.isBlank()) return
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("card", text))
        Ui.toast(this, "卡密已复制")
    }

    private object ContextCompatDrawable {
        /**
         * Each call builds a new drawable, so history cards never share one background; the radius
         * is in raw pixels, not scaled by density.
         */
        fun card(): GradientDrawable {
            return GradientDrawable().apply {
                cornerRadius = 24f
                setColor(android.graphics.Color.WHITE)
            }
        }
    }
}
