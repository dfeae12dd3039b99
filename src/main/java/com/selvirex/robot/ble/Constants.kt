/*
 * Holds the request code for enabling Bluetooth and the GATT UUIDs. SERVICE_UUID and MESSAGE_UUID
 * locate the characteristic that BleClient writes to.
 */
package com.selvirex.robot.ble

import java.util.UUID

const val REQUEST_ENABLE_BT = 1


val SERVICE_UUID: UUID = UUID.fromString("0000b81d-0000-1000-8000-00805f9b34fb")

val MESSAGE_UUID: UUID = UUID.fromString("51891316-5165-4526-B51F-28769C5326D8")

val CONFIRM_UUID: UUID = UUID.fromString("CF2147ED-FB17-4ABF-8DC2-67065C2BA659")
