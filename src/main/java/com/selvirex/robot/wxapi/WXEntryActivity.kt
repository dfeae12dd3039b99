/*
 * One activity both starts WeChat sign-in and receives the answer. The login button sends a
 * SendAuth request, and WeChat returns here with an intent that handleIntent turns into onResp.
 * The granted code goes to LoginViewModel, whose loginResultLiveData reports the outcome to the
 * observer set up in onCreate.
 */
package com.selvirex.robot.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.selvirex.common.extention.clickWithDebounce
import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.common.utils.LTPLog
import com.selvirex.common.utils.ToastUtils
import com.selvirex.robot.data.viewmodel.LoginViewModel
import com.selvirex.robot.ui.activity.BaseActivity
import com.selvirex.robot.ui.activity.NewMainActivity
import com.selvirex.robot.ui.activity.WebViewActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import databinding.ActivityWxEntryBinding

/**
 * WeChat login screen, and the entry the WeChat app answers to.
 */
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "wx-entry-aty"
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
    }

    private val binding: ActivityWxEntryBinding by lazy { ActivityWxEntryBinding.inflate(layoutInflater) }
    private val loginViewModel: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStatusBar(android.R.color.transparent, true)
        // Set before the click listeners or handleIntent can run. wxApi is lateinit, so any use
        // ahead of this line throws.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        wxApi.registerApp(WX_APP_ID)

        binding.btnLogin.clickWithDebounce {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = loginViewModel.generateState()
            LTPLog.d(TAG, "send auth request: ${wxApi.sendReq(req)}")
        }
        binding.tvPrivacy.clickWithDebounce {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("key", "fromWXEntryActivity")
            startActivity(intent)
        }
        // Only success, failure and exception get actions, so the empty and complete outcomes do
        // nothing on this screen.
        loginViewModel.loginResultLiveData.observeState(this) {
            onSuccess {
                UserStatusLiveData.instance.loginIn(it.user_id.toString(), it.auth_token)
                // finish drops the login screen, so going back from NewMainActivity does not
                // return to it.
                startActivity(Intent(this@WXEntryActivity, NewMainActivity::class.java))
                finish()
            }
            onFailed { code, msg ->
                ToastUtils.show("登录失败 code: $code msg: $msg")
            }
            onException {
                ToastUtils.show("登录失败，请检查网络")
            }
        }
        // Covers the launch where WeChat's answer started this activity afresh. onNewIntent covers
        // an instance that is already running.
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest answer, since onNewIntent alone leaves the
        // old intent in place.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * Only a granted SendAuth answer logs in; a cancel or a refusal leaves the screen as it is.
     */
    override fun onResp(resp: BaseResp?) {
        LTPLog.d(TAG, "onResp: type ${resp?.type} errCode ${resp?.errCode}")
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // A null code is sent on as an empty string rather than skipped.
            loginViewModel.loginIn(resp.code ?: "")
        }
    }
}
