/*
 * Pairs an integer type, defaulting to 0, with an optional FastBle device that is null until set.
 */
package com.selvirex.robot.data.entity

import com.clj.fastble.data.BleDevice

data class ConnectDevice(
    var type: Int = 0,
    var bt_device: BleDevice? = null,
)
