/*
 * Shows a two-entry settings list in a RecyclerView and opens a different screen depending on
 * which entry is tapped. Each SettingEntity carries a numeric type that the click listener maps to
 * a destination: type 1 opens DeviceSelectActivity and type 2 opens ThirdAccountActivity.
 */
package com.selvirex.robot.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvirex.robot.R
import com.selvirex.robot.adapter.SettingsAdapter
import com.selvirex.robot.data.entity.SettingEntity
import com.selvirex.robot.ui.DeviceSelectActivity
import databinding.ActivitySettingBinding

class SettingActivity : BaseActivity() {


    private val binding: ActivitySettingBinding by lazy {
        val rootView =
            layoutInflater.inflate(R.layout.activity_setting, null, false)
        ActivitySettingBinding.bind(rootView)

    }
    /**
     * Filled once in initViews before the adapter is built from it, so the adapter starts with
     * exactly these two entries.
     */
    private var settingList: MutableList<SettingEntity> = ArrayList()
    private var settingsAdapter: SettingsAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setStatusBar(android.R.color.white, true)

        initViews()

    }

    private fun initViews() {
        binding.rvSettings.layoutManager = LinearLayoutManager(this)
        settingList.add(SettingEntity(1, "选择消息提醒设备", "", ""))
        settingList.add(SettingEntity(2, "粉丝数显示器", "", ""))
        settingsAdapter = SettingsAdapter(settingList)
        binding.rvSettings.adapter = settingsAdapter
        Log.d("SettingActivity", "initViews:  $settingList 42")
        // The tapped item is read back from the adapter by position and dispatched on its type;
        // any type other than 1 or 2 does nothing.
        settingsAdapter!!.setOnItemClickListener { adapter, view, position ->
            val settingEntity: SettingEntity = adapter.getItem(position) as SettingEntity
            if (settingEntity.type == 1) {
                startActivity(Intent(this, DeviceSelectActivity::class.java))
            }else if (settingEntity.type == 2) {
                startActivity(Intent(this,  ThirdAccountActivity::class.java))
            }
        }
    }

}
