/*
 * Runs the robot app's home screen: a user header, an intro text with one tappable link, and three
 * AuthAdapter lists of setup steps (robot pairing, third-party fan-count authorization, and
 * notification and background permissions), where each row click is dispatched by matching the
 * row's name. onCreate requests the user detail, routes notification forwarding to MainViewModel
 * and installs observers, then initViews builds the lists; onResume depends on the adapters made
 * there, refreshing the pairing row from LTPDataStore and re-requesting the fans list whose answer
 * rewrites the authorization row. Enabling the notification listener passes through a consent
 * dialog, the system settings screen and notifyIntentResult, which publishes the result on
 * nsEnableLiveData; a true value then triggers the telephony permission request. Two observers
 * attached with observeForever are detached in onDestroy.
 */
package com.selvirex.robot.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selvirex.android.notification.NotificationUtils
import com.selvirex.common.extention.clickWithDebounce
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.common.utils.LogUtils
import com.selvirex.robot.adapter.AuthAdapter
import com.selvirex.robot.data.ScreenStatusLiveData
import com.selvirex.robot.data.entity.AuthEntity
import com.selvirex.robot.data.viewmodel.MainViewModel
import com.selvirex.robot.data.viewmodel.ThirdAccountViewModel
import com.selvirex.robot.ui.DeviceSelectActivity
import com.selvirex.robot.ui.dialog.TwoButtonDialog
import com.selvirex.robot.utils.MainViewModelHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import databinding.ActivityNewMainBinding
import com.tbruyelle.rxpermissions3.RxPermissions

class NewMainActivity : BaseActivity() {

    companion object{
        /**
         * Sent as the "key" extra to WebViewActivity when the intro link is tapped; the privacy
         * entry sends "fromWXEntryActivity" instead.
         */
        const val FROMMAINACTIVITY: String = "fromMainActivity"
        private const val TAG = "main-aty"
    }

    /**
     * Filled from the user-detail answer and passed to MineActivity when the avatar is tapped;
     * avatar is also the Glide model for the header image.
     */
    var nickName: String? = ""
    var avatar: String? = ""
    /**
     * Backing list of authAdapter; every rewrite in initViews and getThirdInfo leaves exactly one
     * row, always with the same name, so the click handler keeps matching it.
     */
    var authList: MutableList<AuthEntity>? = mutableListOf()
    /**
     * Holds the single pairing row, rebuilt from the stored device name on every resume.
     */
    private var firstList: MutableList<AuthEntity>? = mutableListOf()
    /**
     * Holds the three fixed notification and background rows whose names drive the click branches
     * in initViews.
     */
    private var rvNotifiList: MutableList<AuthEntity>? = mutableListOf()
    private lateinit var firstAdapter: AuthAdapter
    lateinit var authAdapter: AuthAdapter
    private lateinit var rvNotifiAdapter: AuthAdapter
    /**
     * Resolved through ViewModelProvider on first access, so the instance is scoped to this
     * activity and survives configuration changes.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(this)[MainViewModel::class.java]
    }
    private val thirdAccountViewModel: ThirdAccountViewModel by lazy {
        ViewModelProvider(this)[ThirdAccountViewModel::class.java]
    }
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }
    /**
     * Forwards each call state to the view model for reporting; it is attached with
     * observeForever, so it fires even while the activity is stopped and must be removed in
     * onDestroy.
     */
    private val telephonyObserver = Observer<MainViewModel.CallState> {
        mainViewModel.reportTelephonyState(it)
    }
    /**
     * Only logs screen on/off changes; it exists so ScreenStatusLiveData has an active observer
     * for the activity's lifetime.
     */
    private val screnStatusObserver = Observer<Boolean> {
        Log.d("NewMainActivity", "observe screen status: $it. 51")
    }

