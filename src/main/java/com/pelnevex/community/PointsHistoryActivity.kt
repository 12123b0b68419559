/*
 * Shows the logged-in user's points balance above a list of up to 100 point log entries fetched
 * from the server. onCreate builds the views and then defers load. load leaves at once for users
 * who are not logged in. Otherwise it fetches and parses on a background thread and hands the
 * results to the main thread. The adapter reads the shared list, which is only replaced there.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityPointsHistoryBinding
import com.pelnevex.community.databinding.ItemPointsLogBinding

class PointsHistoryActivity : AppCompatActivity() {
    companion object {
        fun intent(context: Context) = Intent(context, PointsHistoryActivity::class.java)
    }

    /**
     * Holds one parsed log row. Missing amounts and balances arrive as 0.
     */
    private data class Log(val title: String, val time: String, val amount: Int, val balance: Int)

    private lateinit var binding: ActivityPointsHistoryBinding
    private val list = mutableListOf<Log>()
    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPointsHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Ui.topInsetRow(binding.topRow)

        binding.btnBack.setOnClickListener { finish() }
        styleHero()
        binding.rv.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        binding.rv.adapter = adapter

        // Posting defers the login check and network call until after onCreate has returned.
        binding.btnBack.post { load() }
    }

    /**
     * Paints the header as a top-left to bottom-right gradient, from the theme colour lightened by
     * 0.12 to the plain colour, with 18dp corners.
     */
    private fun styleHero() {
        val base = AppTheme.color(this)
        binding.hero.background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(AppTheme.lighten(base, 0.12f), base)
        ).apply {
            cornerRadius = Ui.dp(this@PointsHistoryActivity, 18).toFloat()
        }
    }

    private fun load() {
        // A user who is not logged in is sent to the login prompt and this screen closes without
        // any request.
        if (!Net.isLogin()) {
            Ui.needLogin(this)
            finish()
            return
        }
        Thread {
            val resp = Net.call("points_log", mapOf("limit" to "100"), true)
            val data = Ui.data(resp)
            val newList = mutableListOf<Log>()
            val arr = Net.arr(data, "list")
            for (i in 0 until arr.length()) {
                // Entries that are not JSON objects are skipped instead of aborting the parse.
                val item = arr.optJSONObject(i) ?: continue
                // For the time, time_text is preferred and created_at is used when time_text is
                // blank.
                newList.add(
                    Log(
                        title = item.optString("title", "积分获得"),
                        time = item.optString("time_text", "").ifBlank { item.optString("created_at", "") },
                        amount = item.optInt("amount", 0),
                        balance = item.optInt("balance", 0)
                    )
                )
            }
            // Server value wins; the cached user's points are only the fallback
            val points = if (data != null) data.optInt("points", Net.user()?.points ?: 0) else 0
            // Parsing happened off the main thread. Views are touched only here, and not at all if
            // the activity is already closing.
            Ui.post {
                if (isFinishing) return@post
                // Any code other than 1 shows the server message and leaves the previous balance
                // and list untouched, discarding the parsed rows.
                if (Ui.code(resp) != 1) {
                    Ui.toast(this, Ui.msg(resp))
                    return@post
                }
                binding.pointsValue.text = points.toString()
                list.clear()
                list.addAll(newList)
                adapter.notifyDataSetChanged()
                // Exactly one of the empty-state view and the list is visible.
                binding.empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.rv.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            }
        }.start()
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val v: ItemPointsLogBinding) : RecyclerView.ViewHolder(v.root)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(ItemPointsLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        override fun getItemCount() = list.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = list[position]
            // Blank titles fall back to the same default title used when parsing.
            holder.v.title.text = item.title.ifBlank { "积分获得" }
            // The balance suffix appears only when it is positive. For example, balance 250
            // appends " · 余额 250", while balance 0 appends nothing.
            val balance = if (item.balance > 0) " · 余额 ${item.balance}" else ""
            holder.v.time.text = item.time + balance
            // Amounts are shown signed: a gain of 5 reads "+5", a spend of 2 reads "-2".
            holder.v.amount.text = if (item.amount < 0) "${item.amount}" else "+${item.amount}"
        }
    }
}
