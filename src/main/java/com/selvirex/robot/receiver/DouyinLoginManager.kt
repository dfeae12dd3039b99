/*
 * Holds one shared DouyinLoginManager, created lazily on the first inst() call, and starts Douyin
 * authorization from a given Activity. tryDouYinAuth builds an Authorization.Request with the
 * requested scopes and the local entry activity, then asks DouYinOpenApiFactory for an API bound
 * to that activity. It calls authorize only when the factory returns an API. No result is returned
 * here.
 */
package com.selvirex.robot.receiver

import android.app.Activity
import android.util.Log

import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.selvirex.robot.douyinapi.DouYinEntryActivity

import kotlin.LazyThreadSafetyMode

class DouyinLoginManager private constructor() {

    companion object {
        private const val SP_AUTH_FILE = "douyin_login_info_file"
        private const val KEY_HAS_LOGIN = "has_login"
        private const val KEY_DOU_YIN_USER = "dou_yin_user"
        private const val KEY_CLIENT_DOU_YIN_USER = "client_dou_yin_user"

        /**
         * The SYNCHRONIZED lazy mode means that concurrent first calls to inst() from several
         * threads still build exactly one manager.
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
        // Both scopes are asked for in one request, as a comma-separated list.
        request.scope = "data.external.user,user_info"
        // Passes the fully qualified class name of DouYinEntryActivity, so the SDK can route its
        // authorization response back to that activity.
        request.callerLocalEntry = DouYinEntryActivity::class.java.canonicalName
        val openApi = DouYinOpenApiFactory.create(activity)
        // If the factory returns null, the request is silently dropped: no log, callback or error
        // reaches the caller.
        if (openApi != null) {
            // The SDK chooses the full app, the lite app or web authorization.
            openApi.authorize(request)
        }
    }

}
