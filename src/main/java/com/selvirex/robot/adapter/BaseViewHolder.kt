/*
 * Base row holder built from a ViewBinding whose root becomes the item view; bind may receive a
 * null item.
 */
package com.selvirex.robot.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseViewHolder<T, out VB : ViewBinding>(open val binding: VB) :
    RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(item: T?, position: Int)

    fun release(position: Int) {

    }
}
