// Stand-in for the WeChat OpenSDK com.tencent.mm.opensdk (sign-in and pay, not rebuilt): response types.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
