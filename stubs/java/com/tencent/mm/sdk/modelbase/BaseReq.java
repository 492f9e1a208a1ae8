/*
 * Stand-in for the WeChat SDK's BaseReq: what IWXAPI.sendReq takes (here a PayReq).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, whereas WeChat's BaseReq carries a transaction field and the type and argument-check
 * methods that sendReq relies on.
 */
public abstract class BaseReq {
}
