/*
 * Runs a Bluetooth LE service that scans for nearby devices, connects to them and writes text
 * commands to one fixed characteristic. A scan starts in onCreate; named results go into
 * deviceListDetails and are handed to MyCallback, and after 10 s any entry whose name matches the
 * stored current device name is connected. A ConnectDevice event of type 1 also starts a
 * connection. A successful connect stores the device in mBleDevice, which sendData and
 * writeCommand then use. Notification text from two helpers passes through sendData, which builds
 * JSON, adds the "003" prefix and writes it as UTF-16LE after an MTU request and a one-second
 * blocking wait.
 */
package com.selvirex.robot.ui.service

import android.app.Service
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.selvirex.android.notification.NotifyReportHandler
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.common.utils.ToastUtils
import com.selvirex.robot.data.entity.ConnectDevice
import com.selvirex.robot.data.entity.ResultList
import com.selvirex.robot.utils.MainViewModelHelper

import java.nio.charset.StandardCharsets
import java.util.ArrayList

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val TAG = "BleService"

class BleService : Service() {

    /**
     * Created on the first onBind; every later bind returns the same instance.
     */
    private var myBinder: MyBinder? = null
    /**
     * Overwritten on each send while connected; it holds the title only after the 10-character
     * cut.
     */
    private var shortTitle: String? = ""

    /**
     * Reassigned to every characteristic UUID that writeCommand visits, so after a call it holds
     * the last one compared.
     */
    private var uuid: String? = null
    /**
     * Filled by onScanFinished and searched by stopScan.
     */
    private var deviceListDetails: MutableList<ResultList> = ArrayList()
    /**
     * Set only in onConnectSuccess and never cleared by onDisConnected, so sendData asks the
     * Bluetooth manager for the live GATT state instead of trusting this field.
     */
    private var mBleDevice: BleDevice? = null

    private var callback: MyCallback? = null
    /**
     * Built with no Looper, so it binds to the looper of the thread that constructs the service;
     * it schedules the delayed stopScan.
     */
    var handler = Handler()
    /**
     * Compared as plain text with each characteristic's UUID string in writeCommand, so only an
     * exact character match selects the write target.
     */
    private val characteristicUuid: CharSequence? = "12000000-0000-0000-0000-000000000000"

    /**
     * onBleStatus receives 1 and the device on success, or the exception code (null if there is
     * none) and a null device on failure; onDataReceived receives 1 with the accumulated scan
     * list.
     */
    interface MyCallback {
        fun onDataReceived(status: Int?, devices: List<ResultList>)
        fun onBleStatus(status: Int?, ble_device: BleDevice?)
    }

    /**
     * Scan results are delivered only if a callback is set when the scan finishes; with none set,
     * the else branch calls nothing.
     */
    fun setCallback(callback: MyCallback?) {
        Log.d(TAG, "setCallback:   150  " + callback)
        this.callback = callback
    }


    private fun connectBleDevice(ble_device: BleDevice?) {
        BleManager.getInstance().connect(ble_device, object : BleGattCallback() {
            override fun onStartConnect() {
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                if (callback != null) {
                    callback!!.onBleStatus(exception?.code, null)
                }
                Log.d(TAG, "onConnectFail: 蓝牙连接失败 " + exception + " 132")
            }

            override fun onConnectSuccess(
                ble_device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // Stored before the callback and the write below, because writeCommand's setMtu
                // and write calls target mBleDevice.
                mBleDevice = ble_device
                Log.d(TAG, "onConnectSuccess: 蓝牙连接成功  141")
                if (callback != null) {
                    callback!!.onBleStatus(1, ble_device)
                }


                // This first write also goes through the MTU request and the one-second wait, so
                // it delays the return from this callback.
                writeCommand(ble_device, "蓝牙连接成功")

            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
            }

        })
    }

