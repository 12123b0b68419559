/*
 * Shows the user's points-mall exchange history as a scrolling list. onCreate sets up the
 * RecyclerView and calls load. load fetches "mall_orders" on a background thread, turns each JSON
 * entry into an Order, then replaces the shared list inside a Ui.post callback. The Adapter reads
 * that same list and shows the card-code, shipping or VIP section that matches each order's type.
 * Its click handlers copy codes, open activation links, open item details, or call deleteOrder,
 * which removes a row locally only after the server returns code 1.
 */
package com.pelnevex.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityMallOrdersBinding
import com.pelnevex.community.databinding.ItemMallOrderBinding

class MallOrdersActivity : AppCompatActivity() {

    /**
     * One exchange record as parsed in load. Every field gets a non-null default there, so binding
     * never checks for missing keys. type chooses the row's section: "card", "physical" or "vip".
     */
    data class Order(
        val id: Int,
        val itemId: Int,
        val orderNo: String,
        val title: String,
        val icon: String,
        val type: String,
        val typeLabel: String,
        val points: Int,
        val code: String,
        val activationUrl: String,
        val status: String,
        val statusText: String,
        val receiverName: String,
        val receiverPhone: String,
        val receiverAddress: String,
        val trackingCompany: String,
        val trackingNo: String,
        val shippedAt: String,
        val vipExpire: String,
        val time: String
    )

