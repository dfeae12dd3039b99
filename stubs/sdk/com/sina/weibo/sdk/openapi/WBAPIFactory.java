/*
 * Plain stand-in for the Weibo open SDK. The served io.github.sinaweibosdk:core loads its native
 * Android library (libsharewind) on registration, which cannot load under Robolectric, the app's
 * host here. The Weibo app is the host of the sign-in: this opens it for a result and reads the
 * token from its answer.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_SSO = "com.sina.weibo.action.SSO_AUTH";

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;
            private WbAuthListener listener;

            @Override
            public void registerApp(Context context, AuthInfo authInfo, SdkListener sdkListener) {
                this.authInfo = authInfo;
                if (sdkListener != null) {
                    sdkListener.onInitSuccess();
                }
            }

            /** Asks the Weibo app for a token; its answer comes back through authorizeCallback. */
            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (authInfo == null) {
                    listener.onError(new UiError(-1, "registerApp first", null));
                    return;
                }
                this.listener = listener;
                Intent intent = new Intent(ACTION_SSO).setPackage(WEIBO_PACKAGE)
                        .putExtra("appKey", authInfo.getAppKey())
                        .putExtra("redirectUri", authInfo.getRedirectUrl())
                        .putExtra("scope", authInfo.getScope());
                try {
                    activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
                } catch (RuntimeException e) {
                    this.listener = null;
                    listener.onError(new UiError(-2, "weibo app not available", e.getMessage()));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
                WbAuthListener pending = listener;
                if (requestCode != REQUEST_CODE_SSO_AUTH || pending == null) {
                    return;
                }
                listener = null;
                Oauth2AccessToken token = data == null ? null : Oauth2AccessToken.parseAccessToken(data.getExtras());
                if (resultCode == Activity.RESULT_CANCELED) {
                    pending.onCancel();
                } else if (resultCode == Activity.RESULT_OK && token != null) {
                    pending.onComplete(token);
                } else {
                    String error = data == null ? null : data.getStringExtra("error");
                    pending.onError(new UiError(resultCode, error != null ? error : "authorization failed", null));
                }
            }
        };
    }
}
