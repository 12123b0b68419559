/*
 * Points mall: the balance and membership state on a themed header, rows to the points history and
 * the exchange orders, a category bar and a two-column item grid. mall_list (with the selected
 * category) is fetched on every resume and on every category change, so the balance is fresh after
 * an exchange. A tap on an item opens MallDetailActivity.
 */
package com.pelnevex.community

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityPointsMallBinding
import com.pelnevex.community.databinding.ItemMallBinding
import org.json.JSONArray
import org.json.JSONObject

class PointsMallActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPointsMallBinding
    /** Items of the selected category from the last mall_list reply. */
    private val items = mutableListOf<JSONObject>()
    private val adapter = Adapter()
    /** Selected category id; 0 is "全部". */
    private var cat = 0
    private var cats = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPointsMallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Ui.topInsetRow(binding.topRow)
        binding.btnBack.setOnClickListener { finish() }
        val base = AppTheme.color(this)
        binding.hero.background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(AppTheme.lighten(base, 0.12f), base))
            .apply { cornerRadius = Ui.dp(this@PointsMallActivity, 18).toFloat() }
        binding.historyRow.setOnClickListener { startActivity(PointsHistoryActivity.intent(this)) }
        binding.ordersRow.setOnClickListener { startActivity(MallOrdersActivity.intent(this)) }
        binding.rv.layoutManager = GridLayoutManager(this, 2)
        binding.rv.isNestedScrollingEnabled = false
        binding.rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        val c = cat
        Thread {
            val r = Net.call("mall_list", mapOf("category_id" to c.toString()), true)
            val d = Ui.data(r)
            Ui.post {
                if (isFinishing || c != cat) return@post
                if (d == null) { Ui.toast(this, Ui.msg(r)); return@post }
                binding.pointsValue.text = d.optInt("points", Net.user()?.points ?: 0).toString()
                binding.vipState.text = when {
                    d.optInt("is_svip", 0) == 1 -> "SVIP 超级会员"
                    d.optInt("is_vip", 0) == 1 -> "VIP 会员"
                    else -> "当前未开通会员"
                }
                cats = Net.arr(d, "categories")
                renderCats()
                items.clear()
                val arr = Net.arr(d, "list")
                for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { items.add(it) }
                adapter.notifyDataSetChanged()
                binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                binding.endHint.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            }
        }.start()
    }

    /** 分类栏：「全部」加接口返回的分类，选中项高亮；切换分类时整行重建。 */
    private fun renderCats() {
        binding.catBar.removeAllViews()
        addCat("全部", 0)
        for (i in 0 until cats.length()) cats.optJSONObject(i)?.let { addCat(it.optString("name", ""), it.optInt("id", 0)) }
    }

    private fun addCat(name: String, id: Int) {
        binding.catBar.addView(TextView(this).apply {
            text = name
            gravity = Gravity.CENTER
            textSize = 13f
            setPadding(Ui.dp(context, 14), 0, Ui.dp(context, 14), 0)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Ui.dp(context, 30)).apply { marginEnd = Ui.dp(context, 8) }
            if (id == cat) {
                setBackgroundResource(R.drawable.bg_chip_active)
                setTextColor(ContextCompat.getColor(this@PointsMallActivity, R.color.white))
            } else {
                setBackgroundResource(R.drawable.bg_chip)
                setTextColor(android.graphics.Color.parseColor("#6B7787"))
            }
            setOnClickListener { if (cat != id) { cat = id; renderCats(); load() } }
        })
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val v: ItemMallBinding) : RecyclerView.ViewHolder(v.root)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemMallBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val it = items[position]
            val v = holder.v
            Ui.load(v.icon, it.optString("icon", ""), 12)
            v.title.text = it.optString("title", "")
            v.cost.text = "${it.optInt("points", 0)} 积分"
            v.tag.text = when (it.optString("type", "vip")) {
                "card" -> "卡密"
                "physical" -> "实物"
                else -> if (it.optInt("is_svip", 0) == 1) "SVIP" else "VIP"
            }
            v.btnExchange.background = Ui.pill(this@PointsMallActivity, AppTheme.color(this@PointsMallActivity))
            val open = View.OnClickListener { _ -> startActivity(MallDetailActivity.intent(this@PointsMallActivity, it.optInt("id", 0))) }
            v.root.setOnClickListener(open)
            v.btnExchange.setOnClickListener(open)
        }
    }
}
