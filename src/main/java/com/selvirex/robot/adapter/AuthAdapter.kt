/*
 * Binds each AuthEntity to a row of item_robot_auth_list that shows its name and status text. The
 * rows come from the MutableList given to the constructor.
 */
package com.selvirex.robot.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvirex.robot.R
import com.selvirex.robot.data.entity.AuthEntity

/**
 * 自定义 AuthAdapter 继承自 BaseQuickAdapter
 * 使用 TextView 展示数据，结合 BaseViewHolder 的快速视图访问功能
 */
class AuthAdapter(data: MutableList<AuthEntity>) :
    BaseQuickAdapter<AuthEntity, BaseViewHolder>(R.layout.item_robot_auth_list, data) {

    /**
     * Both texts are overwritten on every bind, so a recycled row keeps no values from its earlier
     * item.
     */
    override fun convert(holder: BaseViewHolder, item: AuthEntity) {
        // Both ids must exist in item_robot_auth_list for these lookups to find their views.
        val textViewName: TextView = holder.getView(R.id.textViewName)
        val textViewStatus: TextView = holder.getView(R.id.textViewStatus)
        textViewName.text = item.name
        textViewStatus.text = item.status
    }
}
