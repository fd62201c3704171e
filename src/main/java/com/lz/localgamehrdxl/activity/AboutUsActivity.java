/*
 * About page: it lays out views with sizes scaled to the screen and shows the installed version
 * name. Clicks on back, version check, support and the record number are sent through one
 * anti-shake click listener. The version check posts to the server and compares the returned
 * version name with the installed one. It shows an update dialog when they differ and a toast when
 * they match. mBooleanIsVersionCheck keeps only one check in flight at a time.
 */
package com.lz.localgamehrdxl.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.VersionCheckBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.ClickUtil;
import com.lz.localgamehrdxl.utils.DialogUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;
import com.lz.lzadutis.utils.ApkFile;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class AboutUsActivity extends BaseActivity {
    /**
     * Record number appended to the company line in the footer text.
     */
    private static final String BeiAnString = "浙ICP备20005722号-19A";
    /**
     * Set when a version request starts and cleared in both callbacks, so repeated taps while a
     * request is pending are ignored.
     */
    private boolean mBooleanIsVersionCheck;
    /**
     * Installed version name read in initView; it stays null if the package lookup fails, and then
     * it never equals the server's name.
     */
    private String mStringVersionName;
    /**
     * One listener shared by every clickable view; it forwards to onPageViewClick, which branches
     * on view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            AboutUsActivity.this.onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_about_us));
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        // Padding enlarges the back icon's touch area without changing the drawn icon size.
        ivBack.setPadding(scaleSize(15.0f), scaleSize(20.0f), scaleSize(15.0f), scaleSize(20.0f));
        ivBack.setOnClickListener(this.mClickListener);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        LayoutParamsUtil.setLinearLayoutParams(ivIcon, scaleSize(90.0f), scaleSize(90.0f), new int[]{0, scaleSize(25.0f), 0, 0});
        ivIcon.setImageResource(R.mipmap.about_us_icon);
        TextView tvAppVersion = findViewById(R.id.tv_app_version);
        LayoutParamsUtil.setLinearLayoutParams(tvAppVersion, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(13.0f), 0, 0});
        try {
            // getPackageInfo can throw when the package is not found; the catch leaves the version
            // label unchanged and the field null.
            this.mStringVersionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            tvAppVersion.setText("V" + this.mStringVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Divider thickness is scaled through the px-based helper, while other sizes go through
        // scaleSize's dp-based one.
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.view_line1), LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizePx2Px(this, 1.5f), new int[]{scaleSize(24.0f), scaleSize(47.0f), scaleSize(24.0f), 0});
        FrameLayout flCheckVersion = findViewById(R.id.fl_check_version);
        LayoutParamsUtil.setLinearLayoutParams(flCheckVersion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(55.0f), new int[]{scaleSize(24.0f), 0, scaleSize(24.0f), 0});
        flCheckVersion.setOnClickListener(this.mClickListener);
        LayoutParamsUtil.setFrameLayoutParams(findViewById(R.id.iv_jt1), scaleSize(7.5f), scaleSize(13.0f), new int[]{0, 0, scaleSize(7.0f), 0});
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.view_line2), LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizePx2Px(this, 1.5f), new int[]{scaleSize(24.0f), 0, scaleSize(24.0f), 0});
        FrameLayout flKefu = findViewById(R.id.fl_kefu);
        LayoutParamsUtil.setLinearLayoutParams(flKefu, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(55.0f), new int[]{scaleSize(24.0f), 0, scaleSize(24.0f), 0});
        flKefu.setOnClickListener(this.mClickListener);
        LayoutParamsUtil.setFrameLayoutParams(findViewById(R.id.iv_jt2), scaleSize(7.5f), scaleSize(13.0f), new int[]{0, 0, scaleSize(7.0f), 0});
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.view_line3), LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizePx2Px(this, 1.5f), new int[]{scaleSize(24.0f), 0, scaleSize(24.0f), 0});
        TextView tvBeian = findViewById(R.id.tv_beian);
        LayoutParamsUtil.setLinearLayoutParams(tvBeian, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, scaleSize(42.0f)});
        tvBeian.setText(SharedPreferencesUtil.getInstance(this).getAppCompany() + "（版权所有）\nAPP备案号：" + BeiAnString);
        tvBeian.setOnClickListener(this.mClickListener);
    }

    private void onPageViewClick(View view) {
        // A true result from the anti-shake check means the click came too soon after a previous
        // one, and it is dropped.
        if (this.mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        // No else here, but the branches below test other ids, so a back tap only finishes the
        // page.
        if (id == R.id.iv_back) {
            finish();
        }
        if (id == R.id.fl_check_version) {
            versionCheck();
        } else if (id == R.id.fl_kefu) {
            // Support opens through WeChat, so the click is rejected with a toast when the WeChat
            // package is not installed.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.tv_beian) {
            // Opens the government record-lookup site through ClickUtil's "Browser" method.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("Browser");
            clickBean.setUrl("https://beian.miit.gov.cn/");
            ClickUtil.click(this, clickBean);
        }
    }

    /**
     * Overrides BaseActivity's versionCheck; the guard flag drops calls while a request is
     * pending.
     */
    @Override
    public void versionCheck() {
        if (this.mBooleanIsVersionCheck) {
            return;
        }
        this.mBooleanIsVersionCheck = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://api.server.example//webservice/base/VersionCheck.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is reset before any early return, so an empty or unparsable body still
                // allows another tap.
                AboutUsActivity.this.mBooleanIsVersionCheck = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VersionCheckBean versionCheckBean = AboutUsActivity.this.mGson.fromJson(result, VersionCheckBean.class);
                if (versionCheckBean == null) {
                    return;
                }
                // Status 0 is success; any other status goes to RequestFailStausUtil with the raw
                // body.
                if (versionCheckBean.getStatus() == 0) {
                    String versionname = versionCheckBean.getVersionname();
                    versionCheckBean.getForceupdate();
                    String note = versionCheckBean.getNote();
                    String url = versionCheckBean.getUrl();
                    String dloadtype = versionCheckBean.getDloadtype();
                    // Example: installed "1.0.2" and server "1.0.2" show the up-to-date toast.
                    // Server "1.0.3", an empty server name or a null installed name open the
                    // update dialog with the server's note, url and download type.
                    if (!TextUtils.isEmpty(versionname) && versionname.equals(AboutUsActivity.this.mStringVersionName)) {
                        ToastUtils.showShortToast(AboutUsActivity.this, "当前已是最新版本");
                        return;
                    } else {
                        DialogUtil.getInstance().showUpdataVersionDialog(AboutUsActivity.this, "1", versionname, note, url, dloadtype);
                        return;
                    }
                }
                RequestFailStausUtil.handlerRequestErrorStatus(AboutUsActivity.this, result);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                AboutUsActivity.this.mBooleanIsVersionCheck = false;
                // Only transport failures reach here; the toast asks the user to check the
                // network.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * Converts a design size given in dp to pixels fitted to the current screen; every layout size
     * on this page goes through it.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }
}
