/*
 * Shows one points-mall item by id and lets the user exchange points for it. load() fetches the
 * detail on a background thread and posts the result to the main thread, where render() fills
 * every section and refreshButton() decides whether the exchange button is enabled. A click goes
 * through onExchangeClick(), then either the shipping sheet or a confirm dialog, then
 * doExchange(). doExchange() posts the outcome back, shows showSuccess() on success and reloads
 * the detail. The fields item, myPoints, covers and exchanging are shared by these steps.
 */
package com.pelnevex.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelnevex.community.databinding.ActivityMallDetailBinding
import com.pelnevex.community.databinding.DialogShippingBinding
import org.json.JSONObject

/**
 * 积分商城·商品详情页
 *
 * 接口：mall_detail → { item, points, categories }；mall_exchange 兑换，兑换前二次确认
 * （实物类走收货信息弹层，其余走轻量确认弹窗）。
 * 兑换成功：卡密展示并可复制 / 实物提示去兑换记录查看 / VIP 提示到账，之后刷新详情拿最新库存。
 */
class MallDetailActivity : AppCompatActivity() {

    /**
     * Callers build the launch intent here so that the id always travels under the same extra key
     * that onCreate reads back.
     */
    companion object {
        private const val EXTRA_ID = "item_id"

        fun intent(ctx: Context, id: Int): Intent =
            Intent(ctx, MallDetailActivity::class.java).putExtra(EXTRA_ID, id)
    }

    private lateinit var binding: ActivityMallDetailBinding
    private lateinit var coverAdapter: CoverAdapter
    /**
     * Holds 0 when the extra is missing, and 0 is still sent as item_id to both mall_detail and
     * mall_exchange.
     */
    private var itemId = 0
    /**
     * Stays null until the first successful load. This keeps onResume from reloading early and
     * makes onExchangeClick do nothing before any data has arrived.
     */
    private var item: JSONObject? = null
    /**
     * The user's balance as reported by the server. refreshButton compares each item's price
     * against it, and doExchange overwrites it after a successful exchange.
     */
    private var myPoints = 0
    /**
     * Reentry flag for doExchange. It is set before the network thread starts and cleared only
     * inside the posted main-thread callback, so taps made while a request is in flight are
     * ignored.
     */
    private var exchanging = false
    /**
     * Shared by render, which clears and refills it, and by CoverAdapter and updateCoverIndex,
     * which read it. render must call notifyDataSetChanged after each change.
     */
    private val covers = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMallDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Ui.topInsetRow(binding.topRow)

        itemId = intent.getIntExtra(EXTRA_ID, 0)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnExchange.setOnClickListener { onExchangeClick() }

