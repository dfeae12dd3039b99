/*
 * Lists RobotDevice rows with the device name, a Bluetooth state text and a selection mark.
 * refreshSelectDevice unmarks the first selected row before it marks the new one. Each change
 * redraws only the rows it touches.
 */
package com.selvirex.robot.adapter

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvirex.robot.data.entity.RobotDevice
import databinding.DeviceItemBinding

class RobotDeviceListAdapter : BaseAdapter<RobotDevice, RobotDeviceListAdapter.DeviceVH>() {

    fun deviceRelevancy(device: BluetoothDevice) {
        if (datas.isNullOrEmpty()) {
            return
        }
    }

    /**
     * Returns the index of the first selected device, or -1 when none is selected or the list is
     * empty.
     */
    fun findSelectDevicePosition(): Int {
        datas.forEachIndexed { index, robotDevice ->
            if (robotDevice.selected) {
                return index
            }
        }

        return -1
    }

    /**
     * Changes the state in place; the row text only updates on the rebind that notifyItemChanged
     * triggers.
     */
    fun refreshBtState(state: RobotState, position: Int) {
        getItem(position)?.bt_state = state
        notifyItemChanged(position)
    }

    fun refreshSelectDevice(position: Int) {
        val selectDevicePosition = findSelectDevicePosition()
        // Skipped when nothing is selected. If position is already the selected row, that row is
        // unmarked and then marked again, so it ends up selected.
        if (selectDevicePosition >= 0) {
            getItem(selectDevicePosition)?.selected = false
            notifyItemChanged(selectDevicePosition)
        }

        getItem(position)?.selected = true
        notifyItemChanged(position)
    }

    class DeviceVH(override val binding: DeviceItemBinding) :
        BaseViewHolder<RobotDevice, DeviceItemBinding>(binding) {
        override fun bind(item: RobotDevice?, position: Int) {
            item?.let { robotDevice ->
                binding.tvDeviceName.text = robotDevice.device_name
                // Any state other than BT_CONNECTED or BT_NOT_CONNECTED shows the "not found"
                // text.
                binding.tvBtState.text =
                    if (robotDevice.bt_state == RobotState.BT_CONNECTED) {
                        "蓝牙已连接"
                    } else if (robotDevice.bt_state == RobotState.BT_NOT_CONNECTED) {
                        "蓝牙未连接"
                    } else {
                        "蓝牙未搜到"
                    }
                binding.ivSelected.visibility = if (robotDevice.selected) {
                    View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the mark's space, so a row has the same
                    // layout whether or not it is selected.
                    View.INVISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceVH {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        val binding = DeviceItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DeviceVH(binding)
    }

}
