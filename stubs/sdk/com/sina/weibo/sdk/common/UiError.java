/*
 * Plain stand-in for the Weibo open SDK. The served io.github.sinaweibosdk:core loads its native
 * Android library (libsharewind) on registration, which cannot load under Robolectric, the app's
 * host here. The Weibo app is the host of the sign-in: this opens it for a result and reads the
 * token from its answer.
 */
package com.sina.weibo.sdk.common;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{" + errorCode + ", " + errorMessage + ", " + errorDetail + '}';
    }
}
