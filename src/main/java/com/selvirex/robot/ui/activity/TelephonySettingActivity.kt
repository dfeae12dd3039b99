/*
 * Displays the telephony settings layout with no behaviour of its own: onCreate just inflates the
 * binding and sets it as the content view.
 */
package com.selvirex.robot.ui.activity

import android.os.Bundle
import com.selvirex.robot.R
import databinding.ActivityTelephonySettingBinding

class TelephonySettingActivity : BaseActivity() {


    private val binding: ActivityTelephonySettingBinding by lazy {
        val rootView =
            layoutInflater.inflate(R.layout.activity_telephony_setting, null, false)
        ActivityTelephonySettingBinding.bind(rootView)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

    }
}
