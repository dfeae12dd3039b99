/*
 * Plain stand-in for the Douyin open SDK, which no registry serves. The Douyin app is the host of
 * the sign-in: this only hands the request to it and reads its answer back from the intent.
 */
package com.bytedance.sdk.open.aweme.common.model;

/** An answer of the Douyin app; error code 0 is success, -2 a cancel. */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
