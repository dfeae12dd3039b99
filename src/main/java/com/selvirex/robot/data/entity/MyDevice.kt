/*
 * Pairs a Bluetooth device with a signal-strength reading that can be updated.
 */
package com.selvirex.robot.data.entity

import android.bluetooth.BluetoothDevice

data class MyDevice(
    val device: BluetoothDevice,
    var rssi: Int,
)
