/*
 * Lets the user edit a device ID and two on/off preferences, stored through LTPDataStore under the
 * keys current_device_id, notify_wework_only and screen_off_only. onResume reads all three keys
 * back into the form whenever the screen comes to the foreground, and the save button writes the
 * form's values back. Reads run directly on the main thread, while the writes run inside a
 * lifecycleScope coroutine.
 */
package com.selvirex.robot.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.R
import databinding.ActivityNotifySettingBinding
import kotlinx.coroutines.launch

class NotifySettingActivity : BaseActivity() {

    /**
     * The binding is inflated lazily, on its first access in onCreate's setContentView call, so
     * views are only reachable after that point.
     */
    private val binding: ActivityNotifySettingBinding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_notify_setting, null, false)
        ActivityNotifySettingBinding.bind(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.btnSave.setOnClickListener { handleSaveClick(it) }
    }

    /**
     * Reloading here rather than in onCreate means stored values reappear each time the user
     * returns, and any unsaved edits in the form are replaced by them.
     */
    override fun onResume() {
        super.onResume()

        // Load saved device ID
        val savedId = LTPDataStore.readString(
            "current_device_id"
        )
        binding.etDeviceId.setText(savedId)

        // Load saved switch states
        val notifyWeworkOnly = LTPDataStore.readBoolean(
            "notify_wework_only"
        )
        binding.switchWeworkOnly.isChecked = notifyWeworkOnly

        val screenOffOnly = LTPDataStore.readBoolean(
            "screen_off_only"
        )
        binding.switchScreenOff.isChecked = screenOffOnly
    }

    private fun handleSaveClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Trimming means input such as "  abc " is stored as "abc", while an empty or
        // whitespace-only ID produces an error toast and writes nothing, not even the switch
        // states.
        val input = binding.etDeviceId.text.toString().trim()

        if (input.isEmpty()) {
            Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show()
        } else {
            // These writes are tied to the activity's lifecycle scope, and the success toast below
            // is shown as soon as the coroutine is launched, without waiting for the writes.
            lifecycleScope.launch {
                // Save user input (device ID)
                LTPDataStore.writeString(
                    "current_device_id",
                    input
                )

                // Save switch states
                val notifyWeworkOnly = binding.switchWeworkOnly.isChecked
                LTPDataStore.writeBoolean(
                    "notify_wework_only",
                    notifyWeworkOnly
                )

                val screenOffOnly = binding.switchScreenOff.isChecked
                LTPDataStore.writeBoolean(
                    "screen_off_only",
                    screenOffOnly
                )
            }
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        }
    }
}
