/*
 * Turns a ClickBean into an action by matching its method string. The actions are: opening one of
 * two in-app web view screens with a decoded config, opening an external URL, starting a QQ chat
 * or a WeChat customer-service chat, and opening the feedback or VIP screen. Unmatched methods do
 * nothing. Any exception thrown by an action is caught and printed, so a failed action is silent
 * to the caller. LockUtil reaches the VIP screen through this class with method czVip.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamehrdxl.activity.CommonWebView;
import com.lz.localgamehrdxl.activity.CommonWebViewWithoutParams;
import com.lz.localgamehrdxl.activity.CzVipActivity;
import com.lz.localgamehrdxl.activity.FanKuiActivity;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class ClickUtil {

    /**
     * 点击事件
     *
     * @param context
     * @param clickBean
     */
    public static void click(Context context, ClickBean clickBean) {
        // A null context, a null bean or an empty method does nothing.
        if (context == null || clickBean == null) {
            return;
        }

        try {
            String method = clickBean.getMethod();
            if (TextUtils.isEmpty(method)) {
                return;
            }

            // 分享面板
            if ("ShowSharePannel".equals(method)) {

            }

            // 分享
            else if ("Share".equals(method)) {


            }

            // 内置浏览器
            else if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebView.class);
                // The config is URL-decoded here with the one-argument decode, which uses the
                // platform default charset, so the web view screen receives plain text under the
                // "config" extra.
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                context.startActivity(intent);
            }

            // 无参数内置浏览器
            else if ("WebViewWithoutParams".equals(method)) {
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                context.startActivity(intent);
            }

            // 外置浏览器
            else if ("Browser".equals(method)) {
                String url = clickBean.getUrl();
                // An empty URL skips the launch. If no installed app can open the URL,
                // startActivity throws, and the outer catch absorbs it.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.setAction(Intent.ACTION_VIEW);
                    context.startActivity(intent);
                }

            }

            // opneqq
            else if ("OpenQQ".equals(method)) {
                try {
                    // The QQ number from the bean is concatenated into the chat URI. This branch
                    // has its own catch, so a launch failure only prints a stack trace.
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + clickBean.getQq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // wx kefu
            else if ("OpenWxfk".equals(method)) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // The customer-service chat needs the installed WeChat to report at least this API
                // level; older versions only get a toast.
                if (api.getWXAppSupportAPI() >= 0x2800073A) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; //企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";  //客服URL
                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast(context, "微信版本过低，请先升级微信");
                }
            }

            // open fankui
            else if ("OpenFanKui".equals(method)) {
                Intent intent = new Intent(context, FanKuiActivity.class);
                context.startActivity(intent);
            }

            else if ("czVip".equals(method)) {
                // Only an Activity can start the VIP screen for a result, so with any other
                // context nothing happens. Request code 1 returns the result to that activity's
                // onActivityResult.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, CzVipActivity.class);
                    activity.startActivityForResult(intent, 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
