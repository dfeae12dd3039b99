/*
 * Binds each SettingEntity to a settings row, filling the name and nickname text and setting the
 * same arrow image on every row. The list given to the constructor becomes the adapter's data.
 */
package com.selvirex.robot.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvirex.robot.R
import com.selvirex.robot.data.entity.SettingEntity

class SettingsAdapter(data: MutableList<SettingEntity>) :
    BaseQuickAdapter<SettingEntity, BaseViewHolder>(R.layout.item_settings_list, data) {
    override fun convert(holder: BaseViewHolder, item: SettingEntity) {
        val name = holder.getView<TextView>(R.id.settings_name_tv)
        // The arrow is looked up as an ImageView but kept as a plain View, since only its
        // background is set.
        val arrow: View = holder.getView<ImageView>(R.id.settings_arrow_iv)
        val nickName = holder.getView<TextView>(R.id.settings_nickname_tv)
         nickName.text = item.nickName
        name.text = item.name
       arrow.setBackgroundResource(R.mipmap.arrow_icon)
    }
}