    /**
     * Rebuilds the authorization row from the fans-list answer. On a non-empty success the row
     * starts as "去授权", and each item with is_show == 1 and platform douyin, weibo or bilibili
     * replaces it with that platform's label, so the last matching item in list order wins: for
     * [douyin shown, weibo shown] the row reads "微博", and for [douyin with is_show 0] it stays
     * "去授权". A null or empty success list leaves the row untouched.
     */
    private fun getThirdInfo() {
        Log.d("NewMainActivity", "getThirdInfo:   168")
        // Called on every resume: the previous resume's observer goes first, so each answer is handled once.
        thirdAccountViewModel.userFansListResultLiveData.removeObservers(this)
        thirdAccountViewModel.userFansListResultLiveData.observeState(this) {
            this.onSuccess {
                val list = it
                Log.d("NewMainActivity", "getThirdInfo:  $list 170")
                if (!list.isNullOrEmpty()) {
                    authList!!.clear()
                    authList!!.add(
                        AuthEntity(
                            "",
                            "授权获得第三方平台粉丝数",
                            "去授权"
                        )
                    )
                    for (userFansInfo in list) {
                        if (userFansInfo.is_show == 1 && userFansInfo.platform == "douyin") {
                            authList!!.clear()
                            authList!!.add(
                                AuthEntity(
                                    "",
                                    "授权获得第三方平台粉丝数",
                                    "抖音"
                                )
                            )
                        }
                        if (userFansInfo.is_show == 1 && userFansInfo.platform == "weibo") {
                            authList!!.clear()
                            authList!!.add(
                                AuthEntity(
                                    "",
                                    "授权获得第三方平台粉丝数",
                                    "微博"
                                )
                            )
                        }
                        if (userFansInfo.is_show == 1 && userFansInfo.platform == "bilibili") {
                            authList!!.clear()
                            authList!!.add(
                                AuthEntity(
                                    "",
                                    "授权获得第三方平台粉丝数",
                                    "哔哩哔哩"
                                )
                            )
                        }
                        Log.d("NewMainActivity", "getThirdInfo:  $authList 184")
                    }
                    // Update adapter
                    authAdapter.setNewInstance(authList)
                    authAdapter.notifyDataSetChanged()
                }
            }

            // An empty answer resets the row to the unauthorized prompt while keeping its name, so
            // tapping it still opens ThirdAccountActivity.
            this.onEmpty {
                Log.d("NewMainActivity", "getThirdInfo:   191")
                authList?.clear()
                authList!!.add(
                    AuthEntity(
                        "",
                        "授权获得第三方平台粉丝数",
                        "去授权"
                    )
                )
                authAdapter.setNewInstance(authList)
            }

            this.onFailed { _, _ ->
            }
            this.onException {
            }
            this.onComplete {
            }
        }
    }

