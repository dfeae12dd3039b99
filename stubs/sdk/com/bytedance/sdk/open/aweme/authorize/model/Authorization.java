/*
 * Plain stand-in for the Douyin open SDK, which no registry serves. The Douyin app is the host of
 * the sign-in: this only hands the request to it and reads its answer back from the intent.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {

    static final String KEY_SCOPE = "_bytedance_params_authorization_scope";
    static final String KEY_CALLER_ENTRY = "_bytedance_params_caller_local_entry";
    static final String KEY_AUTH_CODE = "_bytedance_params_authorization_auth_code";
    static final String KEY_ERROR_CODE = "_bytedance_params_error_code";
    static final String KEY_ERROR_MSG = "_bytedance_params_error_msg";

    public static class Request extends BaseReq {
        public String scope;
        public String callerLocalEntry;

        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_SCOPE, scope);
            bundle.putString(KEY_CALLER_ENTRY, callerLocalEntry);
        }
    }

    public static class Response extends BaseResp {
        public String authCode;

        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_AUTH_CODE, authCode);
            bundle.putInt(KEY_ERROR_CODE, errorCode);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
        }

        /** Null when the bundle carries no authorization answer. */
        public static Response fromBundle(Bundle bundle) {
            if (bundle == null || !bundle.containsKey(KEY_ERROR_CODE)) {
                return null;
            }
            Response response = new Response();
            response.authCode = bundle.getString(KEY_AUTH_CODE);
            response.errorCode = bundle.getInt(KEY_ERROR_CODE);
            response.errorMsg = bundle.getString(KEY_ERROR_MSG);
            return response;
        }
    }
}
