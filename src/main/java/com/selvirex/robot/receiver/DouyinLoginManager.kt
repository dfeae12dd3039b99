package com.selvirex.robot.receiver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.widget.j_2

import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity
import com.google.gson.internal.b_2
import com.selvirex.robot.douyinapi.DouYinEntryActivity

import kotlin.LazyThreadSafetyMode

import p2.a_2

import z2.c

/**
 * Process-wide singleton. The private constructor forces every caller through inst().
 */
class DouyinLoginManager private constructor() {

    companion object {
        private const val SP_AUTH_FILE = "douyin_login_info_file"
        private const val KEY_HAS_LOGIN = "has_login"
        private const val KEY_DOU_YIN_USER = "dou_yin_user"
        private const val KEY_CLIENT_DOU_YIN_USER = "client_dou_yin_user"

        /**
         * Built on the first inst() call. SYNCHRONIZED makes concurrent first calls still share
         * one instance.
         */
        private val instance: DouyinLoginManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DouyinLoginManager()
        }

        fun inst(): DouyinLoginManager {
            return instance
        }
    }

    //触发授权
    fun tryDouYinAuth(activity: Activity) {
        Log.d("DouyinLoginManager", "tryDouYinAuth:   24")
        val request = Authorization.Request()
        // Both scopes are requested in one authorization, separated by a comma.
        request.scope = "data.external.user,user_info"
        // The authorization result comes back to this entry activity, named by its canonical class
        // name.
        request.callerLocalEntry = DouYinEntryActivity::class.java.canonicalName
        // If this returns null, no authorization is attempted and the method returns silently.
        val openApi: c? = j_2.a(activity)
        if (openApi != null) {
            // Prefer the full app, then the lite app, and fall back to web authorization
            if (openApi.c.isAppSupportAuthorization()) {
                val auth: a_2 = openApi.b
                val hostActivity: Activity? = openApi.e.get()
                // The "com.ss.android.ugc.aweme" package is tried first. Its result is not
                // checked, so the later branches never run after it.
                auth.a(hostActivity, request, "com.ss.android.ugc.aweme", openApi.c.getRemoteAuthEntryActivity())
            } else {
                // Stays false when the lite package cannot authorize, which sends the flow to the
                // web path.
                val handled: Boolean
                if (openApi.d.isAppSupportAuthorization()) {
                    val auth: a_2 = openApi.b
                    val hostActivity: Activity? = openApi.e.get()
                    handled = auth.a(hostActivity, request, "com.ss.android.ugc.aweme.lite", openApi.d.getRemoteAuthEntryActivity())
                } else {
                    handled = false
                }
                // The web path also runs when the lite-package attempt reports it was not handled.
                if (!handled) {
                    val auth: a_2 = openApi.b
                    val hostActivity: Activity? = openApi.e.get()
                    // With no host activity, web authorization is only logged and skipped.
                    if (hostActivity == null) {
                        b_2.a("AuthImpl", "authorizeWeb: activity is null")
                    } else if (!request.checkArgs()) {
                        b_2.a("AuthImpl", "authorizeWeb: checkArgs fail")
                    } else {
                        val bundle = Bundle()
                        request.toBundle(bundle)
                        // The client key and caller package travel in the bundle with the request
                        // to the web authorization screen.
                        bundle.putString("_bytedance_params_client_key", auth.a)
                        bundle.putString("_bytedance_params_type_caller_package", hostActivity.packageName)
                        val intent = Intent(hostActivity, DouYinWebAuthorizeActivity::class.java)
                        intent.putExtras(bundle)
                        // CLEAR_TOP closes activities above an existing web-authorize screen in
                        // this task instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        try {
                            hostActivity.startActivity(intent)
                        } catch (e: Exception) {
                            b_2.a("AuthImpl", "authorizeWeb: fail to startActivity", e)
                        }
                    }
                }
            }
        }
    }

}
