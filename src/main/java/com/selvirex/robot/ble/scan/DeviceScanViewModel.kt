package com.selvirex.robot.ble.scan

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selvirex.robot.ble.SERVICE_UUID

/** 10 seconds scan period, when you want to find nearby devices */
private const val SCAN_PERIOD: Long = 10000L
private const val TAG = "DeviceScanViewModel"

/**
 * Holds one BLE scan at a time and publishes its progress and results as a single
 * DeviceScanViewState.
 */
class DeviceScanViewModel(app: Application) : AndroidViewModel(app) {

    private var isScanning = false
    private var scanCallback: DeviceScanCallback? = null
    private var scanner: BluetoothLeScanner? = null
    private val scanTimer = Handler()

    // Use a LiveData<ViewState> rather than multiple pieces of LiveData so that we get
    // atomic values for our view.
    // Consumers such as Activities can simply observe this ViewState rather than
    // the individual values, thus keeping them in sync.
    // Expose a LiveData rather than a MutableLiveData to make sure the value isn't modified
    // externally
    private val _viewState = MutableLiveData<DeviceScanViewState>()
    val viewState: LiveData<DeviceScanViewState> = _viewState

    // Use a Map so we are allowed to call put() to update rather than add a duplicate device
    // and to easy access
    private val scanResults = mutableMapOf<String, BluetoothDevice>()

    // Default Bluetooth adapter of the device.
    private val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Built once when the view model is created and reused for every scan.
     */
    private val scanFilters: List<ScanFilter> = buildScanFilters()
    private val scanSettings: ScanSettings = buildScanSettings()

    /**
     * Only devices advertising SERVICE_UUID are reported to the callback.
     */
    private fun buildScanFilters(): List<ScanFilter>{
        val builder = ScanFilter.Builder()
            /* filter by service uuid */
            builder.setServiceUuid(ParcelUuid(SERVICE_UUID))
        val filter = builder.build()
        return listOf(filter)
    }

    private fun buildScanSettings(): ScanSettings{
        // Low latency finds devices fastest at the highest power cost, which the scan period keeps
        // short.
        return ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
    }

    /**
     * Kicks off a 10 seconds BLE device scan
     */

     fun startScan(){
        Log.d(TAG, "startScan:   57", )
        // When this is unsupported, no scan starts and observers get AdvertisementNotSupported
        // instead.
        if (!adapter.isMultipleAdvertisementSupported){
            Log.d(TAG, "startScan:   59", )
            /* Update ViewState */
            _viewState.value = DeviceScanViewState.AdvertisementNotSupported
            return
        }

       // A non-null scanCallback means a scan is running, so a second call is ignored until
       // stopScanning clears it.
       if (scanCallback == null){
           Log.d(TAG, "startScan:   65", )
           // This is null when Bluetooth is off, so calls on scanner go through ?.
           scanner = adapter.bluetoothLeScanner
           Log.d(TAG, "Start Scanning", )
           /** Update ViewState */
           _viewState.value = DeviceScanViewState.ActiveScan
           /* Will stop the scanning after a set time */
           scanTimer.postDelayed({ stopScanning(true) }, SCAN_PERIOD)

           scanCallback = DeviceScanCallback()
           Log.d(TAG, "startScan:  $scanCallback 76", )
           // Must be set before the timer fires, or stopScanning returns early and the scan keeps
           // running.
           isScanning = true
           scanner?.startScan(scanFilters,scanSettings,scanCallback)
       }else{
           Log.d(TAG, "Already scanning", )
       }

    }

    /**
     * Stops the scan and publishes the collected results. [timeout] tells whether
     * the scan ended because the scan period ran out.
     */

    fun stopScanning(timeout: Boolean = false){
        // Lets the timeout, onCleared and manual calls all reach here without stopping twice.
        if(!isScanning){
            return
        }
        Log.d(TAG, "Stopping Scanning", )
        // A manual stop cancels this scan's timer, so it cannot stop a later scan.
        scanTimer.removeCallbacksAndMessages(null)
        // stopScan needs the same callback instance given to startScan, so this runs before it is
        // cleared.
        scanner?.stopScan(scanCallback)
        scanCallback = null
        // The map is never cleared, so devices found in earlier scans stay in later results.
        _viewState.value = DeviceScanViewState.ScanResults(timeout, scanResults)
        Log.d(TAG, "stopScanning:  ${_viewState.value} 91", )
        isScanning = false
    }

    override fun onCleared() {
        super.onCleared()
        stopScanning()// Stop scanning so that a callback cannot occur (thus editing the view data)
    }

    /**
     * Called as BLE Scan Callbacks for {@link android.bluetooth.le.BluetoothLeScanner}
     *
     * Once a device is found, the found device is stored, and the UI is notified via [viewState]
     */

    inner class DeviceScanCallback: ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)
            Log.d("DeviceScanCallback", "onBatchScanResults:   119", )
            /* Put the addresses into a Map to remove duplicates */
            results.forEach{
                result ->
                result.device?.let {
                    scanResults[it.address] = it
                }
            }
            /* Update the View state to call listeners */
            _viewState.value = DeviceScanViewState.ScanResults(false, scanResults)
        }

        /**
         * Publishes a new state for every advertisement, even one from a device already in the
         * map.
         */
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            Log.d("DeviceScanCallback", "onScanResult:   133", )
            result.device?.let {
                /* Put the addresses into a Map to remove duplicates */
                scanResults[it.address] = it
            }
            /* Update the View state to call listeners */
            _viewState.value = DeviceScanViewState.ScanResults(false, scanResults)

        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Log.d("DeviceScanCallback", "onScanFailed:   142", )
            /* Update the View state to call listeners */
            val errorMessage = "Scan failed with error: $errorCode"
            // Only the numeric code reaches observers.
            _viewState.value = DeviceScanViewState.Error(errorMessage)
        }
    }
}