    private lateinit var binding: ActivityMallOrdersBinding
    /**
     * Enabled only while the list has rows, so the end-of-list hint never shows under the empty
     * view.
     */
    private lateinit var endHint: EndHintDecoration
    /**
     * The single backing store that load, deleteOrder and Adapter share. Both load and deleteOrder
     * change it only inside their Ui.post callbacks.
     */
    private val list = mutableListOf<Order>()
    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMallOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Ui.topInsetRow(binding.topRow)
        binding.btnBack.setOnClickListener { finish() }
        binding.rv.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before load runs, because load's callback calls
        // adapter.notifyDataSetChanged on this lateinit field.
        adapter = Adapter()
        binding.rv.adapter = adapter
        endHint = binding.rv.attachEndHint()
        load()
    }

    /**
     * Network and JSON parsing run on a plain thread. Entries that are not JSON objects are
     * skipped through optJSONObject returning null. A list that is missing or empty ends with the
     * empty view shown.
     */
    private fun load() {
        Thread {
            val j = Net.call("mall_orders", emptyMap(), true)
            val p = Ui.data(j)
            val arr = Net.arr(p, "list")
            val out = mutableListOf<Order>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(Order(
                    id = o.optInt("id", 0),
                    itemId = o.optInt("item_id", 0),
                    orderNo = o.optString("order_no", ""),
                    title = o.optString("title", "兑换商品"),
                    icon = o.optString("icon", ""),
                    type = o.optString("type", "vip"),
                    typeLabel = o.optString("type_label", "会员"),
                    points = o.optInt("points", 0),
                    code = o.optString("code", ""),
                    activationUrl = o.optString("activation_url", ""),
                    status = o.optString("status", "completed"),
                    statusText = o.optString("status_text", "已完成"),
                    receiverName = o.optString("receiver_name", ""),
                    receiverPhone = o.optString("receiver_phone", ""),
                    receiverAddress = o.optString("receiver_address", ""),
                    trackingCompany = o.optString("tracking_company", ""),
                    trackingNo = o.optString("tracking_no", ""),
                    shippedAt = o.optString("shipped_at", ""),
                    vipExpire = o.optString("vip_expire", ""),
                    time = o.optString("time", "")
                ))
            }
            Ui.post {
                // A reply that arrives after the activity started finishing is dropped, so the
                // views of a closing screen are not updated.
                if (isFinishing) return@post
                // Clear followed by addAll replaces the rows instead of appending them, so calling
                // load again would not duplicate orders.
                list.clear()
                list.addAll(out)
                adapter.notifyDataSetChanged()
                binding.empty.isVisible = list.isEmpty()
                binding.rv.isVisible = list.isNotEmpty()
                endHint.isEnabled = list.isNotEmpty()
            }
        }.start()
    }

    /**
     * Shared by the copy button and the code box long-press. It always writes a plain-text clip,
     * even when text is blank.
     */
    private fun copy(text: String) {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("卡密", text))
        Ui.toast(this, "卡密已复制")
    }

    /**
     * The URL passes through Ui.abs before parsing. Any exception, such as no app handling
     * ACTION_VIEW for the URI, becomes a toast instead of a crash.
     */
    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Ui.abs(url))))
        } catch (_: Exception) {
            Ui.toast(this, "无法打开激活地址")
        }
    }

    /**
     * Only result code 1 changes the local list. Any other code leaves the row in place and shows
     * the server's message.
     */
    private fun deleteOrder(o: Order) {
        Thread {
            val j = Net.call("mall_order_delete", mapOf("order_id" to o.id.toString()))
            Ui.post {
                if (isFinishing) return@post
                if (Ui.code(j) == 1) {
                    // Matching on id rather than on object identity removes every row carrying
                    // that order id.
                    list.removeAll { it.id == o.id }
                    adapter.notifyDataSetChanged()
                    binding.empty.isVisible = list.isEmpty()
                    binding.rv.isVisible = list.isNotEmpty()
                    endHint.isEnabled = list.isNotEmpty()
                    Ui.toast(this, "已从兑换历史中删除")
                } else {
                    Ui.toast(this, Ui.msg(j))
                }
            }
        }.start()
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val v: ItemMallOrderBinding) : RecyclerView.ViewHolder(v.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemMallOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = list.size

        /**
         * Holders are recycled, so every bind sets each view's visibility, text, colors and
         * listeners again. Otherwise a view could keep values from a row it showed earlier.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val o = list[position]
            val b = holder.v
            val a = this@MallOrdersActivity
            val themeColor = AppTheme.color(a)
            // A new rounded drawable is built on each bind, tinted with the theme color at
            // different alpha levels.
            b.iconBox.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 12).toFloat()
                setColor(Ui.withAlpha(themeColor, 22))
            }
            b.codeBox.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 12).toFloat()
                setColor(Ui.withAlpha(themeColor, 14))
            }
            b.physicalBox.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 12).toFloat()
                setColor(Ui.withAlpha(themeColor, 14))
            }
            b.vipBox.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 12).toFloat()
                setColor(Ui.withAlpha(themeColor, 14))
            }
            b.divider.setBackgroundColor(Ui.withAlpha(themeColor, 34))
            b.title.text = o.title
            b.time.text = o.time
            b.type.text = o.typeLabel
            // A blank order number leaves the label empty instead of showing the prefix alone.
            b.orderNo.text = if (o.orderNo.isBlank()) "" else "订单号 ${o.orderNo}"
            // Points are always shown as a deduction. For example, points 50 gives "-50" followed
            // by the unit.
            b.points.text = "-${o.points} 积分"
            b.points.setTextColor(Ui.c("#B27B2A"))
            // "pending" and "shipped" get their own colors. Every other status, including the
            // "completed" default from load, falls to the third color.
            val statusColor = when (o.status) {
                "pending" -> "#D98A23"
                "shipped" -> "#2F6BFF"
                else -> "#1FA463"
            }
            b.status.text = o.statusText
            b.status.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 13).toFloat()
                setColor(Ui.c(statusColor))
            }
            b.status.setTextColor(android.graphics.Color.WHITE)
            // A remote icon clears the padding and color filter that a placeholder may have left
            // on this recycled view. Without an icon, a padded vector is tinted with the theme: a
            // crown for "vip", a gift for other types.
            if (o.icon.isNotBlank()) {
                b.icon.setPadding(0, 0, 0, 0)
                Ui.load(b.icon, o.icon, 10)
                b.icon.scaleType = ImageView.ScaleType.CENTER_CROP
                b.icon.clearColorFilter()
            } else {
                b.icon.setPadding(
                    Ui.dp(a, 11), Ui.dp(a, 11),
                    Ui.dp(a, 11), Ui.dp(a, 11)
                )
                b.icon.setImageResource(if (o.type == "vip") R.drawable.ic_crown else R.drawable.ic_gift_line)
                b.icon.setColorFilter(AppTheme.color(a))
            }
            // The code box appears only for card orders that actually carry a code.
            b.codeBox.isVisible = o.type == "card" && o.code.isNotBlank()
            b.code.text = o.code
            b.btnCopy.setOnClickListener { copy(o.code) }
            b.btnCopy.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 10).toFloat()
                setColor(Ui.c("#F5F8FC"))
                setStroke(Ui.dp(a, 1), Ui.c("#E3EAF4"))
            }
            b.btnCopy.setTextColor(Ui.c("#5C6A7C"))
            // Visibility here depends only on the URL being present, not on the order type.
            b.btnActivate.isVisible = o.activationUrl.isNotBlank()
            b.btnActivate.background = GradientDrawable().apply {
                cornerRadius = Ui.dp(a, 10).toFloat()
                setColor(AppTheme.color(a))
            }
            b.btnActivate.setTextColor(android.graphics.Color.WHITE)
            b.btnActivate.setOnClickListener { openUrl(o.activationUrl) }
            b.physicalBox.isVisible = o.type == "physical"
            if (o.type == "physical") {
                b.receiver.text = "${o.receiverName}  ${o.receiverPhone}\n${o.receiverAddress}"
                // Shipment is judged by the tracking number alone. For example, trackingNo "SF1"
                // with blank shippedAt gives one line, company then number, with no ship-time
                // line.
                val shipped = o.trackingNo.isNotBlank()
                b.tracking.isVisible = shipped
                b.tracking.text = if (shipped) {
                    "${o.trackingCompany}：${o.trackingNo}" +
                        (if (o.shippedAt.isBlank()) "" else "\n发货时间 ${o.shippedAt}")
                } else {
                    "等待管理员发货"
                }
                b.tracking.setTextColor(Ui.c(if (shipped) "#2F6BFF" else "#8B97A3"))
            }
            // The VIP text is set only for VIP rows. Other rows hide the box, so stale text there
            // is never visible.
            b.vipBox.isVisible = o.type == "vip"
            if (o.type == "vip") {
                b.vipExpire.text = if (o.vipExpire.isBlank()) "会员已到账" else "会员有效期至 ${o.vipExpire}"
            }

            // Returns false for a blank code, so the long-press is not consumed.
            b.codeBox.setOnLongClickListener {
                if (o.code.isBlank()) false else { copy(o.code); true }
            }

            // 点击订单：有商品入口则跳到商品详情
            b.root.setOnClickListener {
                // itemId defaults to 0 when missing, and then a tap does nothing.
                if (o.itemId > 0) {
                    a.startActivity(MallDetailActivity.intent(a, o.itemId))
                }
            }
            b.root.setOnLongClickListener {
                // Deletion happens only after the dialog's confirm action. The dialog text warns
                // that points and codes are not returned.
                Ui.confirm(a, "删除记录", "确定从兑换历史中移除这条记录？积分和卡密不会回退。") {
                    deleteOrder(o)
                }
                // Returning true consumes the long-press, so the row's click does not also fire.
                true
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent with no extras, since the screen loads everything itself.
         */
        fun intent(ctx: Context) = Intent(ctx, MallOrdersActivity::class.java)
    }
}
