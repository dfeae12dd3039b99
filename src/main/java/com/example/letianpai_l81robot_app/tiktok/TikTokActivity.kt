package com.example.letianpai_l81robot_app.tiktok

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.selvirex.common.utils.ToastUtils
import com.selvirex.robot.ui.activity.BaseActivity
import com.example.letianpai_l81robot_app.utils.LoginHelper
import com.tiktok.open.sdk.auth.AuthApi
import com.tiktok.open.sdk.auth.AuthRequest

class TikTokActivity : BaseActivity() {

    private lateinit var authApi: AuthApi
    private val REDIRECT_URL = "https://robot.example/app/"
    private val CLIENT_KEY = "YOUR_TIKTOK_CLIENT_KEY"
    private var codeVerifier:String = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:   17")
        super.onCreate(savedInstanceState)
         // The same PKCE verifier goes into the request and into the dispatched JSON. A new one is
         // made only when a new authorization starts; an instance that the redirect creates, or a
         // recreated one, reads the pending request's verifier back and authorizes no second time.
         val pending = savedInstanceState != null || intent?.data != null
         val preferences = getPreferences(MODE_PRIVATE)
         codeVerifier = if (pending) preferences.getString(KEY_CODE_VERIFIER, "").orEmpty()
             else PKCEUtils.generateCodeVerifier().also { preferences.edit().putString(KEY_CODE_VERIFIER, it).apply() }

        // Create the AuthApi instance
        authApi = AuthApi(this)

        // Create an instance of the AuthRequest class
        val request = AuthRequest(
            clientKey = CLIENT_KEY,
            scope = "user.info.stats",
            redirectUrl = REDIRECT_URL,
            codeVerifier = codeVerifier
        )
        val method = AuthApi.AuthMethod.TikTokApp

        // Initiate the authorization by calling the authorize method
        Log.d(TAG, "onCreate:   28")

        Log.d(TAG, "onCreate:   30")
        if (!pending) this.authApi.authorize(request, method)
        Log.d(TAG, "onCreate:   34")
        // The launch intent is checked too; a result is handled only when the SDK gets one from it
        // for REDIRECT_URL.
        handleAuthResponse(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent:   74")
        // When this activity is reused, the TikTok result arrives here; a null intent throws.
        handleAuthResponse(intent!!)

    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume:   86")
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause:   91")
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop:   96")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy:   101")
    }


    private fun handleAuthResponse(intent: Intent) {
        Log.d(TAG, "handleAuthResponse:   86")
        authApi.getAuthResponseFromIntent(intent, REDIRECT_URL)?.let {
            Log.d(TAG, "handleAuthResponse:  $it 88")
            // An empty auth code counts as failure: nothing is dispatched, and the error code is shown.
            when (it.authCode.isNotEmpty()) {
                true -> {

                    // 创建一个新的 JSONObject
                    val jsonObject = JSONObject()

                        // The field holds the one-time auth code, not a token; the PKCE exchange
                        // needs it together with code_verifier.
                        jsonObject.put("access_token", it.authCode)
                        jsonObject.put("refresh_token", "")
                        jsonObject.put("only_tag", "tiktok")
                        jsonObject.put("expires_in",0)
                        jsonObject.put("refresh_expires_in", "")
                        jsonObject.put("scope","")
                        jsonObject.put("token_type","tiktok")
                        jsonObject.put("code_verifier", codeVerifier)

                    LoginHelper.getInstance().dispatch(jsonObject.toString())

                }

                false -> {
                    ToastUtils.show("授权失败 code: ${it.errorCode}")
                }
            }

        }
        Log.d(TAG, "handleAuthResponse:   142")
    }

    companion object {
        private const val TAG = "TikTokActivity"
        private const val KEY_CODE_VERIFIER = "code_verifier"
    }
}
