/*
 * Binds each RobotDevice to a list row by showing or hiding a selection marker, choosing an online
 * or offline badge with matching text and text colour, and filling in the device name. The adapter
 * is built with no initial data list, so rows appear only once items are set on it later.
 */
package com.selvirex.robot.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvirex.robot.R
import com.selvirex.robot.data.entity.RobotDevice

class RobotListAndroid12Adapter :
    BaseQuickAdapter<RobotDevice, BaseViewHolder>(R.layout.robot_list_item_android12, null) {
    override fun convert(holder: BaseViewHolder, item: RobotDevice) {
        val nameTv: TextView = holder.getView(R.id.robot_device_name_tv)
        val statusTv: TextView = holder.getView(R.id.robot_status_tv)
        val selectIv: ImageView = holder.getView(R.id.robot_select_iv)
        // Both branches set visibility, so a recycled row never keeps the marker from an earlier
        // item.
        if (item.selected) {
            selectIv.visibility = View.VISIBLE
        } else {
            selectIv.visibility = View.GONE
        }

        // Only 0 counts as offline; any other value, 2 or -1 as well, shows the online badge.
        if (item.is_online == 0) {
            statusTv.setBackgroundResource(R.mipmap.robot_off_line_icon)
            statusTv.text = "离线"
            statusTv.setTextColor(ContextCompat.getColor(context, R.color.black_text))
        } else {
            statusTv.setBackgroundResource(R.mipmap.robot_on_line_icon)
            statusTv.text = "在线"
            statusTv.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        nameTv.text = item.device_name

    }
}
