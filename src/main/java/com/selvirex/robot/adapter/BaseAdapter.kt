/*
 * Generic RecyclerView adapter over an ArrayList; subclasses create the holders. setData replaces
 * the whole list and redraws every row. Debounced row clicks go to an optional listener.
 */
package com.selvirex.robot.adapter

import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvirex.common.extention.clickWithDebounce

abstract class BaseAdapter<T, VH : BaseViewHolder<T, out ViewBinding>>(
    val datas: ArrayList<T> = arrayListOf(),
    var onItemClickListener: OnItemClickListener<T>? = null
) : RecyclerView.Adapter<VH>() {

    /**
     * Returns null for an empty list or a position outside 0 until size; for example, position 3
     * on a 3-item list gives null.
     */
    fun getItem(@IntRange(from = 0) position: Int): T? {
        if (datas.isNullOrEmpty()) {
            return null
        }

        if (position < 0 || position >= datas.size) {
            return null
        }

        return datas[position]
    }

    override fun getItemCount(): Int {
        if (datas.isNullOrEmpty()) {
            return 0
        }
        return datas.size
    }

    fun setData(datas: List<T>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position), position)
        // The lambda reads adapterPosition when the click happens, not the bound position, so it
        // follows moved rows. When the holder has no position this is -1, and the listener gets a
        // null item.
        holder.itemView.clickWithDebounce {
            onItemClickListener?.onItemClick(
                getItem(holder.adapterPosition),
                holder.adapterPosition
            )
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.release(holder.adapterPosition)
    }
}
