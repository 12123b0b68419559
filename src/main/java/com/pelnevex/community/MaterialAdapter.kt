/*
 * Binds the passed-in mutable list of Material to item rows, filling thumbnail, title, category,
 * download count, a VIP/SVIP badge and a file-extension badge, and forwards taps to the onClick
 * callback. The adapter mutates that list directly, and pageData is the only method here that
 * changes it, keeping row count and change notifications in step.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemMaterialBinding

/** 素材列表适配器：支持整页替换与分页追加数据。*/
class MaterialAdapter(
    private val list: MutableList<Material>,
    private val onClick: (Material) -> Unit
) : RecyclerView.Adapter<MaterialAdapter.VH>() {

    class VH(val b: ItemMaterialBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMaterialBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = list[position]
        val b = holder.b
        Ui.load(b.thumb, item.thumb, 12)
        b.title.text = item.title ?: ""
        b.category.text = item.categoryTitle ?: ""
        b.downloads.text = Ui.count(item.downloads)

        // VIP / SVIP 标签
        b.vip.apply {
            // SVIP is checked first, so an item flagged both VIP and SVIP shows SVIP, and null
            // flags count as 0.
            when {
                (item.isSvip ?: 0) == 1 -> { visibility = View.VISIBLE; text = "SVIP" }
                (item.isVip ?: 0) == 1 -> { visibility = View.VISIBLE; text = "VIP" }
                else -> visibility = View.GONE
            }
        }

        // 文件格式角标（图片素材不显示）
        val ext = (item.fileExt ?: "").uppercase()
        if (ext.isNotBlank() && item.type != "image") {
            b.ext.visibility = View.VISIBLE
            b.ext.text = ext
        } else {
            // Hiding explicitly matters because recycled rows keep the previous item's badge.
            b.ext.visibility = View.GONE
        }

        b.root.setOnClickListener { onClick(item) }
    }

    /**
     * Replacing calls notifyDataSetChanged, and appending an empty page is skipped; otherwise, for
     * example, 20 existing plus 10 new items notifies an insertion at 20 with count 10.
     */
    fun pageData(items: List<Material>, append: Boolean) {
        if (!append) {
            list.clear()
            list.addAll(items)
            notifyDataSetChanged()
        } else {
            if (items.isNotEmpty()) {
                val old = list.size
                list.addAll(items)
                notifyItemRangeInserted(old, items.size)
            }
        }
    }
}
