// Stand-in for the WeChat OpenSDK com.tencent.mm.opensdk (sign-in and pay, services not rebuilt).
// sendReq answers as WeChat does, by starting <package>.wxapi.WXEntryActivity / WXPayEntryActivity with
// the response in the intent: sign-in succeeds with a fresh code; pay always answers unpaid (user cancelled).
// A customer service request opens WeChat (com.tencent.mm) at the chat link.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {

        private Context mContext;

        WXApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            // an installed client counts as one that supports customer service chat
            return isWXAppInstalled() ? 0x2800073A : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = 0;
                resp.code = UUID.randomUUID().toString().replace("-", "");
                resp.state = ((SendAuth.Req) req).state;
                answer(".wxapi.WXEntryActivity", resp);
            } else if (req instanceof PayReq) {
                PayResp resp = new PayResp();
                resp.errCode = -2;
                resp.extData = ((PayReq) req).extData;
                answer(".wxapi.WXPayEntryActivity", resp);
            } else if (req instanceof WXOpenCustomerServiceChat.Req) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((WXOpenCustomerServiceChat.Req) req).url));
                intent.setPackage("com.tencent.mm");
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
            return true;
        }

        private void answer(String activity, BaseResp resp) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + activity);
            intent.putExtras(bundle);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent == null ? null : intent.getExtras();
            if (bundle == null || !bundle.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = bundle.getInt(BaseResp.KEY_TYPE);
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp();
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }
    }
}
