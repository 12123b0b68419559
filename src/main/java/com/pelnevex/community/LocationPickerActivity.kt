/*
 * Lets the user pick a location for their profile, either from a province and then city list read
 * from a bundled JSON asset, or from an auto-detected position. The screen has two steps in one
 * RecyclerView, and provinceIndex records which step is shown. Each row carries its own click
 * action, and every action ends in finishWith, which saves the string and returns it to the
 * caller. A card above the list keeps its own state (permission, locating, a result, or none).
 * Loc.detect, a timeout and the permission callback all update that state.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ActivityLocationPickerBinding
import org.json.JSONArray

/**
 * 地区选择器（省 / 市）。
 *
 * 1. 选省份。
 * 2. 选该省下的城市；无城市列表时选择自身。
 */
class LocationPickerActivity : AppCompatActivity() {

    /**
     * REQ_LOCATION tags the permission request so onRequestPermissionsResult can tell its own
     * result apart. intent() builds the launch intent for callers.
     */
    companion object {
        private const val REQ_LOCATION = 9101

        fun intent(ctx: Context) = Intent(ctx, LocationPickerActivity::class.java)
    }

    /**
     * After loadRegions, cities is never empty, because a province without cities gets its own
     * name as its only city.
     */
    private data class Region(val name: String, val cities: List<String>)
    /**
     * Each row holds its click action as a closure, so the adapter draws both steps without
     * knowing which step is shown.
     */
    private data class Row(
        val title: String,
        val sub: String,
        val section: Boolean,
        val onClick: () -> Unit
    )

    private lateinit var vb: ActivityLocationPickerBinding
    private val regions = mutableListOf<Region>()
    /**
     * -1 means the province list is shown. Any value of 0 or more is the index into regions whose
     * cities are listed, and both back paths read it.
     */
    private var provinceIndex = -1
    /**
     * True from the start of autoLocate until the detect callback or the 4.5 s timeout clears it.
     */
    private var locating = false
    private var locateSeq = 0
    /**
     * A blank value means no detected location, and the card then offers to retry.
     */
    private var currentLoc = ""
    /**
     * Set only when the card asked for permission, so permission results not requested by the card
     * are ignored.
     */
    private var waitingPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityLocationPickerBinding.inflate(layoutInflater)
        setContentView(vb.root)
        // Regions must load before showProvinces builds its rows. If loading fails, only the "not
        // set" row appears.
        regions.addAll(loadRegions())

        vb.btnBack.setOnClickListener { goBack() }
        vb.rv.layoutManager = LinearLayoutManager(this)
        vb.locCard.setOnClickListener { onLocCard() }

