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
import com.bumptech.glide.manager.h_2
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.OtherException
import com.selvirex.android.notification.NotifyReportHandler
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.data.entity.ConnectDevice
import com.selvirex.robot.data.entity.ResultList
import com.selvirex.robot.utils.MainViewModelHelper

import e3.a_2

import g3.b_2
import g3.i_2
import g3.k_2

import i3.c
import i3.d_2
import i3.f_2

import java.nio.charset.StandardCharsets
import java.util.ArrayList

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import n6.j_2

import org.greenrobot.eventbus.ThreadMode

private const val TAG = "BleService"

class BleService : Service() {

    private var myBinder: MyBinder? = null
    private var title2: String? = ""

    private var uuid: String? = null
    private var deviceListDetails: MutableList<ResultList> = ArrayList()
    private var mBleDevice: BleDevice? = null

    private var callback: MyCallback? = null
    var handler = Handler()
    private val characteristicUuid: CharSequence? = "12000000-0000-0000-0000-000000000000"

    interface MyCallback {
        fun onDataReceived(status: Int?, devices: List<ResultList>)
        fun onBleStatus(status: Int?, ble_device: BleDevice?)
    }

    fun setCallback(callback: MyCallback?) {
        Log.d(TAG, "setCallback:   150  " + callback)
        this.callback = callback
    }


