/*
 * Plain stand-in for Bilibili's OAuth library, which no registry serves. The Bilibili app is the
 * host of the sign-in: this opens it for a result and reads the code from the answer.
 */
package com.bilibili.lib.accountoauth;

import android.app.Activity;
import android.content.Intent;

public class OAuthManager {

    public static final int REQUEST_CODE_OAUTH = 0x0B11;
    static final String BILIBILI_PACKAGE = "tv.danmaku.bili";
    static final String ACTION_OAUTH = "tv.danmaku.bili.action.OAUTH";

    public interface IOauthCallback {
        void onGetCode(String code, String msg);
    }

    private final Activity activity;
    private final String clientId;
    private final String packageName;
    private IOauthCallback callback;
    private boolean pending;

    public OAuthManager(Activity activity, String clientId, String packageName) {
        this.activity = activity;
        this.clientId = clientId;
        this.packageName = packageName;
    }

    public void setOAuthCallback(IOauthCallback callback) {
        this.callback = callback;
    }

    /** Asks the Bilibili app for an authorization code. */
    public void startOauth() {
        pending = true;
        Intent intent = new Intent(ACTION_OAUTH).setPackage(BILIBILI_PACKAGE)
                .putExtra("client_id", clientId)
                .putExtra("package_name", packageName);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_OAUTH);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onGetCode(null, "bilibili app not available");
            }
        }
    }

    /** Hands a successful answer's "code" to the callback; other results are not for this. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_OAUTH || callback == null || !pending) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("code") != null) {
            callback.onGetCode(data.getStringExtra("code"), data.getStringExtra("msg"));
        }
    }

    /** Ends the sign-in in progress: a later answer is ignored. */
    public void finish() {
        pending = false;
    }
}
