/*
 * Asks the user to confirm account cancellation in a dialog, sends the cancel request, and closes
 * itself in every outcome. Button index 0 sets mBooleanConfirm and calls zhuxiao; any other click,
 * or a dismiss without confirming, finishes the page. On status 0 the stored user id and token
 * become "", an optional URL-decoded message is toasted, and the result carries zhuxiao_status.
 * Other statuses go to RequestFailStausUtil, and a network failure shows a toast.
 */
package com.lz.localgamehrdxl.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lz.localgamehrdxl.interfac.IOnBtnClick;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.DialogUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.JsonUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销账号：弹窗确认后请求注销，成功时清除本地的用户id和token，
 * 以 RESULT_OK 和 zhuxiao_status=true 返回（AccountActivity 转给 PersonalInfoActivity 退出登录）
 */
public class ZhuXiaoActivity extends BaseActivity {

    /**
     * 已点确认注销
     */
    private boolean mBooleanConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.getInstance().showZhuxiaoDialog(this, "注销账号", "注销后将清除该账号的全部数据（包括会员权益），且无法恢复。确定要注销吗？",
                "确认注销", "取消", false, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... params) {
                        // params[0] must equal Integer 0, so an empty params array or any other
                        // value counts as cancel.
                        if (params.length > 0 && Integer.valueOf(0).equals(params[0])) {
                            mBooleanConfirm = true;
                            zhuxiao();
                        } else {
                            finish();
                        }
                    }
                });
        // 弹窗关闭而没有确认注销时，按取消处理
        Dialog dialog = DialogUtil.getInstance().getMyDialog();
        // The dismiss listener is attached only when the dialog held by DialogUtil belongs to this
        // page. With no such dialog there is nothing to wait on, so the page closes at once.
        if (dialog != null && dialog.getOwnerActivity() == this) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // mBooleanConfirm stops a dismiss that follows the confirm click from closing
                    // the page before the request returns. isFinishing avoids a second finish
                    // after a cancel click.
                    if (!mBooleanConfirm && !isFinishing()) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void zhuxiao() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "zhuxiao");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/ZhuXiao.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    finish();
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric status reads as -1 and takes the error branch.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setUserid("");
                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setToken("");
                    String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(ZhuXiaoActivity.this, URLDecoder.decode(msg));
                    }
                    // setResult runs before finish so the caller gets RESULT_OK. On every other
                    // path the result stays at the default RESULT_CANCELED.
                    setResult(RESULT_OK, new Intent().putExtra("zhuxiao_status", true));
                } else {
                    // -7/-8 去登录，其他状态提示 msg
                    RequestFailStausUtil.handlerRequestErrorStatus(ZhuXiaoActivity.this, result, true);
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(ZhuXiaoActivity.this, "请检查当前网络!");
                finish();
            }
        });
    }
}
