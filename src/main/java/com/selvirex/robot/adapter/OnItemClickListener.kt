/*
 * Row click callback; item is null when the position is out of range.
 */
package com.selvirex.robot.adapter

interface OnItemClickListener<T> {
    fun onItemClick(item: T?, position: Int)
}
