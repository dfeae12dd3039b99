/*
 * Plain stand-in for the Douyin open SDK, which no registry serves. The Douyin app is the host of
 * the sign-in: this only hands the request to it and reads its answer back from the intent.
 */
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
