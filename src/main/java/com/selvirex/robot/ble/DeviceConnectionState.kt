/*
 * A device connection that is either disconnected or connected, carrying the BluetoothDevice.
 */
package com.selvirex.robot.ble

import android.bluetooth.BluetoothDevice

sealed class DeviceConnectionState {
    object Disconnected : DeviceConnectionState()
    class Connected(val device: BluetoothDevice) : DeviceConnectionState()
}
