/*
 * Shows three third-party account rows (weibo, bilibili, douyin) and lets the user bind or revoke
 * each one. Tapping a row without a nickname starts that platform's sign-in, and every sign-in
 * result is passed to thirdAccountViewModel.getVoiceAide. A successful binding or revocation calls
 * initData, and the new fans list returned by the view model rebuilds the rows and the selection.
 * The first successful load in each activity instance also checks for expiring grants. onCreate
 * must create the bilibili manager and the weibo API before a row tap or an activity result can
 * reach them.
 */
package com.selvirex.robot.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.bilibili.lib.accountoauth.OAuthManager
import com.example.letianpai_l81robot_app.utils.LoginHelper
import com.selvirex.common.utils.ToastUtils
import com.selvirex.robot.adapter.SettingsAdapter
import com.selvirex.robot.data.entity.SettingEntity
import com.selvirex.robot.data.entity.UserFansInfo
import com.selvirex.robot.data.viewmodel.ThirdAccountViewModel
import com.selvirex.robot.receiver.DouyinLoginManager
import com.selvirex.robot.ui.dialog.TwoButtonDialog
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import databinding.ThirdAccountBinding

class ThirdAccountActivity : BaseActivity() {
    /**
     * Gates the expiry dialog so that it appears only on the first non-empty fans-list load. Later
     * reloads after a bind or a revoke do not show it again.
     */
    var isFirstEnter = true
    var mTwoButtonDialog: TwoButtonDialog? = null
    lateinit var settingsAdapter: SettingsAdapter
    private lateinit var manager: OAuthManager
    private var mExpireDialog: TwoButtonDialog? = null
    /**
     * The expiry flags start at 99, so only an explicit 1 from the server counts as expiring. A
     * platform missing from a later list keeps its previous flag.
     */
    private var douyinExpire: Int? = 99
    private var weiboExpire: Int? = 99
    private var bilibiliExpire: Int? = 99
    private var mWBAPI: IWBAPI? = null
    /**
     * Holds "0", "1" or "2", which matches the first SettingEntity argument used for weibo, douyin
     * and bilibili. It holds "" when the list comes back empty.
     */
    public var selectType: String? = ""
    var selectText: String? = null
    /**
     * This same list instance is given to SettingsAdapter and is later cleared and refilled in
     * place. Every rebuild therefore changes the rows the adapter shows.
     */
    var thirdList: MutableList<SettingEntity>? = mutableListOf()
    var fansList: MutableList<UserFansInfo>? = arrayListOf()
    private val binding: ThirdAccountBinding by lazy {
        ThirdAccountBinding.inflate(layoutInflater)
    }
    private val thirdAccountViewModel: ThirdAccountViewModel by lazy {
        ViewModelProvider(this).get(ThirdAccountViewModel::class.java)
    }

    // 微博授权
    private val APP_KEY: String = "YOUR_WEIBO_APP_KEY"

    /**
     * 微博开放平台设置开发信息时，授权回调页面。
     */
    private val REDIRECT_URL: String = "https://api.weibo.com/oauth2/default.html"

    /**
     * 微博开放平台申请应用时，选择的权限。
     */

    private val SCOPE: String = "all"

    /**
     * Copies each platform's is_expire into its field, then walks the nested flags in the order
     * bilibili, weibo, douyin to pick one of seven messages. For example, bilibili=1, weibo=0 and
     * douyin=1 selects the bilibili-and-douyin message. If no flag equals 1, no dialog is shown.
     * If a platform appears twice in the list, its last entry wins.
     */
    public fun accountIsExpire(list: List<UserFansInfo>) {

        for (item in list) {
            if (item.platform == "bilibili") {
                bilibiliExpire = item.is_expire
            } else if (item.platform == "weibo") {

                weiboExpire = item.is_expire
            } else if (item.platform == "douyin") {
                douyinExpire = item.is_expire
            }
        }
        if (bilibiliExpire == 1) {
            if (weiboExpire == 1) {
                if (douyinExpire == 1) {
                    // 哔哩哔哩、微博、抖音授权快要过期，请重新授权后使用
                    initExpireDialog("哔哩哔哩、微博、抖音授权快要过期，请重新授权后使用")
                } else {
                    // 哔哩哔哩、微博授权快要过期，请重新授权后使用
                    initExpireDialog("哔哩哔哩、微博授权快要过期，请重新授权后使用")
                }
            } else {
                if (douyinExpire == 1) {
                    // 哔哩哔哩、抖音授权快要过期，请重新授权后使用
                    initExpireDialog("哔哩哔哩、抖音授权快要过期，请重新授权后使用")
                } else {
                    // 哔哩哔哩授权快要过期，请重新授权后使用
                    initExpireDialog("哔哩哔哩授权快要过期，请重新授权后使用")
                }

            }
        } else {
            if (weiboExpire == 1) {
                if (douyinExpire == 1) {
                    // 微博、抖音授权快要过期，请重新授权后使用
                    initExpireDialog("微博、抖音授权快要过期，请重新授权后使用")
                } else {
                    // 微博授权快要过期，请重新授权后使用
                    initExpireDialog("微博授权快要过期，请重新授权后使用")
                }
            } else {
                if (douyinExpire == 1) {
                    // 抖音授权快要过期，请重新授权后使用
                    initExpireDialog("抖音授权快要过期，请重新授权后使用")
                }
            }
        }
    }