        showProvinces()
        // With permission, detection starts at once; without it, the card shows the enable prompt.
        if (Loc.hasPermission(this)) autoLocate() else updateLocCard()
    }

    private fun goBack() {
        // The header button and system back both return from the city step to provinces, and only
        // close the screen from the province step.
        if (provinceIndex >= 0) showProvinces() else finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (provinceIndex >= 0) showProvinces() else super.onBackPressed()
    }

    private fun showProvinces() {
        provinceIndex = -1
        vb.step.text = "省份"
        vb.hint.text = "选择后将显示在你的个人主页，不会影响评论区的真实 IP 归属地。"

        val rows = mutableListOf<Row>()
        // Choosing "not set" saves and returns an empty string.
        rows += Row("暂不设置", "不在主页展示所在地", section = false) {
            finishWith("")
        }
        regions.forEachIndexed { index, r ->
            rows += Row(r.name, "选择省份 / 直辖市", section = true) { showCities(index) }
        }
        bindRows(rows)
    }

    private fun showCities(index: Int) {
        provinceIndex = index
        val province = regions[index]
        vb.step.text = province.name
        vb.hint.text = "已选择 ${province.name}，请继续选择城市；返回可重新选择省份。"

        val rows = mutableListOf<Row>()
        rows += Row("全省 / 全直辖市", "只显示省份", section = false) {
            finishWith("中国 · ${province.name}")
        }
        province.cities.forEach { city ->
            rows += Row(city, province.name, section = false) {
                // A fallback city equal to its province, such as province X with cities [X],
                // yields "中国 · X" instead of repeating the name.
                val loc = if (city == province.name) "中国 · ${province.name}" else "中国 · ${province.name} · $city"
                finishWith(loc)
            }
        }
        bindRows(rows)
        // Starts the city list at the top.
        vb.rv.scrollToPosition(0)
    }

    private fun bindRows(rows: List<Row>) {
        // Each step swaps in a fresh adapter rather than changing the rows of the old one.
        vb.rv.adapter = RegionAdapter(rows)
    }

    private fun onLocCard() {
        if (!Loc.hasPermission(this)) {
            waitingPermission = true
            Loc.request(this, REQ_LOCATION)
            return
        }
        // A tap uses the detected location if one exists, and otherwise detects again.
        if (currentLoc.isNotBlank()) finishWith(currentLoc) else autoLocate()
    }

    /**
     * The checks run in priority order: missing permission, then locating, then a result, then the
     * empty retry state.
     */
    private fun updateLocCard() {
        if (!Loc.hasPermission(this)) {
            vb.locTitle.text = "自动获取当前位置"
            vb.locSub.text = "点击开启位置权限，开启后在本页显示当前位置"
            vb.locAction.text = "去开启"
            return
        }
        if (locating) {
            vb.locTitle.text = "正在获取当前位置…"
            vb.locSub.text = "定位完成后会直接显示在这里"
            vb.locAction.text = "定位中"
            return
        }
        if (currentLoc.isNotBlank()) {
            vb.locTitle.text = "当前位置"
            vb.locSub.text = Loc.format(currentLoc)
            vb.locAction.text = "使用"
        } else {
            vb.locTitle.text = "自动获取当前位置"
            vb.locSub.text = "暂时没有获取到位置，可点击重新定位"
            vb.locAction.text = "重新定位"
        }
    }

    private fun autoLocate() {
        if (!Loc.hasPermission(this)) {
            updateLocCard()
            return
        }
        locating = true
        val seq = ++locateSeq
        // Clears any earlier result so the card shows the locating state and not an old position.
        currentLoc = ""
        updateLocCard()
        // The result is dropped if the screen is finishing. A blank result leaves currentLoc
        // blank, which shows the retry state.
        Loc.detect(this) { loc ->
            if (isFinishing) return@detect
            locating = false
            if (loc.isNotBlank()) currentLoc = loc
            updateLocCard()
        }
        // 超时后不再停留在“定位中”。
        Handler(Looper.getMainLooper()).postDelayed({
            // If detection has not answered after 4500 ms, the card leaves the locating state. A
            // later callback can still fill in currentLoc and refresh the card.
            if (!isFinishing && locating && seq == locateSeq) {
                locating = false
                updateLocCard()
            }
        }, 4500L)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only on this request code and only when the card made the request.
        if (requestCode == REQ_LOCATION && waitingPermission) {
            waitingPermission = false
            if (Loc.hasPermission(this)) {
                autoLocate()
            } else {
                updateLocCard()
                Ui.toast(this, "未获得定位权限，也可以手动选择省份和城市")
            }
        }
    }

    private fun finishWith(location: String) {
        // The location is saved through Loc before it is returned under the "location" extra.
        Loc.saveManual(this, location)
        setResult(Activity.RESULT_OK, Intent().putExtra("location", location))
        finish()
    }

    private fun loadRegions(): List<Region> {
        return try {
            // Expects an array of objects, each with a name "p" and an optional array "c" of city
            // names.
            val text = assets.open("regions.json").bufferedReader().use { it.readText() }
            val arr = JSONArray(text)
            val out = mutableListOf<Region>()
            for (i in 0 until arr.length()) {
                // Entries that are not objects, and blank province names, are skipped. A missing
                // asset or bad JSON makes the catch return an empty list.
                val obj = arr.optJSONObject(i) ?: continue
                val p = obj.optString("p").trim()
                if (p.isBlank()) continue
                val ca = obj.optJSONArray("c") ?: JSONArray()
                val cs = mutableListOf<String>()
                for (j in 0 until ca.length()) {
                    val c = ca.optString(j).trim()
                    // Blank and duplicate city names are dropped, and the first occurrence keeps
                    // its order.
                    if (c.isNotBlank() && !cs.contains(c)) cs += c
                }
                if (cs.isEmpty()) cs += p
                out += Region(p, cs)
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }

    private inner class RegionAdapter(
        private val rows: List<Row>
    ) : RecyclerView.Adapter<RegionVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionVH {
            val ctx = parent.context
            // Sizes are given in dp and multiplied by density. For example, at density 2 the 58 dp
            // row is 116 px tall and the 18 dp padding is 36 px.
            val d = ctx.resources.displayMetrics.density
            val root = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding((18 * d).toInt(), 0, (18 * d).toInt(), 0)
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (58 * d).toInt()
                )
                isClickable = true
                setBackgroundColor(0xFFFFFFFF.toInt())
            }
            val title = TextView(ctx).apply {
                textSize = 15f
                setTextColor(0xFF1B2733.toInt())
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            val sub = TextView(ctx).apply {
                textSize = 11f
                setTextColor(Ui.c("#8A96A6"))
                maxLines = 1
                setPadding(0, (3 * d).toInt(), 0, 0)
            }
            root.addView(title)
            root.addView(sub)
            val line = View(ctx).apply {
                setBackgroundColor(Ui.c("#EEF2F7"))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (0.6f * d).toInt().coerceAtLeast(1)
                ).apply { topMargin = (0 * d).toInt() }
            }
            root.addView(line)
            return RegionVH(root, title, sub, line)
        }

        override fun onBindViewHolder(holder: RegionVH, position: Int) {
            val row = rows[position]
            holder.title.text = row.title
            holder.sub.text = row.sub
            // Rows with a blank subtitle hide the second line so the title is not followed by an
            // empty gap.
            holder.sub.visibility = if (row.sub.isBlank()) View.GONE else View.VISIBLE
            // The listener is set again on every bind because holders are reused for other rows.
            holder.itemView.setOnClickListener { row.onClick() }
        }

        override fun getItemCount(): Int = rows.size
    }

    /**
     * Keeps direct references to the views so binding needs no lookups.
     */
    private class RegionVH(
        val root: LinearLayout,
        val title: TextView,
        val sub: TextView,
        val line: View
    ) : RecyclerView.ViewHolder(root)
}
