// Stand-in for the WeChat OpenSDK com.tencent.mm.opensdk (sign-in and pay, not rebuilt): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
