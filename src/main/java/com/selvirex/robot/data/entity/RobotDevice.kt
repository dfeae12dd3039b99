/*
 * Describes a robot by id, name, mac and model, and adds a local Bluetooth handle, a selection
 * flag and a Bluetooth state; the handle is left out when the entry is serialized.
 */
package com.selvirex.robot.data.entity

import android.bluetooth.BluetoothDevice

import com.selvirex.robot.adapter.RobotState

import java.io.Serializable

data class RobotDevice(
    val device_id: String,
    val device_name: String,
    val mac: String,
    val model: String,
    val is_online: Int,
    // BluetoothDevice is not Serializable, so it is left out when the entry is serialized.
    @Transient var bt_device: BluetoothDevice? = null,
    var selected: Boolean = false,
    var bt_state: RobotState = RobotState.BT_NOT_FIND,
) : Serializable {

    /**
     * Equality depends only on device_id, device_name, mac and model, so an entry still matches
     * after is_online, selected, bt_state or bt_device changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RobotDevice

        if (device_id != other.device_id) return false
        if (device_name != other.device_name) return false
        if (mac != other.mac) return false
        if (model != other.model) return false

        return true
    }

    /**
     * Hashes the same four fields as equals, so the two stay consistent in hash-based collections.
     */
    override fun hashCode(): Int {
        var result = device_id.hashCode()
        result = 31 * result + device_name.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + model.hashCode()
        return result
    }
}