    /**
     * Creates the lateinit manager that startBilibili, onActivityResult and onDestroy all use, so
     * it must run first in onCreate. The received code is sent as the token argument with platform
     * "bilibili". A null code becomes the text "null" through toString.
     */
    private fun bilibiliInit() {
        manager = OAuthManager(this, "YOUR_BILIBILI_CLIENT_ID", "com.selvirex.robot")

        manager.setOAuthCallback(object : OAuthManager.IOauthCallback {
            override fun onGetCode(code: String?, msg: String?) {
                Log.d("ThirdAccountActivity", "onGetCode: code $code msg   $msg 94")
                thirdAccountViewModel.getVoiceAide(code.toString(), "", "bilibili", 0, "", "", "bilibili")
                manager.finish()
            }
        })
    }


    /**
     * Changes matching entries in place. A null nickname is stored as "", and an empty nickname
     * makes the click handler treat that row as unbound.
     */
    fun updateNickName(settingEntities: List<SettingEntity>, platform: String?, nickName: String?) {
        for (entity in settingEntities) {
            if (entity.platform == platform) {
                entity.nickName = nickName.orEmpty()
            }
        }
    }

    /**
     * Registers the observer for getFansList results. On success, the three default rows are
     * rebuilt with blank nicknames and then filled from the response. So a platform missing from
     * the response shows as unbound again.
     */
    private fun initAdapter() {
        thirdAccountViewModel.userFansListResultLiveData.observeState(this) {
            onSuccess {
                Log.d("ThirdAccountActivity", "initAdapter:  $it 138")
                if (thirdList != null) {
                    thirdList!!.clear()
                }
                thirdList!!.add(SettingEntity(0, "微博", "", "weibo"))
                thirdList!!.add(SettingEntity(2, "哔哩哔哩", "", "bilibili"))
                thirdList!!.add(SettingEntity(1, "抖音", "", "douyin"))

                fansList = it as MutableList<UserFansInfo>

                if (!fansList.isNullOrEmpty()) {

                    // When more than one entry has is_show == 1, the last one in list order sets
                    // selectText and selectType.
                    for (item in fansList!!) {
                        updateNickName(thirdList!!, item.platform, item.nick_name)
                        if (item.is_show == 1 && item.platform == "douyin") {
                            selectText = "抖音"
                            selectType = "1"
                        } else if (item.is_show == 1 && item.platform == "weibo") {
                            selectText = "微博"
                            selectType = "0"
                        } else if (item.is_show == 1 && item.platform == "bilibili") {
                            selectText = "哔哩哔哩"
                            selectType = "2"
                        }

                    }


                    Log.d("ThirdAccountActivity", "initAdapter:  $isFirstEnter 171")
                    if (isFirstEnter) {
                        accountIsExpire(fansList!!)
                        isFirstEnter = false
                    }

                }


                // The list object is unchanged, so an explicit refresh follows so the rebuilt
                // contents are drawn.
                settingsAdapter.setNewInstance(thirdList)
                settingsAdapter.notifyDataSetChanged()


                Log.d("ThirdAccountActivity", "onCreate:  $thirdList 70")
            }
            // With no accounts at all, the default rows are restored and the selection is reset to
            // the prompt text with an empty type.
            onEmpty {
                selectText = "请选择"
                selectType = ""
                if (thirdList != null) {
                    thirdList!!.clear()
                }
                thirdList!!.add(SettingEntity(0, "微博", "", "weibo"))
                thirdList!!.add(SettingEntity(2, "哔哩哔哩", "", "bilibili"))
                thirdList!!.add(SettingEntity(1, "抖音", "", "douyin"))
                settingsAdapter.setNewInstance(thirdList)
                settingsAdapter.notifyDataSetChanged()
                Log.d("ThirdAccountActivity", "initAdapter:   168")
            }
            onFailed { code, msg ->
                ToastUtils.show("code: $code msg: $msg")
            }
            onException {
            }
            onComplete {

            }

        }

    }


    /**
     * Only requests the list. The result arrives through userFansListResultLiveData, which
     * initAdapter observes. It is called on create, after any binding succeeds and after a
     * revocation succeeds.
     */
    private fun initData() {
        Log.d("ThirdAccountActivity", "initData: 123  147")
        thirdAccountViewModel.getFansList()
    }


