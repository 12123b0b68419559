/*
 * Shows one prebuilt View as the only row of a RecyclerView. onCreateViewHolder returns that same
 * instance every time, and a view can have only one parent.
 */
package com.pelnevex.community

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** 单视图 adapter 包装 */
class SingleViewAdapter(private val itemView: View) : RecyclerView.Adapter<SingleViewAdapter.VH>() {
    /**
     * RecyclerView expects its own LayoutParams type on children; here the row is full width and
     * sized to its content.
     */
    init { itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT) }

    class VH(val v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(itemView)
    override fun onBindViewHolder(holder: VH, position: Int) {}
    override fun getItemCount() = 1
}