    inner class MyBinder : Binder() {
        // 获取Service实例的方法
        fun getService(): BleService {
            return this@BleService
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // 创建一个MyBinder实例，并返回给客户端
        if (myBinder == null) {
            myBinder = MyBinder()
        }
        return myBinder
    }


    /**
     * 接受蓝牙连接状态处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectDeviceEvent(event: ConnectDevice?) {
        Log.d(TAG, "onMessageEvent:   53")
        // 处理接收到的消息
        if (event!!.type == 1) {
            connectBleDevice(event.bt_device)
        }
    }


    override fun onCreate() {
        super.onCreate()
        val bleManager = BleManager.getInstance()
        bleManager.init(this.application)
        //关闭FastBle日志输出
        bleManager.enableLog(false)
        // One reconnect attempt 5000 ms apart, a 10 s connect timeout and a 10 s timeout for each
        // operation.
        bleManager.setReConnectCount(1, 5000)
        bleManager.setConnectOverTime(10000)
        bleManager.setOperateTimeout(10000) //ble 操作超时时长，ms
        Log.d(TAG, "onCreate:   53")
        // Needed for onConnectDeviceEvent to receive events; onDestroy removes it.
        EventBus.getDefault().register(this)
        initService()
        // Both helpers pass (packageName, msg, time, title), and the arguments are reordered to
        // match sendData's (title, text, timeline, packageName).
        NotifyReportHandler.getInstance().setSendToBleService(object :
            NotifyReportHandler.ISendToBleService {
            override fun sendToBleService(packageName: String, msg: String, time: String, title: String) {
                sendData(title, msg, time, packageName)
            }

        })
        //收到的信息传递给蓝牙
        MainViewModelHelper.instance.setSendToBleService(object :
            MainViewModelHelper.ISendToBleService {
            override fun sendToBleService(packageName: String, msg: String, time: String, title: String) {
                Log.d(TAG, "sendToBleService:  "+msg+" 62")
                sendData(title, msg, time, packageName)
            }

        })
    }

    private fun sendData(title: String, text: String, timeline: String, packageName: String) {
        val bleManager = BleManager.getInstance()
        val device = mBleDevice
        // True only when a device is stored and the GATT profile reports STATE_CONNECTED; with no
        // device, 0 is compared and fails.
        val ble_status = (if (device != null) bleManager.bluetoothManager.getConnectionState(device.device, BluetoothProfile.GATT) else 0) ==
                BluetoothProfile.STATE_CONNECTED
        if (ble_status) {
            Log.d(TAG, "sendToBleService:  " + title + text + " 59")
            val json: String
            // For example, "Meeting reminder today" (22 chars) becomes "Meeting re..." (10 chars
            // plus "...").
            if (title.length > 10) {
                shortTitle = title.take(10) + "..."
            } else {
                shortTitle = title
            }
            val jsonObject = JSONObject()
            jsonObject["title"] = shortTitle
            jsonObject["msg"] = text
            jsonObject["time"] = timeline
            jsonObject["package"] = packageName
            json = jsonObject.toString()
            // The payload is "003" followed by the JSON text, e.g. 003{"title":...}.
            writeCommand(mBleDevice, "003" + json)
            Log.d(TAG, "sendData:  " + json + " 77")
        } else {
            // While not connected the message is dropped; a disconnected state only adds a log
            // line, and nothing is queued.
            val currentDevice = mBleDevice
            if ((if (currentDevice != null) bleManager.bluetoothManager.getConnectionState(currentDevice.device, BluetoothProfile.GATT) else 0) ==
                BluetoothProfile.STATE_DISCONNECTED
            ) {
                Log.d(TAG, "sendToBleService:   67")
            }
        }
    }

    /**
     * 初始化服务
     */
    private fun initService() {
        // 开始扫描
        startScan()
    }

    /**
     * No service, name or MAC filter is set, so every advertising device is reported; the scan
     * times out after 10 s.
     */
    private fun startScan() {
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setServiceUuids(null)
            .setDeviceName(false, null)
            .setDeviceMac(null)
            .setAutoConnect(true)
            .setScanTimeOut(10000L) // 扫描超时时间，ms
            .build()
        val bleManager = BleManager.getInstance()
        bleManager.initScanRule(scanRuleConfig)
        val scanCallback = object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                Log.d(TAG, "onScanStarted:   64")
            }

            override fun onScanning(bleDevice: BleDevice) {}
            override fun onScanFinished(scanResultList: List<BleDevice>) {
                //获取 scanResultList 数据显示到列表中
                Log.d(TAG, "onScanFinished: 蓝牙扫描结束  71")
                for (i in scanResultList.indices) {
                    // Devices without a name are skipped. Results are appended, never
                    // cleared, so entries accumulate across scans.
                    if (scanResultList[i].name != null) {
                        deviceListDetails.add(
                            ResultList(
                                false,
                                scanResultList[i].name,
                                scanResultList[i].mac,
                                null,
                                scanResultList[i].device,
                                scanResultList[i],
                                false,
                                0
                            )
                        )
                    }
                }


                Log.d(TAG, "onScanFinished:   92  " + callback)
                // Only the first branch delivers anything; in the else branch callback is null, so
                // the safe call does nothing.
                if (callback != null) {
                    Log.d(TAG, "onScanFinished:   126")
                    callback!!.onDataReceived(1, deviceListDetails)
                } else {
                    Log.d(TAG, "onScanFinished:   129")
                    callback?.onDataReceived(0, deviceListDetails)
                }


            }
        }
        // With no adapter or Bluetooth off, or a scan already running, no scan is started and the
        // callback gets onScanStarted(false).
        bleManager.scan(scanCallback)
        //10秒之后停止扫描
        handler.postDelayed({ stopScan().run() }, 10000)
    }

    /**
     * The connect calls run as soon as stopScan is invoked, before the returned Runnable cancels
     * the scan. Because entries build up across scans, a name found twice triggers two connect
     * attempts.
     */
    private fun stopScan(): Runnable {
        // Entries with a null name are never added, so a missing stored name matches nothing
        // unless readString returns something a device name can equal.
        val device_name =  LTPDataStore.readString("current_device_name")
        for (i in deviceListDetails.indices) {
            if(deviceListDetails[i].name==device_name){
                Log.d(TAG, "stopScan:  "+deviceListDetails[i].name+" 109")
                connectBleDevice(deviceListDetails[i].ble_device)
            }
        }

        return Runnable {
            BleManager.getInstance().cancelScan()
            Log.d(TAG, "stopScan:   115")
        }
    }


    /**
     * Only the EventBus registration is undone; the pending stopScan post on handler is not
     * removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Finds the GATT for the given device, walks every service and characteristic, writes to the
     * first one matching characteristicUuid and returns. If nothing matches, nothing is written
     * and no message is shown; a null GATT or service list shows a toast instead.
     */
    fun writeCommand(device: BleDevice?, command: String) {

        val gatt = BleManager.getInstance().getBluetoothGatt(device)

        val services = gatt?.services
        if (services != null) {
            for (service in services) {
                val characteristics: List<BluetoothGattCharacteristic> =
                    service.characteristics
                for (characteristic in characteristics) {
                    uuid = characteristic.uuid.toString()
                    if (!TextUtils.isEmpty(uuid)) {
                        if (TextUtils.equals(uuid, characteristicUuid)) {
                            val bleManager = BleManager.getInstance()
                            val mtuCallback = object : BleMtuChangedCallback(){
                                override fun onMtuChanged(mtu: Int) {
                                }

                                override fun onSetMTUFailure(exception: BleException?) {}
                            }
                            // The MTU of 512 is requested before every write because the encoded
                            // payload rarely fits in 20 bytes.
                            bleManager.setMtu(mBleDevice, 512, mtuCallback)



                            // Blocks the calling thread for 1000 ms whether or not onMtuChanged or
                            // onSetMTUFailure has fired; called from onConnectSuccess or sendData,
                            // that thread may be the main one.
                            runBlocking {
                                delay(1000)
                            }

                            val serviceUuid = characteristic.service.uuid.toString()
                            val charUuid = characteristic.uuid.toString()
                            // UTF-16LE uses two bytes for each BMP character, so "003" alone is 6
                            // bytes and a 103-character command is 206 bytes.
                            val data = StandardCharsets.UTF_16LE.encode(command).array()

                            val writeCallback = object : BleWriteCallback() {
                                override fun onWriteSuccess(
                                    current: Int,
                                    total: Int,
                                    justWrite: ByteArray
                                ) {
                                    Log.d(TAG, "onWriteSuccess:  蓝牙写入成功  199")
                                }

                                override fun onWriteFailure(exception: BleException) {
                                    Log.d(TAG, "onWriteFailure: 蓝牙写入失败 $exception 203")
                                }
                            }
                            // The target is mBleDevice, not the device argument, even though the
                            // characteristic was found through the argument's GATT.
                            bleManager.write(mBleDevice, serviceUuid, charUuid, data, writeCallback)
                            return
                        }
                    }
                }
            }
        } else {
            ToastUtils.show("蓝牙服务为空")
        }
    }
}
