/*
 * Plain stand-in for the Weibo open SDK. The served io.github.sinaweibosdk:core loads its native
 * Android library (libsharewind) on registration, which cannot load under Robolectric, the app's
 * host here. The Weibo app is the host of the sign-in: this opens it for a result and reads the
 * token from its answer.
 */
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
