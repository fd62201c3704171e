// Stand-in for the WeChat OpenSDK com.tencent.mm.opensdk (sign-in and pay, not rebuilt): WeChat's answer.
// toBundle/fromBundle carry it in the intent that starts the app's wxapi entry activity.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_TYPE = "_wxapi_command_type";

    public int errCode;
    public String errStr;

    /** ConstantsAPI.COMMAND_* */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
    }
}