    /**
     * Reuses one dialog and resets its texts and listener on each call, and both buttons only
     * dismiss it. If the dialog is already showing, a new call just replaces the content.
     */
    private fun initExpireDialog(content: String) {
        if (mExpireDialog == null) {
            mExpireDialog = TwoButtonDialog(this)
        }
        mExpireDialog!!.setTitle("授权过期")
        mExpireDialog!!.setContent(content)
        mExpireDialog!!.setOk("确认")
        mExpireDialog!!.setCancel("取消")
        mExpireDialog!!.setOnClickListener(object : TwoButtonDialog.OnClickListener {
            override fun onCancel() {
                mExpireDialog?.dismiss()
                Log.d("ThirdAccountActivity", "onCancel:   204")
            }

            override fun onConfirm() {
                mExpireDialog?.dismiss()
                Log.d("ThirdAccountActivity", "onConfirm:   209")
            }
        })
        if (!mExpireDialog!!.isShowing) {
            mExpireDialog!!.show()
        }

    }

    /**
     * Picks the explanation text by platform key. An unknown type keeps the content from the
     * previous call. Confirm only starts cancelAuth; the cancelAuthLiveData observer in onCreate
     * closes this dialog for success, empty, failed and exception results.
     */
    private fun initSureDialog(type: String?) {
        if (mTwoButtonDialog == null) {
            mTwoButtonDialog = TwoButtonDialog(this)
        }
        mTwoButtonDialog!!.setTitle("确认取消授权？")
        if ("bilibili" == type) {
            mTwoButtonDialog!!.setContent("取消授权后，机器人将无法继续展示你的粉丝数据，您还需要去哔哩哔哩中取消授权")

        } else if ("douyin" == type) {
            mTwoButtonDialog!!.setContent("取消授权后，机器人将无法继续展示你的粉丝数据，您还需要去抖音APP中取消授权")
        } else if ("weibo" == type) {
            mTwoButtonDialog!!.setContent("取消授权后，机器人将无法继续展示你的粉丝数据")

        }
        mTwoButtonDialog!!.setOk("确认")
        mTwoButtonDialog!!.setCancel("取消")
        mTwoButtonDialog!!.setOnClickListener(object : TwoButtonDialog.OnClickListener {
            override fun onCancel() {
                Log.d("ThirdAccountActivity", "onCancel:   204")
            }

            override fun onConfirm() {
                thirdAccountViewModel.cancelAuth(type.orEmpty())
                Log.d("ThirdAccountActivity", "onConfirm:   209")
            }

        })
        if (!mTwoButtonDialog!!.isShowing) {
            mTwoButtonDialog!!.show()
        }

    }

