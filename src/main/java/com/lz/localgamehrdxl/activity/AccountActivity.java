package com.lz.localgamehrdxl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.UserInfoBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

public class AccountActivity extends BaseActivity {
    private EditText mEditNickName;
    private ImageView mImageHead;
    private TextView mTextUserid;
    /**
     * Fields from the server response, URL-decoded before use; the bind value is only checked for
     * presence and never displayed.
     */
    private String mStringHeadUrl;
    private String mStringNickName;
    private String mStringBindWx;
    /**
     * Read from SharedPreferences in initView and shown as is, without decoding.
     */
    private String mStringUserid;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            AccountActivity.this.onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_about_us));
        StatusBarUtils.setStatusBarFontColor(this, true);
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        LayoutParamsUtil.setFrameLayoutParams(rlBack, scaleSize(45.0f), scaleSize(50.0f), null);
        rlBack.setOnClickListener(this.mClickListener);
        ImageView ivBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setRelativeLayoutParams(ivBack, scaleSize(9.5f), scaleSize(16.0f), null);
        LinearLayout llContent = findViewById(R.id.ll_content);
        LayoutParamsUtil.setLinearLayoutParams(llContent, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{scaleSize(17.0f), 0, scaleSize(17.0f), 0});
        // Top padding plus a rounded #eeeeed background turn the content block into a grey card.
        llContent.setPadding(0, scaleSize(10.0f), 0, 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#eeeeed"));
        gradientDrawable.setCornerRadius(scaleSize(6.0f));
        llContent.setBackground(gradientDrawable);
        this.mStringUserid = SharedPreferencesUtil.getInstance(this).getUserid();
        // No stored user id means there is nothing to show: the page finishes before binding the
        // remaining views or starting the request.
        if (TextUtils.isEmpty(this.mStringUserid)) {
            finish();
            return;
        }
        LinearLayout llHeadContent = findViewById(R.id.ll_head_content);
        LayoutParamsUtil.setLinearLayoutParams(llHeadContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58.0f), null);
        llHeadContent.setPadding(scaleSize(17.0f), 0, 0, 0);
        this.mImageHead = findViewById(R.id.iv_head);
        LayoutParamsUtil.setLinearLayoutParams(this.mImageHead, scaleSize(50.0f), scaleSize(50.0f), new int[]{0, 0, scaleSize(13.0f), 0});
        LinearLayout llUseridContent = findViewById(R.id.ll_userid_content);
        LayoutParamsUtil.setLinearLayoutParams(llUseridContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58.0f), null);
        llUseridContent.setPadding(scaleSize(17.0f), 0, 0, 0);
        this.mTextUserid = findViewById(R.id.tv_userid);
        LayoutParamsUtil.setLinearLayoutParams(this.mTextUserid, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, scaleSize(20.0f), 0});
        LinearLayout llNicknameContent = findViewById(R.id.ll_nickname_content);
        LayoutParamsUtil.setLinearLayoutParams(llNicknameContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58.0f), null);
        llNicknameContent.setPadding(scaleSize(17.0f), 0, 0, 0);
        this.mEditNickName = findViewById(R.id.et_nickname);
        LayoutParamsUtil.setLinearLayoutParams(this.mEditNickName, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, scaleSize(20.0f), 0});
        LinearLayout llZhuxiao = findViewById(R.id.ll_zhuxiao);
        LayoutParamsUtil.setLinearLayoutParams(llZhuxiao, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58.0f), null);
        llZhuxiao.setPadding(scaleSize(17.0f), 0, 0, 0);
        llZhuxiao.setOnClickListener(this.mClickListener);
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.tv_jt), scaleSize(7.5f), scaleSize(13.0f), new int[]{scaleSize(13.0f), 0, scaleSize(20.0f), 0});
        // Runs last, after all views are bound, because initData writes into mImageHead,
        // mTextUserid and mEditNickName.
        getData();
    }

    private void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://api.server.example//webservice/account/UserInfo.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = AccountActivity.this.mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean == null) {
                    return;
                }
                if (userInfoBean.getStatus() == 0) {
                    AccountActivity.this.mStringHeadUrl = userInfoBean.getHeadurl();
                    AccountActivity.this.mStringNickName = userInfoBean.getNickname();
                    AccountActivity.this.mStringBindWx = userInfoBean.getBindwx();
                    // If any of the three fields is empty, the page closes instead of showing a
                    // partial profile.
                    if (TextUtils.isEmpty(AccountActivity.this.mStringBindWx) || TextUtils.isEmpty(AccountActivity.this.mStringNickName) || TextUtils.isEmpty(AccountActivity.this.mStringHeadUrl)) {
                        AccountActivity.this.finish();
                        return;
                    }
                    // Decoding turns %XX sequences and '+' into characters, e.g. "a%20b+c" becomes
                    // "a b c".
                    AccountActivity.this.mStringNickName = URLDecoder.decode(AccountActivity.this.mStringNickName);
                    AccountActivity.this.mStringHeadUrl = URLDecoder.decode(AccountActivity.this.mStringHeadUrl);
                    AccountActivity.this.mStringBindWx = URLDecoder.decode(AccountActivity.this.mStringBindWx);
                    AccountActivity.this.initData();
                    return;
                }
                // A non-zero status is passed to RequestFailStausUtil together with the raw body.
                RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
            }

            // A network failure is ignored, so the page stays open with its views unfilled.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    private void initData() {
        GlideUtil.loadCircleBitmap(this, this.mImageHead, this.mStringHeadUrl);
        this.mTextUserid.setText(this.mStringUserid);
        this.mEditNickName.setText(unicodeToString(this.mStringNickName));
    }

    /**
     * Turns literal backslash-u escapes into characters and returns "" for null or empty input.
     */
    private String unicodeToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))").matcher(str);
        while (matcher.find()) {
            // At most four hex digits means at most 0xFFFF, which always fits a char.
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            // replace swaps every copy of this escape at once; later matches on the unchanged
            // matcher input then find nothing left to replace, which does no harm.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    private void onPageViewClick(View view) {
        if (this.mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.ll_zhuxiao) {
            // Request code 0 is the code that onActivityResult checks for.
            startActivityForResult(new Intent(this, ZhuXiaoActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for request 0 with RESULT_OK and a true "zhuxiao_status" extra; any other
        // result leaves the page open.
        if (data == null || requestCode != 0 || resultCode != RESULT_OK || !data.getBooleanExtra("zhuxiao_status", false)) {
            return;
        }
        // Passes the same flag up to this activity's caller, then closes, so the deregistration
        // outcome travels one level further back.
        Intent intent = new Intent();
        intent.putExtra("zhuxiao_status", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
