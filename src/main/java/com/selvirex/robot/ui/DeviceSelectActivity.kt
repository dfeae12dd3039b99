/*
 * Lets the user pick a robot, from a network device list and from a Bluetooth link through
 * BleService. onCreate first registers the list observers and requests the device list, then
 * checks permissions; when they are granted it shows the scanning fragment and binds BleService.
 * The service reports back through MyCallback. onDataReceived stores the list and posts message 1
 * to the handler, which swaps in the Android 12 list fragment on the main thread. onBleStatus
 * either saves the connected device's name and MAC and finishes, or shows a status dialog. Every
 * screen state replaces the single fragment container, under the tag "state_view".
 */
package com.selvirex.robot.ui

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.View

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras

import com.clj.fastble.data.BleDevice
import com.selvirex.common.extention.clickWithDebounce
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.common.utils.LTPLog
import com.selvirex.common.utils.ToastUtils
import com.selvirex.robot.ble.scan.DeviceScanViewModel
import com.selvirex.robot.data.entity.MyDevice
import com.selvirex.robot.data.entity.ResultList
import com.selvirex.robot.data.viewmodel.DeviceListViewModel
import com.selvirex.robot.ui.activity.BaseActivity
import com.selvirex.robot.ui.activity.WebViewActivity
import com.selvirex.robot.ui.dialog.TwoButtonDialog
import com.selvirex.robot.ui.fragment.NoDeviceFragment
import com.selvirex.robot.ui.fragment.RobotListAndroid12Fragment
import com.selvirex.robot.ui.fragment.RobotListFragment
import com.selvirex.robot.ui.fragment.RobotScanFragment
import com.selvirex.robot.ui.service.BleService

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission

import java.util.UUID

import kotlinx.coroutines.launch

import databinding.DeviceSelectBinding
import com.tbruyelle.rxpermissions3.RxPermissions

private const val TAG = "devices-aty"

class DeviceSelectActivity : BaseActivity(), BleService.MyCallback {
    private var mBleDevice: BleDevice? = null
    /**
     * Null until onServiceConnected runs, and cleared again when the connection to the service is
     * lost.
     */
    private var myService: BleService? = null
    private val binding by lazy { DeviceSelectBinding.inflate(layoutInflater) }
    /**
     * Scoped to this activity, so it survives configuration changes and is the same instance that
     * any fragment gets when it asks the activity for it.
     */
    private val deviceListViewModel by lazy { ViewModelProvider(this).get(DeviceListViewModel::class.java) }
    private val scanViewModel by lazy { ViewModelProvider(this).get(DeviceScanViewModel::class.java) }