    /**
     * Seeds the three rows so the list is populated before the first fans-list result arrives. The
     * adapter is bound to thirdList itself.
     */
    private fun initViews() {

        thirdList!!.add(SettingEntity(0, "微博", "", "weibo"))
        thirdList!!.add(SettingEntity(2, "哔哩哔哩", "", "bilibili"))
        thirdList!!.add(SettingEntity(1, "抖音", "", "douyin"))
        Log.d("ThirdAccountActivity", "initViews:  123  191")
        //设置RecylerView样式为竖直线性排列的ListView
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        settingsAdapter = SettingsAdapter(thirdList!!)
        binding.recyclerView.adapter = settingsAdapter
        settingsAdapter.notifyDataSetChanged()

        //设置点击事件等相关逻辑
        settingsAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SettingEntity

            val nickName = item.nickName
            // An empty nickname means the row is unbound, so the row type selects the sign-in: 0
            // is weibo, 2 is bilibili and 1 is douyin. A bound row opens the revoke confirmation
            // for its platform instead.
            if (nickName.isNullOrEmpty()) {
                if (item.type == 0) {
                    startAuth()
                } else if (item.type == 2) {
                    startBilibili()
                } else if (item.type == 1) {
                    DouyinLoginManager.inst().tryDouYinAuth(this)
                }
            } else {
                initSureDialog(item.platform)
            }


        }

    }

    /**
     * Creates mWBAPI, which startAuth dereferences. Both are set up in onCreate before any row tap
     * can be handled.
     */
    private fun initWeiBoSDK() {
        val authInfo = AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE)
        mWBAPI = WBAPIFactory.createWBAPI(this)
        mWBAPI!!.registerApp(this, authInfo, object : SdkListener {
            override fun onInitFailure(e: Exception) {
                Log.d("App", "onInitFailure: 微博初始化失败  50")
            }

            override fun onInitSuccess() {
                Log.d("App", "onInitSuccess: 微博初始化成功  45")
            }

        })

    }

    /**
     * Passes the token's access, refresh, uid and expiry with SCOPE and "weibo". This uses the
     * same seven-argument call as the other platforms, and its success reloads the fans list
     * through the observer in onCreate.
     */
    private fun startAuth() {
        mWBAPI!!.authorize(this, object : WbAuthListener {
            override fun onComplete(token: Oauth2AccessToken?) {
                Log.d("ThirdAccountActivity", "onComplete:   269")
                thirdAccountViewModel.getVoiceAide(
                    token!!.accessToken,
                    token!!.refreshToken,
                    token!!.uid,
                    token!!.expiresTime,
                    "", SCOPE, "weibo"
                )
                Log.d(
                    "ThirdAccountActivity", "onComplete: " +
                            "  KEY_UID  " + token.uid +
                            " KEY_SCREEN_NAME " + token.screenName +
                            " p0expiresTime " + token.expiresTime +
                            "  p0expiresTime  " + token.expiresTime +
                            " 66"
                )
            }

            override fun onError(error: UiError?) {
                Log.d("ThirdAccountActivity", "onError:  $error 70")
            }

            override fun onCancel() {
                Log.d("ThirdAccountActivity", "onCancel:   76")
            }

        })

    }


    /**
     * Gives the view model factory no creation extras for this activity.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    private fun startBilibili() {
        manager.startOauth()
    }


    /**
     * Passes every result to the weibo API (once it exists) and to the bilibili manager. Both
     * sign-in flows return through this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            "ThirdAccountActivity",
            "onActivityResult:  requestCode $requestCode resultCode  $resultCode 102"
        )
        if (mWBAPI != null) {
            mWBAPI!!.authorizeCallback(this, requestCode, resultCode, data)
        }
        manager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens NewMainActivity after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NewMainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Setup order matters here. The manager and both observers must exist before sign-in callbacks
     * or row taps arrive, and the list is requested first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStatusBar(android.R.color.white, true)

        initData()
        Log.d("ThirdAccountActivity", "onCreate: sheng  70")

        bilibiliInit()
        binding.back.setOnClickListener {
            val intent = Intent(this, NewMainActivity::class.java)
            startActivity(intent)

        }

        // A non-empty authCode extra is exchanged right away as a douyin binding with its fixed
        // scope string.
        val code = intent.getStringExtra("authCode")
        Log.d("ThirdAccountActivity", "onCreate:  $code 51")
        if (code != null && code.length > 0) {
            thirdAccountViewModel.getVoiceAide(code, "", "douyin", 0, "", "data.external.user,user_info", "douyin")
        }

        initViews()

        initAdapter()
        initWeiBoSDK()
        // A TikTok sign-in (TikTokActivity) is bound like the other platforms.
        LoginHelper.getInstance().setLoginListener { json ->
            val data = JSONObject.parseObject(json)
            thirdAccountViewModel.getVoiceAide(
                data.getString("access_token"), data.getString("refresh_token"), data.getString("only_tag"),
                data.getLongValue("expires_in"), data.getString("refresh_expires_in"), data.getString("scope"),
                data.getString("token_type")
            )
        }

        // Any successful binding reloads the fans list, which rebuilds the rows with the new
        // nickname.
        thirdAccountViewModel.thirdAccountResultLiveData.observeState(this) {
            onSuccess {
                Log.d("ThirdAccountActivity", "onCreate:   82")
                initData()
            }
            onEmpty {
                Log.d("ThirdAccountActivity", "onCreate:   87")
            }
            onFailed { code, msg ->
                ToastUtils.show("code: $code msg: $msg")
            }
            onException {
            }
            onComplete {

            }
        }

        // Every outcome except onComplete dismisses the confirmation dialog. Only success reloads
        // the list so the revoked row shows as unbound.
        thirdAccountViewModel.cancelAuthLiveData.observeState(this) {
            onSuccess {
                mTwoButtonDialog!!.dismiss()
                Log.d("ThirdAccountActivity", "onConfirm:   233")
                initData()
            }
            onEmpty {
                mTwoButtonDialog!!.dismiss()
                ToastUtils.show("取消授权失败")
            }
            onFailed { code, msg ->
                mTwoButtonDialog!!.dismiss()
                ToastUtils.show("code: $code msg: $msg 取消授权失败")
            }
            onException {
                mTwoButtonDialog!!.dismiss()
                ToastUtils.show("取消授权失败")
            }
            onComplete {

            }
        }
    }

    /**
     * Releases the bilibili manager and detaches the login listener set in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("ThirdAccountActivity", "onDestroy: sheng  337")
        manager.finish()
        LoginHelper.getInstance().setLoginListener(null)


    }

    override fun onResume() {
        super.onResume()
        Log.d("ThirdAccountActivity", "onResume: sheng  111")
    }

    override fun onStop() {
        super.onStop()
        Log.d("ThirdAccountActivity", "onStop: sheng  344")

    }
}
