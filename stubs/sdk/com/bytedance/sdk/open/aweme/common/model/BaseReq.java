/*
 * Plain stand-in for the Douyin open SDK, which no registry serves. The Douyin app is the host of
 * the sign-in: this only hands the request to it and reads its answer back from the intent.
 */
package com.bytedance.sdk.open.aweme.common.model;

/** A request sent to the Douyin app. */
public abstract class BaseReq {
}