    /**
     * Each lazy fragment is built once and then reused by later displayView calls; the Android 12
     * list fragment is instead created fresh each time it is displayed.
     */
    private val scanningFragment by lazy { RobotScanFragment.newInstance() }
    private val robotListFragment by lazy { RobotListFragment() }
    private val robotListAndroid12Fragment by lazy { RobotListAndroid12Fragment.newsInstance(mContext) }
    private val noDeviceFragment by lazy { NoDeviceFragment.newInstance() }
    private var dispatchConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes a local binding to BleService; any other binder type throws
            // ClassCastException.
            val binder = service as BleService.MyBinder
            myService = binder.getService()
            Log.d("DeviceSelectActivity", "onServiceConnected:   304")
            // The callback must be set before the service reports anything, because onDataReceived
            // and onBleStatus are the only path by which results reach this screen.
            myService!!.setCallback(this@DeviceSelectActivity)

        }

        // Android calls this only when the connection is lost unexpectedly, not when unbindService
        // is called.
        override fun onServiceDisconnected(name: ComponentName?) {
            myService = null
        }
    }


    private val rxPermissions = RxPermissions(this)
    private val mPermissionList: List<String> = ArrayList()
    /**
     * Stays null until the first onDataReceived call; the handler checks it before showing the
     * list.
     */
    private var receivedList: List<ResultList>? = null
    /**
     * Last state from the service; only 1 triggers the list display.
     */
    private var isConect = 0
    /**
     * This is a field initializer because activity-result launchers must be registered before the
     * activity reaches STARTED. A grant starts the scan; a denial only logs.
     */
    private val requestLocation =
        registerForActivityResult(RequestPermission()) { granted ->
            if (granted) {
                Log.d("DeviceSelectActivity", ":   200")
                startScan()
            } else {

                Log.d(
                    "DeviceSelectActivity",
                    ":    Android12以下，6及以上需要定位权限才能扫描设备 197"
                )
            }
        }


    /**
     *  Android12上
     *  判断蓝牙位置访问权限
     */


    @SuppressLint("CheckResult")
    @RequiresApi(Build.VERSION_CODES.M)
    private fun btPermissionCheck(
        onGranted: () -> Unit,
        onReGranted: () -> Unit
    ) {
        //  Android12的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {   //  Android12 12L
            //  定义需要的权限
            val permissions = arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,   //  扫描蓝牙
                Manifest.permission.BLUETOOTH_ADVERTISE,  //  蓝牙广播
                Manifest.permission.BLUETOOTH_CONNECT  //  蓝牙连接
            )
            //  开始请求权限
            rxPermissions.request(*permissions)
                .subscribe({ isSucceed ->
                    if (isSucceed) {
                        Log.d("DeviceSelectActivity", "btPermissionCheck:   133")
                        //  已经同意了权限
                        onGranted.invoke()

                    } else {
                        // Called when any of the three permissions is refused, because the
                        // RxPermissions request emits true only when all of them are granted;
                        // onCreate passes an empty lambda, so a refusal leaves the screen
                        // unchanged.
                        onReGranted.invoke()
                        Log.d("DeviceSelectActivity", "btPermissionCheck:  " + isSucceed + " 136")
                    }

                })
        } else {  //  Android12以下版本
            // Below Android 12, onGranted is not used: this path calls startScan directly, either
            // here or from the requestLocation callback.
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 已同意权限
                startScan()
                Log.d("DeviceSelectActivity", "btPermissionCheck:   180")

            } else {
                Log.d("DeviceSelectActivity", "btPermissionCheck:   182")
                // The launch is asynchronous, so the log below runs before the user has answered
                // the prompt.
                requestLocation.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            Log.d("DeviceSelectActivity", "btPermissionCheck:   179")
        }

    }

    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * The platform returns null here while Bluetooth is turned off.
     */
    private var scanner: BluetoothLeScanner? = null
    private var blueTooth: BluetoothDevice? = null
    var isScanning: Boolean = false
    private val characteristicUuid: CharSequence? = "12000000-0000-0000-0000-000000000000"
    val UUID_CHAR_WRITE = UUID.fromString("12000000-0000-0000-0000-000000000000")
    var handler: Handler = Handler()
    private var uuid: String? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStatusBar(android.R.color.transparent, true)
        mBluetoothAdapter =
            (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter  //获得BluetoothAdapter(经典蓝牙)
        Log.d("DeviceSelectActivity", "onCreate:   103")
        mBluetoothAdapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
        scanner = mBluetoothAdapter.bluetoothLeScanner
        // A Handler created without a Looper binds to the current thread's looper, here the main
        // thread, so messages posted from service callbacks run their UI work on the main thread.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // Message 1 is sent only by onDataReceived, after it has stored the list with
                // state 1.
                if(msg.what  == 1) {
                    binding.btnConfirm.visibility = View.VISIBLE


                    if (receivedList != null) {
                        displayView(RobotListAndroid12Fragment.newsInstance(mContext))
                    } else {
                        ToastUtils.show("扫描的设备为空")
                    }
                }
            }
        }

        // The observers are registered and the network request is started before the permission
        // check, which may start scanning at once.
        initViews()
        btPermissionCheck({ startScan() }, {})
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun initViews() {
        binding.tvVersion.text = "示例机器人APP\t1.0.8"
        binding.tvPrivacy.clickWithDebounce {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("key", "fromWXEntryActivity")
            startActivity(intent)
        }
        // Tapping confirm always finishes the screen; the device id and MAC are stored only when
        // the view model holds a selected result.
        binding.btnConfirm.clickWithDebounce {
            if (deviceListViewModel.result != null) {
                deviceListViewModel.result?.let {
                    Log.d("DeviceSelectActivity", "initViews:  ${it.device_id} 165")
                    Log.d("DeviceSelectActivity", "initViews:   171")
                    //  将这里设置为当前应用的设备ID
                    lifecycleScope.launch {
                        // Both writes run in order inside one coroutine on this activity's
                        // lifecycleScope; finish() below is called without waiting for them.
                        LTPDataStore.writeString(
                            "current_device_id",
                            it.device_id
                        )
                        LTPDataStore.writeString(
                            "current_mac_adress",
                            it.mac
                        )

                    }

                }

            } else {
                Log.d("DeviceSelectActivity", "initViews:   152")
            }

            finish()
        }

        binding.ivBack.clickWithDebounce {
            finish()
        }

        // 确保 lifecycleOwner 是实现了 LifecycleOwner 接口的对象，比如 Activity 或 Fragment
        deviceListViewModel.deviceListResultLiveData.observeState(this) {
            onSuccess {
                LTPLog.d("devices-aty", "deviceListLiveData: onSuccess")
                // 处理响应成功的逻辑
                if (it.isEmpty()) {  // 如果列表是空
                    // 显示无设备的UI
                    Log.d("DeviceSelectActivity", "initViews: displayNoDevice  105")
                    ToastUtils.show("设备数据为空")
                    displayNoDevice()
                } else {
                    binding.btnConfirm.visibility = View.VISIBLE // 设备为非空的数据列表，显示
                    Log.d("DeviceSelectActivity", "initViews:   167")

                    displayView(RobotListAndroid12Fragment.newsInstance(mContext))

                }

            }
            onFailed { code, msg ->
                // 处理响应失败的逻辑
                displayNoDevice()
                ToastUtils.show("code: $code msg: $msg")

            }
            onException {
                // 网络请求异常（例如连接超时、无网络等）的处理逻辑
                Log.i("DeviceSelectActivity", "网络请求异常: $it")
                LTPLog.d("devices-aty", "deviceListLiveData: onError")
                displayNoDevice()
            }
            onEmpty {
                // 处理空数据的逻辑
                ToastUtils.show("网络请求为空")
                LTPLog.d("devices-aty", "deviceListLiveData: onEmpty")
                displayNoDevice()
            }
            onComplete {
            }
        }
        //  先获取网络数据，远程获取
        deviceListViewModel.getDeviceList()

    }

    private var isShowDialog: Boolean? = true
    private var mNormalDialog: TwoButtonDialog? = null

    /**
     * The title depends on state: 102 gives the device-not-found text, 1 gives the success text,
     * and any other value, including null, gives the connection-failed text; onBleStatus only
     * calls this with states other than 1. The dialog is created once and reused, and its texts
     * and listener are reset on each call.
     */
    private fun initDialog(state: Int?) {
        if(mNormalDialog == null) {
            mNormalDialog = TwoButtonDialog(this)
        }

        if (state == 102) {
            mNormalDialog!!.setTitle("未找到蓝牙设备,请重新选择设备");
        }
        else if(state == 1) {
            mNormalDialog!!.setTitle("蓝牙连接成功");
        }else {
            mNormalDialog!!.setTitle("蓝牙连接失败,请重新连接");
        }
        mNormalDialog!!.setCancel("取消")
        mNormalDialog!!.setOk("好的")
        mNormalDialog!!.setContent("")
        // Both buttons only dismiss the dialog; neither retries the connection nor changes the
        // screen.
        mNormalDialog!!.setOnClickListener(object : TwoButtonDialog.OnClickListener {
            override fun onCancel() {
                Log.d("DeviceSelectActivity", "onCancel:   394")
                mNormalDialog!!.dismiss()
            }

            override fun onConfirm() {
                mNormalDialog!!.dismiss()
                Log.d("DeviceSelectActivity", "onConfirm:   399")
            }
        })

        // If the dialog is already open, its title is updated in place instead of being shown a
        // second time.
        if(!mNormalDialog!!.isShowing()) {
            Log.d("DeviceSelectActivity", "initDialog:   408")
            mNormalDialog!!.show()
        }
    }


    /**
     * The scanning view is shown first; the service binding then does the actual work, and its
     * results arrive through the MyCallback methods.
     */
    private fun startScan() {
        displayView(scanningFragment)

        initBleService()
    }
    

    private fun displayDeviceList() {
        binding.btnConfirm.visibility = View.VISIBLE

        displayView(robotListFragment)
    }

    fun displayNoDevice() {
        // INVISIBLE hides the button but keeps its layout space, so the rest of the screen does
        // not shift.
        binding.btnConfirm.visibility = View.INVISIBLE

        displayView(noDeviceFragment)
    }

    /**
     * Both branches replace the fragment in the container under the same tag, so at most one state
     * fragment is attached. commitNowAllowingStateLoss runs the change synchronously and does not
     * throw after onSaveInstanceState.
     */
    fun displayView(fragment: Fragment) {
        if (supportFragmentManager.findFragmentByTag("state_view") == null) {
            supportFragmentManager.beginTransaction().replace(binding.fragment.id, fragment, "state_view")
                .commitNowAllowingStateLoss();
        } else {
            // Replace current Fragment inside FrameLayout
            supportFragmentManager.beginTransaction().replace(binding.fragment.id, fragment, "state_view")
                .commitNowAllowingStateLoss();
        }
    }


    private var deviceList: MutableList<MyDevice> = ArrayList()
    private var deviceListDetails = mutableListOf<ResultList>() //  详情列表


    /**
     * A field initializer, so it refers to this activity from construction onward.
     */
    var mContext: Context = this

    var mDeviceList: List<String> = ArrayList()

    /**
     * desc: 查找设备在列表中的索引（按地址比较）
     * @param device
     * @param mList
     * @return 索引，未找到时为 -1
     */
    private fun findDeviceIndex(device: MyDevice, mList: MutableList<MyDevice>): Int {
        // This is a linear scan, and it returns the first match when several entries share an
        // address; an empty list gives -1.
        for ((i, item) in mList.withIndex()) {
            if ((device.device.address == item.device.address)) {
                return i
            }
        }

        return -1
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    private fun hasPermission(permission: String): Boolean {
        // checkSelfPermission needs API 23, hence the RequiresApi annotation.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private fun initBleService() {
        val intent = Intent(this, BleService::class.java)
        // BIND_AUTO_CREATE starts BleService if it is not running; each startScan call binds again
        // with the same connection object.
        bindService(intent, dispatchConnection, Context.BIND_AUTO_CREATE)
    }


    /**
     *  当前的ViewModel和Fragment的创建扩展信息
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        // ViewModelProvider(this) hands these extras to the ViewModel factory; returning Empty
        // drops the defaults the activity would otherwise supply, such as the intent extras.
        return CreationExtras.Empty
    }

    /**
     * State 1 with a device saves the device and closes the screen. State 1 with a null device
     * does nothing. Any other state opens the dialog, unless the activity is already finishing.
     */
    override fun onBleStatus(state: Int?, bleDevice: BleDevice?) {
        //  连接成功，返回连接成功的状态
        if(state != 1) {
            if (!isFinishing) {
                initDialog(state)
            }
        }else  {
            bleDevice?.let {
                // The device's name and mac must be non-null here, and both are written before
                // finish() is called.
                LTPDataStore.writeStringSync("current_device_name", bleDevice.name!!)
                LTPDataStore.writeStringSync("current_mac_adress", bleDevice.mac!!)
                ToastUtils.show("蓝牙连接成功")
                finish()
            }
        }
    }


    override fun onDataReceived(state: Int?, message: List<ResultList>) {
        Log.d("DeviceSelectActivity", "onDataReceived:   546")
        receivedList = message
        // Also stored in the view model, so fragments that read it from the shared view model see
        // the same list.
        deviceListViewModel.viewModelResultList = message
        // A null state throws NullPointerException here, before the list can be displayed.
        isConect = state!!
        if (isConect == 1) {
            // The handler moves the display onto the main thread, whatever thread the service
            // calls back on.
            handler.sendEmptyMessage(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onStop() {
        super.onStop()
        // Scanning is stopped whenever the screen leaves view, and nothing here restarts it on
        // return.
        scanViewModel.stopScanning()
    }
}