    private fun connectBleDevice(ble_device: BleDevice?) {
        a_2.a_3.a.a(ble_device, object : b_2() {
            override fun onStartConnect() {
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                if (callback != null) {
                    // A failure reports the exception code, or null when there is no exception,
                    // together with a null device. Success reports 1 and the device.
                    callback!!.onBleStatus(exception?.code, null)
                }
                Log.d(TAG, "onConnectFail: 蓝牙连接失败 " + exception + " 132")
            }

            override fun onConnectSuccess(
                ble_device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                mBleDevice = ble_device
                Log.d(TAG, "onConnectSuccess: 蓝牙连接成功  141")
                if (callback != null) {
                    callback!!.onBleStatus(1, ble_device)
                }


                // Writing right after connecting goes through the same MTU request and 1000 ms
                // wait as any notification.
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
    @j_2(threadMode = ThreadMode.MAIN)
    fun onConnectDeviceEvent(event: ConnectDevice?) {
        Log.d(TAG, "onMessageEvent:   53")
        // 处理接收到的消息
        if (event!!.type == 1) {
            connectBleDevice(event.bt_device)
        }
    }


    override fun onCreate() {
        super.onCreate()
        val bleManager = a_2.a_3.a
        bleManager.b(this.application)
        //关闭FastBle日志输出
        h_2.b = false
        bleManager.g = 1
        bleManager.h = 5000
        bleManager.i = 10000
        bleManager.f = 10000 //ble 操作超时时长，ms
        Log.d(TAG, "onCreate:   53")
        // Registration here must be matched by the unregister in onDestroy, so that events stop
        // reaching a destroyed service.
        n6.c.b().i(this)
        initService()
        // Both notification sources reorder their arguments into sendData's (title, text,
        // timeline, packageName) order.
        NotifyReportHandler.getInstance().setSendToBleService(object :
            NotifyReportHandler.ISendToBleService {
            override fun sendToBleService(packageName: String, msg: String, time: String, title: String) {
                sendData(title, msg, time, packageName)
            }

        })
        //收到的信息传递给蓝牙
        MainViewModelHelper.getInstance().setSendToBleService(object :
            MainViewModelHelper.ISendToBleService {
            override fun sendToBleService(packageName: String, msg: String, time: String, title: String) {
                Log.d(TAG, "sendToBleService:  "+msg+" 62")
                sendData(title, msg, time, packageName)
            }

        })
    }

    private fun sendData(title: String, text: String, timeline: String, packageName: String) {
        val bleManager = a_2.a_3.a
        val device = mBleDevice
        // The link state is queried live because mBleDevice is kept after a disconnect;
        // onDisConnected does not clear it. A null device counts as state 0.
        val ble_status = (if (device != null) bleManager.e.getConnectionState(device.b, BluetoothProfile.GATT) else 0) ==
                BluetoothProfile.STATE_CONNECTED
        if (ble_status) {
            Log.d(TAG, "sendToBleService:  " + title + text + " 59")
            val str: String
            // Titles over 10 characters are cut. A 14-character title becomes its first 10
            // characters plus "...", 13 in all.
            if (title.length > 10) {
                title2 = title.take(10) + "..."
            } else {
                title2 = title
            }
            val jsonObject = JSONObject()
            jsonObject["title"] = title2
            jsonObject["msg"] = text
            jsonObject["time"] = timeline
            jsonObject["package"] = packageName
            str = jsonObject.toString()
            // The "003" prefix goes before the JSON with no separator.
            writeCommand(mBleDevice, "003" + str)
            Log.d(TAG, "sendData:  " + str + " 77")
        } else {
            val currentDevice = mBleDevice
            // STATE_DISCONNECTED is 0, so with no device ever connected this branch also matches
            // and only logs. The message is dropped, not queued.
            if ((if (currentDevice != null) bleManager.e.getConnectionState(currentDevice.b, BluetoothProfile.GATT) else 0) ==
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

    private fun startScan() {
        val scanRuleConfig = f_2()
        scanRuleConfig.a = null
        scanRuleConfig.b = null
        scanRuleConfig.c = null
        scanRuleConfig.d = true
        scanRuleConfig.e = false
        scanRuleConfig.f = 10000L // 扫描超时时间，ms
        val bleManager = a_2.a_3.a
        bleManager.b = scanRuleConfig
        val scanCallback = object : i_2() {
            override fun onScanStarted(success: Boolean) {
                Log.d(TAG, "onScanStarted:   64")
            }

            override fun onScanning(bleDevice: BleDevice) {}
            override fun onScanFinished(scanResultList: List<BleDevice>) {
                //获取 scanResultList 数据显示到列表中
                Log.d(TAG, "onScanFinished: 蓝牙扫描结束  71")
                for (i in scanResultList.indices) {
                    // Devices for which f() returns null are skipped. Results are appended, never
                    // cleared, so entries accumulate across scans.
                    if (scanResultList[i].f() != null) {
                        deviceListDetails.add(
                            ResultList(
                                false,
                                scanResultList[i].f(),
                                scanResultList[i].c(),
                                null,
                                scanResultList[i].b,
                                scanResultList[i],
                                false,
                                0
                            )
                        )
                    }
                }


                Log.d(TAG, "onScanFinished:   92  " + callback)
                if (callback != null) {
                    Log.d(TAG, "onScanFinished:   126")
                    callback!!.onDataReceived(1, deviceListDetails)
                } else {
                    Log.d(TAG, "onScanFinished:   129")
                    callback?.onDataReceived(0, deviceListDetails)
                }


            }
        }
        val adapter = bleManager.c
        // With no adapter or Bluetooth off, no scan is started and the callback gets
        // onScanStarted(false).
        if (adapter == null || !adapter.isEnabled) {
            if (h_2.b) {
                Log.e("FastBle", "Bluetooth not enable!")
            }
            scanCallback.onScanStarted(false)
        } else {
            val scanRule = bleManager.b
            val serviceUuids = scanRule.a
            val deviceNames = scanRule.b
            val deviceMac = scanRule.c
            val fuzzy = scanRule.e
            val scanTimeOut = scanRule.f
            val scanner = i3.h_2.b_2.a
            synchronized(scanner) {
                val idleState = BleScanState.STATE_IDLE
                // Only one scan may run at a time. A second request while one is active reports
                // false and changes nothing.
                if (scanner.a != idleState) {
                    if (h_2.b) {
                        Log.w("FastBle", "scan action already exists, complete the previous scan action first")
                    }
                    scanCallback.onScanStarted(false)
                } else {
                    scanner.b.f(deviceNames, deviceMac, fuzzy, scanTimeOut, scanCallback)
                    val started = bleManager.c.startLeScan(serviceUuids, scanner.b)
                    scanner.a = if (started) BleScanState.STATE_SCANNING else idleState
                    val presenter = scanner.b
                    // Earlier results and pending messages are cleared before the new scan's
                    // timeout and start notice are posted.
                    presenter.g_4.clear()
                    presenter.h.removeCallbacksAndMessages(null)
                    presenter.j.removeCallbacksAndMessages(null)
                    if (started) {
                        val timeOut = presenter.e
                        // A timeout of 0 or less means no automatic stop. Here it is 10000 ms from
                        // the scan rule.
                        if (timeOut > 0L) {
                            presenter.h.postDelayed(c(), timeOut)
                        }
                    }
                    presenter.h.post(d_2(presenter, started))
                }
            }
        }
        //10秒之后停止扫描
        handler.postDelayed(stopScan(), 10000)
    }

    private fun stopScan(): Runnable {
        val device_name =  LTPDataStore.readString("current_device_name")
        for (i in deviceListDetails.indices) {
            // Every entry with the stored name gets a connect call, so duplicate names cause
            // several attempts.
            if(deviceListDetails[i].name==device_name){
                Log.d(TAG, "stopScan:  "+deviceListDetails[i].name+" 109")
                connectBleDevice(deviceListDetails[i].ble_device)
            }
        }

        return Runnable {
            i3.h_2.b_2.a.a()
            Log.d(TAG, "stopScan:   115")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        n6.c.b().k(this)
    }


    fun writeCommand(device: BleDevice?, str: String) {

        // When no GATT is held for the device, services is null and only the error message below
        // is shown.
        val bluetoothGatt = a_2.a_3.a.d?.b(device)
        val gatt = bluetoothGatt?.j

        val services = gatt?.services
        if (services != null) {
            for (service in services) {
                val characteristics: List<BluetoothGattCharacteristic> =
                    service.characteristics
                for (characteristic in characteristics) {
                    // The uuid field is overwritten for each characteristic visited, so after the
                    // loop it holds the last one checked.
                    uuid = characteristic.uuid.toString()
                    if (!TextUtils.isEmpty(uuid)) {
                        if (TextUtils.equals(uuid, characteristicUuid)) {
                            val bleManager = a_2.a_3.a
                            val mtuCallback = object : g3.d_2(){
                                override fun onMtuChanged(mtu: Int) {
                                }

                                override fun onSetMTUFailure(exception: BleException?) {}
                            }
                            val mtuBluetooth = bleManager.d.b(mBleDevice)
                            if (mtuBluetooth == null) {
                                mtuCallback.onSetMTUFailure(OtherException("This device is not connected!"))
                            } else {
                                val mtuConnector = f3.a_2(mtuBluetooth)
                                mtuConnector.e.removeMessages(97)
                                mtuCallback.setHandler(mtuConnector.e)
                                val connectedBluetooth = mtuConnector.d
                                synchronized(connectedBluetooth) {
                                    connectedBluetooth.b = mtuCallback
                                }
                                val mtuHandler = mtuConnector.e
                                // 超时未回调时按操作超时处理
                                mtuHandler.sendMessageDelayed(mtuHandler.obtainMessage(97, mtuCallback), bleManager.f.toLong())
                                // The MTU of 512 is requested before every write because the
                                // encoded payload rarely fits in 20 bytes. A false return means no
                                // callback will arrive, so the pending timeout message is dropped
                                // to avoid reporting the failure twice.
                                if (!mtuConnector.a.requestMtu(512)) {
                                    mtuConnector.e.removeMessages(97)
                                    mtuCallback.onSetMTUFailure(OtherException("gatt requestMtu fail"))
                                }
                            }



                            // This holds the calling thread for 1000 ms between the MTU request
                            // and the write, so the write is issued only after the exchange has
                            // had time to finish.
                            runBlocking {
                                delay(1000)
                            }

                            val serviceUuid = characteristic.service.uuid.toString()
                            val charUuid = characteristic.uuid.toString()
                            // UTF-16LE writes two bytes per character and no byte-order mark, so
                            // "003" plus a 40-character JSON string of 43 characters becomes 86
                            // bytes. That is far above the 20-byte payload of the default 23-byte
                            // MTU.
                            val data = StandardCharsets.UTF_16LE.encode(str).array()

                            val writeCallback = object : k_2() {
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
                            if (data == null) {
                                if (h_2.b) {
                                    Log.e("FastBle", "data is Null!")
                                }
                                writeCallback.onWriteFailure(OtherException("data is Null!"))
                            } else {
                                if (data.size > 20 && h_2.b) {
                                    Log.w(
                                        "FastBle",
                                        "Be careful: data's length beyond 20! Ensure MTU higher than 23, or use spilt write!"
                                    )
                                }
                                val writeBluetooth = bleManager.d.b(mBleDevice)
                                if (writeBluetooth == null) {
                                    writeCallback.onWriteFailure(OtherException("This device not connect!"))
                                } else {
                                    val writeConnector = f3.a_2(writeBluetooth)
                                    writeConnector.a(serviceUuid, charUuid)
                                    writeConnector.b(data, writeCallback, charUuid)
                                }
                            }
                            // Only the first characteristic whose UUID matches characteristicUuid
                            // is written. Any later services and characteristics are not visited.
                            return
                        }
                    }
                }
            }
        } else {
            com.selvirex.common.utils.a_2.a("蓝牙服务为空")
        }
    }
}
