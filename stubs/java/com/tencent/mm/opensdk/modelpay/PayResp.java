// Stand-in for the WeChat OpenSDK com.tencent.mm.opensdk (sign-in and pay, not rebuilt): the pay result;
// errCode 0 paid, -1 error, -2 user cancelled. extData is the request's extData.
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payresp_extdata", extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        extData = bundle.getString("_wxapi_payresp_extdata");
    }
}
