package com.lz.hrdxl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.bean.UserAccountBean;
import com.lz.localgamehrdxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Receives the WeChat login (SendAuth) answer, exchanges its code for a user id and token on the
 * server, stores them, and hands the account to the login callback registered on IndexActivity.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be the same app id the login request was sent with.
        this.iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        this.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a granted login answer goes on; a cancel, a denial or any other answer type closes
        // this page.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH || baseResp.errCode != 0) {
            finish();
            return;
        }
        String code = ((SendAuth.Resp) baseResp).code;
        if (TextUtils.isEmpty(code)) {
            finish();
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "wxLogin");
        hashMap.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/WxLogin.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    finish();
                    return;
                }
                UserAccountBean bean = new Gson().fromJson(result, UserAccountBean.class);
                if (bean == null) {
                    finish();
                    return;
                }
                if (bean.getStatus() == 0) {
                    // The session is stored before the callback runs: the callbacks reload the
                    // user or query VIP with it.
                    String userid = bean.getUserid();
                    if (!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(WXEntryActivity.this).setUserid(userid);
                    }
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setToken(bean.getToken());
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setIsWxLogin(true);
                    // HttpUtil calls back on the main thread, where the callbacks update views.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        IOnWxLoginOrBind iOnWxLoginOrBind = ((IndexActivity) activity).getiOnWxLoginOrBind();
                        if (iOnWxLoginOrBind != null) {
                            iOnWxLoginOrBind.onBindOrLoginResult(bean);
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result, true);
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                finish();
            }
        });
    }
}
