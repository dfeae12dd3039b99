/*
 * Plain stand-in for the Douyin open SDK, which no registry serves. The Douyin app is the host of
 * the sign-in: this only hands the request to it and reads its answer back from the intent.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {

    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private static final String DOUYIN_AUTH_ENTRY = "com.ss.android.ugc.aweme.openauthorize.AwemeAuthorizedActivity";

    public static DouYinOpenApi create(Activity activity) {
        if (activity == null) {
            return null;
        }
        return new DouYinOpenApi() {
            /** Opens the Douyin app's authorization screen with the request; false if it can't. */
            @Override
            public boolean authorize(Authorization.Request request) {
                Bundle bundle = new Bundle();
                request.toBundle(bundle);
                Intent intent = new Intent().setComponent(new ComponentName(DOUYIN_PACKAGE, DOUYIN_AUTH_ENTRY));
                intent.putExtras(bundle);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            /** Reads the Douyin app's answer from the intent and hands it to the handler. */
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                Authorization.Response response = Authorization.Response.fromBundle(intent.getExtras());
                if (response == null) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                handler.onResp(response);
                return true;
            }
        };
    }
}
