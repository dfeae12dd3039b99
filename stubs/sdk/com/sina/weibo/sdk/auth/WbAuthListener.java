/*
 * Plain stand-in for the Weibo open SDK. The served io.github.sinaweibosdk:core loads its native
 * Android library (libsharewind) on registration, which cannot load under Robolectric, the app's
 * host here. The Weibo app is the host of the sign-in: this opens it for a result and reads the
 * token from its answer.
 */
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
