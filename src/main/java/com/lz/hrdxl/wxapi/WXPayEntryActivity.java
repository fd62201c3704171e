/*
 * Receives the WeChat SDK's pay callback and, on a successful payment, confirms it with the server
 * before closing. A success response shows a blocking loading dialog. It then polls a query
 * endpoint with the order id taken from the response's extData, using a main-thread Handler and
 * one reusable Runnable. A paid status ends the page and fires the IndexActivity's pending
 * pay-success listener. Any other outcome, including a non-pay response, an error code or a
 * 10-second timeout, ends up in exitPayPage, which dismisses the dialog, cancels pending polls and
 * finishes.
 */
package com.lz.hrdxl.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;

import com.lz.hrdxl.R;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.interfac.IOnPaySuccess;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * SDK handle created in onCreate; handleIntent dispatches the launching intent to onReq or
     * onResp on this activity.
     */
    private IWXAPI iwxapi;
    /**
     * True while a query request is outstanding; cleared in both callbacks so the next tick can
     * send a new query.
     */
    private boolean isCheckPayinfo;
    private Dialog mDialogLoading;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Set once per successful response; every poll measures elapsed time from here.
     */
    private long startCheckTime;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        this.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only type 5 is handled as a payment result, since that branch casts to PayResp; any
        // other response just closes the page.
        if (baseResp.getType() != 5) {
            exitPayPage();
        } else if (baseResp.errCode == 0) {
            createProgressDialog();
            // extData carries the order id sent to the query endpoint; without it there is nothing
            // to poll, so the page closes.
            final String str = ((PayResp) baseResp).extData;
            if (TextUtils.isEmpty(str)) {
                exitPayPage();
                return;
            }
            this.startCheckTime = System.currentTimeMillis();
            // Handler and Runnable are created lazily and reused, so exitPayPage can cancel
            // exactly the Runnable that was posted.
            if (this.mHandler == null) {
                this.mHandler = new Handler(Looper.getMainLooper());
            }
            if (this.mRunnable == null) {
                this.mRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        // Captures the order id of the first successful response; later polls
                        // reuse that id.
                        WXPayEntryActivity.this.startCheckPayResult(str);
                    }
                };
            }
            // The first check runs immediately, and each check schedules the next one itself.
            startCheckPayResult(str);
        } else {
            if (baseResp.errCode == -1) {
                ToastUtils.showShortToast(this, "支付异常，请联系客服");
            } else {
                ToastUtils.showShortToast(this, "支付失败");
            }
            exitPayPage();
        }
    }

    // Polls the order status once per second until it is paid or the check times out
    private void startCheckPayResult(String str) {
        // Timeout example: if the first check starts at t=0, ticks at about 1 s, 2 s and so on
        // keep querying, and the first tick after 10 000 ms has passed shows the toast and exits.
        if (System.currentTimeMillis() - this.startCheckTime > 10000) {
            ToastUtils.showShortToast(this, "未查询到支付信息，请联系客服");
            exitPayPage();
        } else if (this.isCheckPayinfo) {
            // The last query is still in flight: check again on the next tick.
            this.mHandler.postDelayed(this.mRunnable, 1000L);
        } else {
            this.isCheckPayinfo = true;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("orderid", str);
            HttpUtil.getInstance().postFormRequest(this, "https://api.server.example//miniapp/com/vip/pay/wx/queryOrder.ashx", hashMap, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String str2) throws Exception {
                    // Clearing the flag first lets the next tick query again, even when the body
                    // is empty or unpaid.
                    WXPayEntryActivity.this.isCheckPayinfo = false;
                    if (TextUtils.isEmpty(str2)) {
                        return;
                    }
                    JSONObject jSONObject = new JSONObject(str2);
                    // A response without paystatus counts as "0", so it is treated as unpaid and
                    // the already scheduled tick keeps polling.
                    String string = jSONObject.has("paystatus") ? jSONObject.getString("paystatus") : "0";
                    if ("1".equals(string)) {
                        // exitPayPage removes the pending tick, so no further queries run after a
                        // confirmed payment.
                        WXPayEntryActivity.this.exitPayPage();
                        // Looks up the running IndexActivity; if there is none, or no listener is
                        // registered, the payment is still confirmed but nobody is notified.
                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (activity != null) {
                            IndexActivity indexActivity = (IndexActivity) activity;
                            IOnPaySuccess ionpaysuccess = indexActivity.getiOnPaySuccess();
                            if (ionpaysuccess == null) {
                                return;
                            }
                            ionpaysuccess.onSuccess();
                            // Clearing the listener makes each registration fire at most once.
                            indexActivity.setiOnPaySuccess(null);
                        }
                    }
                }

                @Override
                public void requestFailure(Request request, IOException iOException) {
                    WXPayEntryActivity.this.isCheckPayinfo = false;
                }
            });
            // Schedules the next check 1000 ms later.
            this.mHandler.postDelayed(this.mRunnable, 1000L);
        }
    }

    /**
     * The shared exit path. It dismisses the dialog if one was created and removes the queued poll
     * so it cannot run after the activity is gone, then finishes.
     */
    private void exitPayPage() {
        Dialog dialog = this.mDialogLoading;
        if (dialog != null) {
            dialog.dismiss();
        }
        Handler handler = this.mHandler;
        if (handler != null) {
            Runnable runnable = this.mRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        finish();
    }

    private void createProgressDialog() {
        // Width -1 (match parent) and full screen height make the dialog cover the screen. The
        // content view is set after show() so it replaces what AlertDialog installs when shown,
        // and setCancelable(false) keeps Back from hiding it mid-poll.
        this.mDialogLoading = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        this.mDialogLoading.show();
        Window window = this.mDialogLoading.getWindow();
        window.setLayout(-1, ScreenUtils.getScreenHeight(this));
        window.setContentView(R.layout.view_pay_loading);
        this.mDialogLoading.setCancelable(false);
    }
}