    private val binding: ActivityNewMainBinding by lazy { ActivityNewMainBinding.inflate(layoutInflater) }
    /**
     * Factories used by ViewModelProvider(this) receive no creation extras from this activity, so
     * view models cannot read a SavedStateHandle or default arguments from them.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Log.d("NewMainActivity", "onCreate:   102")
        setStatusBar(android.R.color.black,true)
        // The answer arrives on UserDetailLiveData, observed further down, which fills avatar and
        // nickName.
        mainViewModel.getUserDetail()
        // 将发送handler给到下层
        MainViewModelHelper.instance
            .setSendToBleService(object : MainViewModelHelper.ISendToBleService {
                // Each notification handed to the helper is pushed through this activity's
                // MainViewModel with its package, message, time and title unchanged.
                override fun sendToBleService(
                    packageName: String,
                    msg: String,
                    time: String,
                    title: String
                ) {
                    mainViewModel.pushNotification(packageName, msg, time, title)
                    Log.d("BleService", "sendToBleService:  $msg 62")
                }
            })
        // Shared by the initial header load and the reload after the user detail arrives, so both
        // render with the same 46-pixel corner radius and no animation.
        val requestOptions = RequestOptions()
            .transform(RoundedCorners(46))
            .dontAnimate()
            .disallowHardwareConfig()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(this)
            .load(avatar).apply(requestOptions)
            .into(binding.ivAvatar)
        // Initialize SpannableString
        val text =
            "在示例桌面机器人中使用「粉丝数显示器」功能需要完成第三方平台授权。使用「消息通知」、「来电提醒」功能，需要您按照下方步骤完成与机器人的蓝牙配对及相关授权并保持示例APP在后台运行。\n" +
                    "完成授权后，请返回微信小程序「示例公司」在【设备-机器人模式】中选择并保存为对应模式，即可开始体验对应功能。\n" +
                    " 了解更多功能及使用说明请前往：robot.example"
        // The string must contain clickableText, because the span position is found by searching
        // for it.
        val spannableString = SpannableString(text)

        // Handle click event
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Log.d("NewMainActivity", "onClick:   106")
                val intent = Intent(this@NewMainActivity, WebViewActivity::class.java)
                intent.putExtra("key", FROMMAINACTIVITY)
                startActivity(intent)
            }

            // Removes the default link underline and draws the link text in a fixed blue.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#3662EC") // Set the color of clickable text
            }
        }

        // Apply the ClickableSpan to the desired part of the text
        val clickableText = "robot.example"
        // indexOf gives -1 if the link text is missing, and setSpan would then throw, so both
        // strings must change together; here "robot.example" is the last 13 characters, so the
        // span ends exactly at text.length.
        val start = text.indexOf(clickableText)
        spannableString.setSpan(
            clickableSpan,
            start,
            start + clickableText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Set the SpannableString to the TextView
        binding.tvContent.text = spannableString
        // Ensure the TextView supports link movement
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        // On success, stores avatar and nickName and reloads the header with the shared options;
        // failures are only logged.
        mainViewModel.UserDetailLiveData.observeState(this) {
            this.onSuccess {
                avatar = it.avatar
                nickName = it.nick_name
                Glide.with(this@NewMainActivity).load(avatar).apply(requestOptions)
                    .into(binding.ivAvatar)
            }
            onFailed { code, msg ->
                LogUtils.log("code  " + code + "msg  " + msg)
            }
            onEmpty {
                // 返回为空，如列表接口返回数据为空List集合
            }
        }
        // Get the LiveData
        val nsEnableLiveData: LiveData<Boolean> = mainViewModel.nsEnableLiveData
        // Runs on every nsEnableLiveData change, and only a true value, set in notifyIntentResult
        // once the listener service is enabled, asks for telephony permission through
        // rxPermissions.
        val onNsEnable: (Boolean) -> Unit = {
            if (it) {
                mainViewModel.requestTelephonyPermission(rxPermissions, this)
            }
        }
        nsEnableLiveData.observe(this, onNsEnable)

        initViews()
    }

    private fun initViews() {
        // observeForever keeps these observers active outside the started state; onDestroy removes
        // both.
        mainViewModel.callStateLiveData.observeForever(telephonyObserver)
        ScreenStatusLiveData.instance.observeForever(screnStatusObserver)
        binding.backConstrain.clickWithDebounce {
            // Each tap creates a WeChat API client and asks WeChat to open the mini program at its
            // device page in the release build.
            val wxApi = WXAPIFactory.createWXAPI(this@NewMainActivity, "YOUR_WX_APP_ID")
            val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID"
            req.path = "pages/main/device/index"
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
            wxApi.sendReq(req)
        }
        // Opens WebViewActivity with a different "key" value from the intro link.
        binding.privicy.clickWithDebounce {
            val intent = Intent(this@NewMainActivity, WebViewActivity::class.java)
            intent.putExtra("key", "fromWXEntryActivity")
            startActivity(intent)
        }
        binding.ivAvatar.setOnClickListener {
            val intent = Intent(this, MineActivity::class.java)
            intent.putExtra("avatar", avatar)
            intent.putExtra("nickName", nickName)
            startActivity(intent)
        }
        val layoutManager = LinearLayoutManager(this)
        binding.rvFirst.layoutManager = layoutManager
        // 拿到保存的数据
        val currentDeviceName = LTPDataStore.readString("current_device_name")
        Log.d("NewMainActivity", "initViews:  $currentDeviceName 172")
        if (currentDeviceName.isNullOrEmpty()) {
            firstList!!.add(AuthEntity("", "选择机器人配对", "去选择"))
        } else {
            firstList!!.add(
                AuthEntity(
                    "",
                    "选择机器人配对",
                    currentDeviceName
                )
            )
        }
        Log.d("NewMainActivity", "initViews:  $firstList 177")
        // The adapter is built on firstList and then given the same list again through
        // setNewInstance, so both calls share one list object.
        firstAdapter = AuthAdapter(firstList!!)
        binding.rvFirst.adapter = firstAdapter
        firstAdapter.setNewInstance(firstList)
        // Matching is by the row's name, so this string must equal the one used when building
        // firstList here and in onResume.
        firstAdapter.setOnItemClickListener { adapter, view, position ->
            val firstEntity = adapter.getItem(position) as AuthEntity
            if (firstEntity.name == "选择机器人配对") {
                startActivity(Intent(this, DeviceSelectActivity::class.java))
            }
        }
        val authLayoutManager = LinearLayoutManager(this)
        binding.rvAuth.layoutManager = authLayoutManager
        authList!!.add(
            AuthEntity(
                "",
                "授权获得第三方平台粉丝数",
                "去授权"
            )
        )
        authAdapter = AuthAdapter(authList!!)
        binding.rvAuth.adapter = authAdapter
        authAdapter.setNewInstance(authList)
        // Each authorization row built in getThirdInfo keeps this name, so any tap opens
        // ThirdAccountActivity whatever platform label the row shows.
        authAdapter.setOnItemClickListener { adapter, view, position ->
            val authEntity = adapter.getItem(position) as AuthEntity
            if (authEntity.name == "授权获得第三方平台粉丝数") {
                startActivity(Intent(this, ThirdAccountActivity::class.java))
            }
        }

        val rvNotifiLayoutManager = LinearLayoutManager(this)
        binding.rvNotifi.layoutManager = rvNotifiLayoutManager
        rvNotifiList!!.add(AuthEntity("", "授权通知使用权", "去授权"))
        rvNotifiList!!.add(AuthEntity("", "后台省电策略无限制", "去打开"))
        rvNotifiList!!.add(AuthEntity("", "允许示例自启动", "去打开"))
        rvNotifiAdapter = AuthAdapter(rvNotifiList!!)
        binding.rvNotifi.adapter = rvNotifiAdapter
        rvNotifiAdapter.setNewInstance(rvNotifiList)
        rvNotifiAdapter.setOnItemClickListener { adapter, view, position ->
            val authEntity = adapter.getItem(position) as AuthEntity
            if (authEntity.name == "授权通知使用权") {
                // The dialog is shown only if the activity is not finishing, since a finishing
                // activity cannot host a new dialog window.
                if (!this.isFinishing) {
                    initDialog()
                }
            } else if (authEntity.name == "后台省电策略无限制") {
                // The power-saving and auto-start rows both open the same system app-details page
                // for the package com.selvirex.robot.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri: Uri = Uri.fromParts("package", "com.selvirex.robot", null)
                intent.data = uri
                startActivity(intent)
            } else if (authEntity.name == "允许示例自启动") {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri: Uri = Uri.fromParts("package", "com.selvirex.robot", null)
                intent.data = uri
                startActivity(intent)
            }

        }
    }

    /**
     * Created on first use and reused; initDialog resets its texts and listener on each call and
     * shows it only when it is not already showing, so repeated taps do not stack dialogs.
     */
    private var mNormalDialog: TwoButtonDialog? = null
    private fun initDialog() {
        if (mNormalDialog == null) {
            mNormalDialog = TwoButtonDialog(this)
        }
        mNormalDialog!!.setTitle("功能须知")
        mNormalDialog!!.setCancel("不同意")
        mNormalDialog!!.setOk("同意")
        mNormalDialog!!.setContent(
            "欢迎使用示例桌面机器人消息通知功能，使用此功能，需要您确认以下事项。\n" +
                    "1.示例App需要获得手机通知栏使用权授权，不同手机的权限名称可能不同；\n" +
                    "2.示例App会将手机通知栏消息，通过网络传输至机器人，我们保证信息传输过程中全程加密，不会泄露；\n" +
                    "3.为了展示联系人姓名及来电号码，示例App需要获得读取联系人权限、读取通话记录权限；\n" +
                    "4.示例App会将来电信息消息，通过网络传输至机器人，我们保证信息传输过程中全程加密，不会泄露；\n" +
                    "5.当你拥有多个机器人的时候，请选择需要接收消息的机器人；\n" +
                    "6.当机器人离线、或者机器人模式不是消息通知的时候，也将无法收到消息。"
        )
        mNormalDialog!!.setOnClickListener(object :
            TwoButtonDialog.OnClickListener {
            override fun onCancel() {
                Log.d("NewMainActivity", "onCancel:   347")
                mNormalDialog!!.dismiss()
            }

            override fun onConfirm() {
                Log.d("NewMainActivity", "onConfirm:   351")
                mNormalDialog!!.dismiss()
                // After dismissing, hands checkNotificationPermission a block that opens the
                // notification settings screen through notifyIntentResult, whose callback decides
                // the enabled state.
                mainViewModel.checkNotificationPermission {
                    val intent: Intent? = NotificationUtils.makeNotificationSettingIntent(this@NewMainActivity)
                    notifyIntentResult.launch(intent)
                }
            }
        })
        if (!mNormalDialog!!.isShowing) {
            Log.d("NewMainActivity", "initDialog:   361")
            mNormalDialog!!.show()
        }

    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires. The callback reads the listener-service state from the
     * system rather than trusting resultCode, publishes it on nsEnableLiveData, whose observer in
     * onCreate then requests telephony permission when true, and toggles the listener service only
     * in the enabled case; the result code itself is only logged.
     */
    val notifyIntentResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (NotificationUtils.isNLServiceEnabled(this)) {
            mainViewModel.nsEnableLiveData.value = true
            NotificationUtils.toggleNotificationListenerService(this)
        } else {
            mainViewModel.nsEnableLiveData.value = false
        }

        when (it.resultCode) {
            Activity.RESULT_OK -> {
                Log.d("NewMainActivity", ":  notifyIntentResult: request success 44")
                if (it.data != null) {
                    Log.d(
                        "NewMainActivity",
                        "notifyIntentResult: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT} 51"
                    )
                }
            }

            Activity.RESULT_CANCELED -> {
                Log.d("NewMainActivity", "notifyIntentResult: cancel request!:   53")
            }

            else -> {
                Log.d("NewMainActivity", "notifyIntentResult: request failed!:   57")
            }
        }
    }