        // 封面轮播
        coverAdapter = CoverAdapter()
        binding.coverPager.adapter = coverAdapter
        // Keeps the "n/total" badge in step with swipes. render also calls updateCoverIndex(0)
        // directly, because a programmatic reset to page 0 may not fire this callback.
        binding.coverPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateCoverIndex(position)
        })
        // 序号角标底色
        val indexBg = GradientDrawable().apply {
            cornerRadius = Ui.dp(this@MallDetailActivity, 11).toFloat()
            setColor(0x99000000.toInt())
        }
        binding.coverIndex.background = indexBg

        load()
    }

    override fun onResume() {
        super.onResume()
        // 已加载过详情时，回到页面再刷新一次库存/积分
        if (item != null) load()
    }

    /**
     * Runs the mall_detail request off the main thread and applies the result inside Ui.post. If
     * the response has no item object, it shows the server message and closes the page. This holds
     * for later refreshes too, so a failed reload after an exchange also closes the page.
     */
    private fun load() {
        Thread {
            val r = Net.call("mall_detail", mapOf("item_id" to itemId.toString()), true)
            val d = Ui.data(r)
            Ui.post {
                // The activity may have been finished while the request was running, and touching
                // its views at that point would be pointless.
                if (isFinishing) return@post
                val it = d?.optJSONObject("item")
                if (it == null) {
                    Ui.toast(this, Ui.msg(r))
                    finish()
                    return@post
                }
                item = it
                // d cannot be null here, because a null d would already have returned above, so
                // the ?: 0 fallback only covers the missing-key case.
                myPoints = d?.optInt("points", 0) ?: 0
                render(it, d)
            }
        }.start()
    }

    /**
     * Every field is read with optX defaults, so missing keys never throw. type falls back to
     * "vip", and limit_left falls back to -1, which refreshButton treats as "not known / not
     * reached".
     */
    private fun render(it: JSONObject, data: JSONObject?) {
        val type = it.optString("type", "vip")
        val title = it.optString("title", "")
        val sub = it.optString("subtitle", "")
        val points = it.optInt("points", 0)
        val stock = it.optInt("stock", 0)
        val unlimited = it.optBoolean("stock_unlimited", false)
        val maxPerUser = it.optInt("max_per_user", 0)
        val limitLeft = it.optInt("limit_left", -1)
        val actUrl = it.optString("activation_url", "")
        val days = it.optInt("days", 0)

        binding.title.text = title
        binding.subtitle.text = sub
        binding.subtitle.visibility = if (sub.isBlank()) View.GONE else View.VISIBLE

        binding.points.text = "$points 积分"
        binding.bottomPoints.text = "$points 积分"
        binding.myPoints.text = "我的积分：$myPoints"

        // 分类：按 category_id 在接口返回的 categories 中查名称，找不到时用默认文案
        val categoryId = it.optInt("category_id", 0)
        val cats = data?.optJSONArray("categories")
        // Returns the name of the first category whose id equals the item's category_id. For
        // example, category_id 3 with categories [{id:1},{id:3,name:"数码"}] gives "数码". No match,
        // or a blank name, falls through to the default label.
        val catName = run {
            if (cats != null) {
                for (i in 0 until cats.length()) {
                    val c = cats.optJSONObject(i) ?: continue
                    if (c.optInt("id", 0) == categoryId) return@run c.optString("name", "")
                }
            }
            ""
        }
        binding.category.text = if (catName.isBlank()) "精选兑换" else catName
        // 分界线：主题主色淡化
        binding.dividerLine.setBackgroundColor(Ui.withAlpha(AppTheme.color(this), 30))

        // 类型标签
        val tagColor = when {
            // The order of these checks matters. card and physical are tested before is_svip, so a
            // card item flagged is_svip=1 still gets the card colour and the "卡密" label.
            type == "card" -> Ui.c("#E7A33E")
            type == "physical" -> Ui.c("#7857E8")
            it.optInt("is_svip", 0) == 1 -> Ui.c("#C9A55C")
            else -> AppTheme.color(this)
        }
        binding.typeTag.text = when (type) {
            "card" -> "卡密"
            "physical" -> "实物"
            else -> if (it.optInt("is_svip", 0) == 1) "SVIP" else "VIP"
        }
        binding.typeTag.background = GradientDrawable().apply {
            cornerRadius = Ui.dp(this@MallDetailActivity, 8).toFloat()
            setColor(tagColor)
        }
        binding.typeText.text = when (type) {
            "card" -> "卡密激活"
            "physical" -> "实物邮寄"
            else -> "会员直充"
        }

        // 库存 / 限兑
        binding.stock.text = when {
            // Card items always show the numeric stock and ignore stock_unlimited, which matches
            // the out-of-stock rule in refreshButton.
            type == "card" -> "$stock 份"
            unlimited -> "不限"
            else -> "$stock 份"
        }
        binding.limit.text = when {
            // Example: max_per_user 3 with limit_left 2 shows "还可兑 2 次". With limit_left missing
            // (-1) it shows "每人 3 次". A max_per_user of 0 or less means no limit, whatever
            // limit_left holds.
            maxPerUser <= 0 -> "不限次数"
            limitLeft > 0 -> "还可兑 $limitLeft 次"
            limitLeft == 0 -> "已达上限"
            else -> "每人 $maxPerUser 次"
        }

        // 描述
        val desc = it.optString("description", "")
        binding.descBox.visibility = if (desc.isBlank()) View.GONE else View.VISIBLE
        binding.description.text = desc

        // 封面轮播：有 covers 数组用多图，没有就用 icon 单图
        covers.clear()
        // Blank entries are skipped. The single icon is used only when no usable cover URL
        // remains.
        val covArr = it.optJSONArray("covers")
        if (covArr != null) {
            for (i in 0 until covArr.length()) {
                val c = covArr.optString(i, "")
                if (c.isNotBlank()) covers.add(c)
            }
        }
        if (covers.isEmpty()) {
            val single = it.optString("icon", "")
            if (single.isNotBlank()) covers.add(single)
        }
        coverAdapter.notifyDataSetChanged()
        // Swiping is turned off when there is at most one page, so a lone image cannot be dragged.
        binding.coverPager.isUserInputEnabled = covers.size > 1
        if (covers.isEmpty()) {
            binding.coverPager.visibility = View.GONE
            binding.coverEmpty.visibility = View.VISIBLE
            binding.coverEmpty.setImageResource(
                if (type == "vip") R.drawable.ic_crown else R.drawable.ic_gift_line)
            binding.coverEmpty.setColorFilter(AppTheme.color(this))
            binding.coverEmpty.setPadding(Ui.dp(this, 62), Ui.dp(this, 62),
                Ui.dp(this, 62), Ui.dp(this, 62))
            binding.coverIndex.visibility = View.GONE
        } else {
            binding.coverPager.visibility = View.VISIBLE
            binding.coverEmpty.visibility = View.GONE
            // The list was just replaced, so the pager is jumped back to the first page without
            // animation.
            binding.coverPager.setCurrentItem(0, false)
            updateCoverIndex(0)
        }

        // 详情图：逐张加入容器，没有图片则隐藏容器
        binding.detailImages.removeAllViews()
        // The container is emptied first because render runs again on every reload. Without
        // removeAllViews the images would pile up.
        val detailArr = it.optJSONArray("detail_images")
        if (detailArr != null) {
            for (i in 0 until detailArr.length()) {
                val url = detailArr.optString(i, "")
                if (url.isBlank()) continue
                val frame = AspectFrameLayout(this).apply {
                    setRatio(0.75f)
                    background = GradientDrawable().apply {
                        cornerRadius = Ui.dp(this@MallDetailActivity, 16).toFloat()
                        setColor(Ui.withAlpha(AppTheme.color(this@MallDetailActivity), 18))
                    }
                    // Clips the image to the rounded background. Without it the CENTER_CROP
                    // picture would draw over the corners.
                    clipToOutline = true
                }
                val iv = ImageView(this).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                frame.addView(iv, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = Ui.dp(this@MallDetailActivity, 12) }
                frame.layoutParams = lp
                Ui.load(iv, url, 16)
                binding.detailImages.addView(frame)
            }
        }
        // Visibility is based on the number of views actually added, so an array that holds only
        // blank URLs still hides the container.
        binding.detailImages.visibility = if (binding.detailImages.childCount == 0) View.GONE else View.VISIBLE

        // 富文本详情：detail_html 非空才展示
        val html = it.optString("detail_html", "")
        if (html.isBlank()) {
            binding.richBox.visibility = View.GONE
        } else {
            binding.richBox.visibility = View.VISIBLE
            // The two callbacks route taps inside the rich text. An image opens the previewer with
            // that single URL, and a video starts the player only for a non-blank URL, using the
            // item title.
            Rich.bind(
                binding.detailWeb,
                html,
                "示例应用",
                { u -> Ui.preview(this, listOf(u)) },
                { u -> if (u.isNotBlank()) startActivity(VideoPlayerActivity.intent(this, u, title)) },
            )
        }

        // 兑换按钮状态：积分不足 / 已兑完 / 已达上限
        refreshButton(type, points, stock, unlimited, maxPerUser, limitLeft, days)
    }

    /**
     * pos is zero-based. For example, page 0 of 3 covers shows "1/3". With one cover or none the
     * badge is hidden.
     */
    private fun updateCoverIndex(pos: Int) {
        if (covers.size > 1) {
            binding.coverIndex.text = "${pos + 1}/${covers.size}"
            binding.coverIndex.visibility = View.VISIBLE
        } else {
            binding.coverIndex.visibility = View.GONE
        }
    }

    /**
     * Decides enabled state and label from the item values and the current myPoints. Example:
     * myPoints 80 and a price of 100 with stock 5 gives a disabled "积分不足". The label priority is
     * sold out, then limit reached, then not enough points.
     */
    private fun refreshButton(type: String, points: Int, stock: Int, unlimited: Boolean,
                              maxPerUser: Int, limitLeft: Int, days: Int) {
        val isCard = type == "card"
        // Card stock is always finite. For other types, unlimited stock can never run out, even if
        // stock is 0.
        val outOfStock = if (isCard) stock <= 0 else (!unlimited && stock <= 0)
        val reachedLimit = maxPerUser > 0 && limitLeft == 0
        // An equal balance is enough. A price of 100 with myPoints of 100 can be exchanged.
        val canAfford = points <= myPoints
        val disabled = outOfStock || reachedLimit || !canAfford

        val accent = AppTheme.color(this)
        val btnBg = GradientDrawable().apply {
            cornerRadius = Ui.dp(this@MallDetailActivity, 21).toFloat()
            setColor(if (disabled) Ui.withAlpha(accent, 24) else accent)
        }
        binding.btnExchange.background = btnBg
        binding.btnExchange.setTextColor(if (disabled) Ui.c("#7A8796") else Color.WHITE)
        binding.btnExchange.isEnabled = !disabled
        binding.btnExchange.text = when {
            outOfStock -> "已兑完"
            reachedLimit -> "已兑换过"
            !canAfford -> "积分不足"
            type == "physical" -> "立即兑换"
            else -> "立即兑换"
        }
        // 不可兑时略降透明
        binding.btnExchange.alpha = if (disabled) 0.95f else 1f
    }

    /**
     * Ignores taps while an exchange is running, when Ui.needLogin reports that it handled the
     * tap, or before the detail has loaded.
     */
    private fun onExchangeClick() {
        if (exchanging) return
        if (Ui.needLogin(this)) return
        val it = item ?: return
        val type = it.optString("type", "vip")
        val points = it.optInt("points", 0)

        // Physical goods need receiver data, so they open the shipping sheet. All other types
        // confirm with a plain dialog and send empty receiver strings.
        if (type == "physical") {
            // 实物商品：先弹收货信息二次确认
            showShippingSheet(points)
        } else {
            Ui.confirm(this, "确认兑换",
                "将消耗 ${points} 积分兑换「${it.optString("title", "")}」。积分兑换后不可退回。") {
                doExchange(type, "", "", "")
            }
        }
    }

    /**
     * Validates the inputs in order and stops at the first failure, focusing that field. The sheet
     * is dismissed only when all three checks pass.
     */
    private fun showShippingSheet(points: Int) {
        val dialog = BottomSheetDialog(this, R.style.SheetDialog)
        val b = DialogShippingBinding.inflate(layoutInflater)
        dialog.setContentView(b.root)
        b.labelPoints.text = "本次兑换将消耗 $points 积分，确认后不可退回"

        b.btnCancel.setOnClickListener { dialog.dismiss() }
        b.btnConfirm.setOnClickListener {
            val name = b.inputName.text.toString().trim()
            val phone = b.inputPhone.text.toString().trim()
            val addr = b.inputAddress.text.toString().trim()
            if (name.isBlank()) { Ui.toast(this, "请填写收件人姓名"); b.inputName.requestFocus(); return@setOnClickListener }
            // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9. Input
            // is trimmed first, so surrounding spaces are allowed but inner ones are not.
            if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) { Ui.toast(this, "请填写正确的 11 位手机号"); b.inputPhone.requestFocus(); return@setOnClickListener }
            // The trimmed address needs at least 6 characters.
            if (addr.length < 6) { Ui.toast(this, "请填写详细收货地址"); b.inputAddress.requestFocus(); return@setOnClickListener }
            dialog.dismiss()
            doExchange("physical", name, phone, addr)
        }
        dialog.show()
    }

    /**
     * Checks the flag a second time because the dialogs can call this independently of
     * onExchangeClick. The button is disabled at once to block repeated taps.
     */
    private fun doExchange(type: String, name: String, phone: String, addr: String) {
        if (exchanging) return
        exchanging = true
        binding.btnExchange.isEnabled = false
        binding.btnExchange.text = "兑换中…"

        // Receiver fields are sent only for physical items.
        val params = mutableMapOf("item_id" to itemId.toString())
        if (type == "physical") {
            params["receiver_name"] = name
            params["receiver_phone"] = phone
            params["receiver_address"] = addr
        }
        Thread {
            val r = Net.call("mall_exchange", params)
            Ui.post {
                if (isFinishing) { exchanging = false; return@post }
                exchanging = false
                // Only code 1 counts as success. Any other value restores the button from the
                // cached item, because the button was forced to "兑换中…" above.
                if (r.optInt("code", 0) != 1) {
                    Ui.toast(this, Ui.msg(r))
                    // 兑换失败：按当前商品数据恢复按钮
                    val it = item
                    refreshButton(type, it?.optInt("points", 0) ?: 0, it?.optInt("stock", 0) ?: 0,
                        it?.optBoolean("stock_unlimited", false) ?: false,
                        it?.optInt("max_per_user", 0) ?: 0, it?.optInt("limit_left", -1) ?: -1,
                        it?.optInt("days", 0) ?: 0)
                    return@post
                }
                // When Ui.data finds no payload, the raw response is read instead, so points and
                // the success fields can still be found at the top level.
                val data = Ui.data(r) ?: r
                // 同步积分
                myPoints = data.optInt("points", myPoints)
                binding.myPoints.text = "我的积分：$myPoints"
                showSuccess(type, data, r)
                // Reloads the item so stock and limit_left are fresh. The new render runs
                // refreshButton against the updated myPoints.
                load() // 刷新详情拿最新库存
            }
        }.start()
    }

    /**
     * 兑换成功反馈。data 来自 mall_exchange — 卡密路径含 code、vip 路径含 vip_expire/days。
     * activation_url（卡密类）非空时作为按钮打开对应页面。
     */
    private fun showSuccess(type: String, data: JSONObject, raw: JSONObject) {
        val title = data.optString("title", "")
        when (type) {
            "card" -> {
                val code = data.optString("code", "")
                val url = data.optString("activation_url", "")
                val msg = buildString {
                    append("卡密已发放，请妥善保存：\n\n")
                    append(code)
                }
                val builder = AlertDialog.Builder(this)
                    .setTitle("兑换成功")
                    .setMessage(msg)
                    .setPositiveButton("复制卡密") { _, _ ->
                        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("卡密", code))
                        Ui.toast(this, "卡密已复制")
                    }
                    .setNegativeButton("关闭", null)
                // The "前往激活" button is added only when the exchange response carries an
                // activation_url.
                if (url.isNotBlank()) {
                    builder.setNeutralButton("前往激活") { _, _ -> openUrl(url) }
                }
                builder.show()
            }
            "physical" -> {
                // 提示去「兑换记录」页查看发货情况
                AlertDialog.Builder(this)
                    .setTitle("兑换成功")
                    .setMessage("收货信息已提交，管理员会尽快发货。发货后可在「兑换历史」查看快递单号。")
                    .setPositiveButton("查看兑换记录") { _, _ ->
                        startActivity(MallOrdersActivity.intent(this))
                    }
                    .setNegativeButton("关闭", null)
                    .show()
            }
            else -> {
                // Example: days 30 with vip_expire set gives "会员已到账，增加 30 天" followed by an expiry
                // line. Each part is left out when its value is zero or blank.
                val expire = data.optString("vip_expire", "")
                val days = data.optInt("days", 0)
                val msg = buildString {
                    append("会员已到账")
                    if (days > 0) append("，增加 $days 天")
                    if (expire.isNotBlank()) append("\n有效期至 $expire")
                }
                AlertDialog.Builder(this)
                    .setTitle("兑换成功")
                    .setMessage(msg)
                    .setPositiveButton("知道了", null)
                    .show()
            }
        }
    }

    /**
     * The URL is passed through Ui.abs before parsing. An exception from startActivity, such as no
     * app being able to handle the link, becomes a toast instead of a crash.
     */
    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Ui.abs(url))))
        } catch (e: Exception) {
            Ui.toast(this, "无法打开激活地址")
        }
    }

    // ========== Cover Adapter ==========

    private inner class CoverAdapter : RecyclerView.Adapter<CoverAdapter.VH>() {

        inner class VH(val image: ImageView) : RecyclerView.ViewHolder(image)

        /**
         * Each page is a full-size ImageView with a tinted rounded background. clipToOutline keeps
         * the cropped picture inside the corners while it loads.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val image = ImageView(this@MallDetailActivity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = Ui.dp(this@MallDetailActivity, 18).toFloat()
                    setColor(Ui.withAlpha(AppTheme.color(this@MallDetailActivity), 18))
                }
                clipToOutline = true
            }
            return VH(image)
        }

        /**
         * Reads the shared covers list directly, so the count changes only after render calls
         * notifyDataSetChanged.
         */
        override fun getItemCount(): Int = covers.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val url = covers[position]
            // Clears the recycled view first so an old cover does not flash while the new URL
            // loads.
            holder.image.setImageDrawable(null)
            Ui.load(holder.image, url, 18)
        }
    }
}
