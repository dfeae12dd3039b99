package com.selvirex.robot.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvirex.robot.R
import com.selvirex.robot.data.entity.AuthEntity

class ThirdDialogAdapter(data: MutableList<AuthEntity>) :
    BaseQuickAdapter<AuthEntity, BaseViewHolder>(R.layout.item_date_third_layout, data) {
    override fun convert(holder: BaseViewHolder, item: AuthEntity) {
        var tvName: TextView = holder.getView(R.id.item_date_name_tv)
        val selectStatus: ImageView = holder.getView(R.id.item_date_binded_iv)
        tvName.text = item.name
        // Status is compared as a string: "2" bolds the name and shows the marker; any other status,
        // "1" too, shows neither, also on a recycled row.
        tvName.typeface = Typeface.DEFAULT
        selectStatus.visibility = View.GONE
        if (item.status == "1") {
            selectStatus.visibility = View.GONE
        } else if (item.status == "2") {
            tvName.typeface = Typeface.DEFAULT_BOLD
            selectStatus.visibility = View.VISIBLE
        }


    }
}
