/*
 * Plain stand-in for the Weibo open SDK. The served io.github.sinaweibosdk:core loads its native
 * Android library (libsharewind) on registration, which cannot load under Robolectric, the app's
 * host here. The Weibo app is the host of the sign-in: this opens it for a result and reads the
 * token from its answer.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** The token the Weibo app grants: expiresTime is when it ends, in ms since the epoch. */
public class Oauth2AccessToken {
    private String accessToken;
    private String refreshToken;
    private String uid;
    private String screenName;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || bundle.getString("access_token") == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.accessToken = bundle.getString("access_token");
        token.refreshToken = bundle.getString("refresh_token", "");
        token.uid = bundle.getString("uid", "");
        token.screenName = bundle.getString("screen_name", "");
        token.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in", "0")) * 1000L;
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
