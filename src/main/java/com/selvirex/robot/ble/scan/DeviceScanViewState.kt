package com.selvirex.robot.ble.scan

import android.bluetooth.BluetoothDevice

sealed class DeviceScanViewState{ // States of a BLE device scan
    /* Actively performing a BLE scan */
    object ActiveScan: DeviceScanViewState()

    /* A BLE scan returned results. timeout tells whether the scan ended because
    *  the scan period ran out (if not, still scanning for devices) */

    class ScanResults(val timeout: Boolean = false, val scanResults: Map<String, BluetoothDevice>): DeviceScanViewState()

    /* The Bluetooth adapter does not support multiple advertisement */
     object AdvertisementNotSupported: DeviceScanViewState()

    /**
     * Carries a readable message that onScanFailed builds from the error code.
     */
    class Error(val message: String): DeviceScanViewState()
}