    /**
     * Without these removals the two forever observers would stay registered on the view model's
     * and ScreenStatusLiveData's LiveData after the activity is gone, and they would keep it
     * referenced.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.callStateLiveData.removeObserver(telephonyObserver)
        ScreenStatusLiveData.instance.removeObserver(screnStatusObserver)
    }

    /**
     * Runs after onCreate, so firstAdapter and authAdapter are already set. It clears and rebuilds
     * the pairing row so a device picked in DeviceSelectActivity shows on return, then re-attaches
     * the fans-list observer through getThirdInfo for the request just sent.
     */
    override fun onResume() {
        super.onResume()
        thirdAccountViewModel.getFansList()
        // Retrieve saved data
        val currentDeviceName = LTPDataStore.readString("current_device_name")
        Log.d("NewMainActivity", "onResume:   149")
        firstList?.clear()
        if (currentDeviceName.isNullOrEmpty()) {
            firstList!!.add(AuthEntity("", "选择机器人配对", "去选择"))
        } else {
            firstList!!.add(
                AuthEntity(
                    "",
                    "选择机器人配对",
                    currentDeviceName
                )
            )
        }
        firstAdapter.setNewInstance(firstList)
        firstAdapter.notifyDataSetChanged()
        getThirdInfo()
    }


}
