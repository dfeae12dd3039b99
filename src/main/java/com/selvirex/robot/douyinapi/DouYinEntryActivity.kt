/*
 * A screen with no layout that passes its launch intent to the Douyin open SDK, which answers
 * through onResp or onErrorIntent on this handler. Both callbacks end in finish, and only a
 * granted authorization opens another screen first.
 */
package com.selvirex.robot.douyinapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.selvirex.robot.ui.activity.ThirdAccountActivity

/**
 * Entry the Douyin app answers to: a granted authorization goes to ThirdAccountActivity as its
 * "authCode"; anything else just closes.
 */
class DouYinEntryActivity : Activity(), IApiEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DouYinOpenApiFactory.create(this)?.handleIntent(intent, this)
    }

    /**
     * Incoming requests are ignored; only responses matter here.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        Log.d(TAG, "onResp: success ${resp?.isSuccess}")
        // A cancelled or denied authorization, or a response of another type, skips the start and
        // just finishes. authCode is passed on as it is.
        if (resp is Authorization.Response && resp.isSuccess) {
            val intent = Intent(this, ThirdAccountActivity::class.java)
            intent.putExtra("authCode", resp.authCode)
            startActivity(intent)
        }
        finish()
    }

    override fun onErrorIntent(intent: Intent?) {
        finish()
    }

    companion object {
        private const val TAG = "DouYinEntryActivity"
    }
}
