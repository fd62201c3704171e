/*
 * Builds the personal page and switches it between a logged-in look and a logged-out look, based
 * on a stored WeChat-login flag. initView sizes every view through scaleSize and wires all
 * clickable views to one shared listener, which forwards to onPageViewClick. onResume calls
 * checkUserInfo. When logged in, checkUserInfo fires two HTTP requests whose callbacks fill the
 * VIP card and the header. Logging in needs the agreement checkbox (mBooleanIsCheckBox) to be
 * ticked first. The WeChat result comes back through a callback registered on IndexActivity, and
 * both login and logout end in checkUserInfo(true).
 */
package com.lz.localgamehrdxl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.UserAccountBean;
import com.lz.localgamehrdxl.bean.UserInfoBean;
import com.lz.localgamehrdxl.bean.VipInfoBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.ClickUtil;
import com.lz.localgamehrdxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;
import com.lz.localgamehrdxl.utils.UnicodeUtil;
import com.lz.lzadutis.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in view fields plus one boolean. The login flag itself lives in
 * SharedPreferencesUtil, so other screens see the same value.
 */
public class PersonalInfoActivity extends BaseActivity {

    private ImageView mImageCheckBox;
    private View mViewCheckBoxBg;
    /**
     * Tracks whether the agreement checkbox is ticked. It starts false, is flipped only by the
     * checkbox click, and is forced back to false by checkUserInfo. It must stay in step with the
     * drawables on mViewCheckBoxBg and mImageCheckBox, because login reads only this flag.
     */
    private boolean mBooleanIsCheckBox;
    private LinearLayout mLinearLoginArea;
    private TextView mTextLogin;
    private TextView mTextLogout;
    private ImageView mImageHeadVipIcon;
    private ImageView mImageHead;
    private TextView mTextNickName;
    private TextView mTextLoginDes;
    private FrameLayout mFrameVipInfo;
    private TextView mTextVipInfo;
    /**
     * Read once in initView and used only for the tablet width of the content area.
     */
    private int mIntScreenWidth;
    /**
     * Hidden while logged out, and shown again only after getUserData gets a successful reply.
     */
    private LinearLayout mLinearTopBianJiArea;
    /**
     * Taken from the "share_info" extra and handed on unchanged as "shareInfo" to ActivityShare.
     * It is null when the starting intent carries no such extra.
     */
    private String mStringShareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Must run after setContentView, since every findViewById in it looks up views in that
        // layout.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mStringShareInfo = getIntent().getStringExtra("share_info");
        View top_bg_icon = findViewById(R.id.view_top_bg);
        // Every size goes through scaleSize, so the layout keeps its proportions on any screen.
        // The top background is full width and 240 scaled units tall.
        LayoutParamsUtil.setFrameLayoutParams(top_bg_icon, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(240), null);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        FrameLayout fl_title = findViewById(R.id.fl_title);
        // A top margin equal to the status bar height puts the 70-unit title bar just below the
        // translucent status bar.
        LayoutParamsUtil.setFrameLayoutParams(fl_title, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(70), new int[]{0, statusBarHeight, 0, 0});

        ImageView iv_back = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(iv_back, scaleSize(39.5f), scaleSize(60), null);
        iv_back.setPadding(scaleSize(15), scaleSize(22), scaleSize(15), scaleSize(22));
        iv_back.setOnClickListener(mClickListener);

        ImageView iv_share = findViewById(R.id.iv_share);
        LayoutParamsUtil.setFrameLayoutParams(iv_share, scaleSize(76), ViewGroup.LayoutParams.MATCH_PARENT, null);
        iv_share.setPadding(scaleSize(23), scaleSize(20), scaleSize(23), scaleSize(20));
        iv_share.setOnClickListener(mClickListener);

        FrameLayout fl_content = findViewById(R.id.fl_content);
        // On a tablet the content is narrowed to three quarters of the screen width, for example
        // 1600 px gives (int) (1600 * 0.75f) = 1200 px. Both branches use a top margin of status
        // bar plus title height, so the content starts under the title.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(fl_content, (int) (mIntScreenWidth * 0.75f), ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, statusBarHeight + scaleSize(70), 0, 0});
        } else {
            LayoutParamsUtil.setFrameLayoutParams(fl_content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, statusBarHeight + scaleSize(70), 0, 0});
        }

        FrameLayout fl_head_info = findViewById(R.id.fl_head_info);
        LayoutParamsUtil.setLinearLayoutParams(fl_head_info, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(100), null);
        // The whole header row is clickable, but the click handler ignores it while logged out.
        fl_head_info.setOnClickListener(mClickListener);

        FrameLayout fl_head = findViewById(R.id.fl_head);
        LayoutParamsUtil.setFrameLayoutParams(fl_head, scaleSize(60), scaleSize(60), new int[]{scaleSize(15), 0, 0, 0});

        mImageHead = findViewById(R.id.iv_head);
        int padding = scaleSize(3);
        mImageHead.setPadding(padding, padding, padding, padding);

        mImageHeadVipIcon = findViewById(R.id.iv_head_vip_icon);
        // The negative bottom margin of 4 units makes the VIP badge hang slightly below the avatar
        // frame.
        LayoutParamsUtil.setFrameLayoutParams(mImageHeadVipIcon, scaleSize(17), scaleSize(17), new int[]{0, 0, 0, -scaleSize(4)});

        LinearLayout ll_head_login_info = findViewById(R.id.ll_head_login_info);
        // A left margin of 90 units clears the 60-unit avatar placed at 15 units, leaving a
        // 15-unit gap before the text.
        LayoutParamsUtil.setFrameLayoutParams(ll_head_login_info, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{scaleSize(90), 0, 0, 0});

        mTextNickName = findViewById(R.id.tv_nickname);
        // The right margin keeps the nickname clear of the edit icon and its 34-unit right margin.
        LayoutParamsUtil.setLinearLayoutParams(mTextNickName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, 0, scaleSize(80), 0});

        mTextLoginDes = findViewById(R.id.tv_login_des);
        LayoutParamsUtil.setLinearLayoutParams(mTextLoginDes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(4), 0, 0});

        ImageView iv_bianji = findViewById(R.id.iv_bianji);
        LayoutParamsUtil.setLinearLayoutParams(iv_bianji, scaleSize(13), scaleSize(13.5f), new int[]{scaleSize(5), 0, scaleSize(34), 0});

        mLinearTopBianJiArea = findViewById(R.id.ll_person_info_area);

        mFrameVipInfo = findViewById(R.id.fl_vip_info);
        LayoutParamsUtil.setLinearLayoutParams(mFrameVipInfo, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(62), new int[]{scaleSize(15), 0, scaleSize(15), 0});
        mFrameVipInfo.setOnClickListener(mClickListener);

        mTextVipInfo = findViewById(R.id.tv_vip_info);
        LayoutParamsUtil.setFrameLayoutParams(mTextVipInfo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{scaleSize(32), scaleSize(38), 0, 0});

        TextView tv_open_vip = findViewById(R.id.tv_open_vip);
        LayoutParamsUtil.setFrameLayoutParams(tv_open_vip, scaleSize(69), scaleSize(30), new int[]{0, 0, scaleSize(18), 0});
        // The corner radius is half the 30-unit height, which turns the button background into a
        // pill.
        GradientDrawable open_vip_bg_drawable = new GradientDrawable();
        open_vip_bg_drawable.setColor(Color.parseColor("#d77668"));
        open_vip_bg_drawable.setCornerRadius(scaleSize(15));
        tv_open_vip.setBackground(open_vip_bg_drawable);

        LinearLayout ll_my_result = findViewById(R.id.ll_my_result);
        LayoutParamsUtil.setLinearLayoutParams(ll_my_result, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(80), new int[]{scaleSize(15), scaleSize(9), scaleSize(15), 0});
        ll_my_result.setOnClickListener(mClickListener);
        ImageView iv_icon_my_result = findViewById(R.id.iv_icon_my_result);
        LayoutParamsUtil.setLinearLayoutParams(iv_icon_my_result, scaleSize(28.5f), scaleSize(30), new int[]{scaleSize(19), 0, scaleSize(12), 0});
        ImageView iv_my_result_jr = findViewById(R.id.iv_my_result_jr);
        LayoutParamsUtil.setLinearLayoutParams(iv_my_result_jr, scaleSize(7.5f), scaleSize(13), new int[]{0, 0, scaleSize(15), 0});

        LinearLayout ll_yhxy = findViewById(R.id.ll_yhxy);
        LayoutParamsUtil.setLinearLayoutParams(ll_yhxy, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(52), new int[]{0, scaleSize(15), 0, 0});
        ll_yhxy.setOnClickListener(mClickListener);
        ImageView iv_icon_yhxy = findViewById(R.id.iv_icon_yhxy);
        LayoutParamsUtil.setLinearLayoutParams(iv_icon_yhxy, scaleSize(23), scaleSize(22), new int[]{scaleSize(34), 0, scaleSize(19), 0});
        ImageView iv_yhxy_jr = findViewById(R.id.iv_yhxy_jr);
        LayoutParamsUtil.setLinearLayoutParams(iv_yhxy_jr, scaleSize(7.5f), scaleSize(13), new int[]{0, 0, scaleSize(30), 0});

        LinearLayout ll_yszc = findViewById(R.id.ll_yszc);
        LayoutParamsUtil.setLinearLayoutParams(ll_yszc, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(52), null);
        ll_yszc.setOnClickListener(mClickListener);
        ImageView iv_icon_yszc = findViewById(R.id.iv_icon_yszc);
        LayoutParamsUtil.setLinearLayoutParams(iv_icon_yszc, scaleSize(23), scaleSize(22), new int[]{scaleSize(34), 0, scaleSize(19), 0});
        ImageView iv_yszc_jr = findViewById(R.id.iv_yszc_jr);
        LayoutParamsUtil.setLinearLayoutParams(iv_yszc_jr, scaleSize(7.5f), scaleSize(13), new int[]{0, 0, scaleSize(30), 0});

        LinearLayout ll_yjfk = findViewById(R.id.ll_yjfk);
        LayoutParamsUtil.setLinearLayoutParams(ll_yjfk, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(52), null);
        ll_yjfk.setOnClickListener(mClickListener);
        ImageView iv_icon_yjfk = findViewById(R.id.iv_icon_yjfk);
        LayoutParamsUtil.setLinearLayoutParams(iv_icon_yjfk, scaleSize(23), scaleSize(19), new int[]{scaleSize(34), 0, scaleSize(19), 0});
        ImageView iv_yjfk_jr = findViewById(R.id.iv_yjfk_jr);
        LayoutParamsUtil.setLinearLayoutParams(iv_yjfk_jr, scaleSize(7.5f), scaleSize(13), new int[]{0, 0, scaleSize(30), 0});

        LinearLayout ll_gywm = findViewById(R.id.ll_gywm);
        LayoutParamsUtil.setLinearLayoutParams(ll_gywm, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(52), null);
        ll_gywm.setOnClickListener(mClickListener);
        ImageView iv_icon_gywm = findViewById(R.id.iv_icon_gywm);
        LayoutParamsUtil.setLinearLayoutParams(iv_icon_gywm, scaleSize(23), scaleSize(22), new int[]{scaleSize(34), 0, scaleSize(19), 0});
        ImageView iv_gywm_jr = findViewById(R.id.iv_gywm_jr);
        LayoutParamsUtil.setLinearLayoutParams(iv_gywm_jr, scaleSize(7.5f), scaleSize(13), new int[]{0, 0, scaleSize(30), 0});


        mTextLogout = findViewById(R.id.tv_logout);
        // This is the same pill as the login button, with radius 23 for height 46. It stays hidden
        // until checkUserInfo finds the user logged in.
        LayoutParamsUtil.setFrameLayoutParams(mTextLogout, scaleSize(180), scaleSize(46), new int[]{0, scaleSize(30), 0, scaleSize(30)});
        GradientDrawable logout_bg_drawable = new GradientDrawable();
        logout_bg_drawable.setColor(Color.parseColor("#395881"));
        logout_bg_drawable.setCornerRadius(scaleSize(23));
        mTextLogout.setBackground(logout_bg_drawable);
        mTextLogout.setOnClickListener(mClickListener);

        mLinearLoginArea = findViewById(R.id.ll_login_area);
        mTextLogin = findViewById(R.id.tv_login);
        LayoutParamsUtil.setLinearLayoutParams(mTextLogin, scaleSize(180), scaleSize(46), new int[]{0, scaleSize(30), 0, 0});
        GradientDrawable login_bg_drawable = new GradientDrawable();
        login_bg_drawable.setColor(Color.parseColor("#395881"));
        login_bg_drawable.setCornerRadius(scaleSize(23));
        mTextLogin.setBackground(login_bg_drawable);
        mTextLogin.setOnClickListener(mClickListener);

        LinearLayout ll_yinsi_area = findViewById(R.id.ll_yinsi_area);
        // The negative left margin pulls the agreement row left to offset the checkbox frame's
        // 18-unit left padding.
        LayoutParamsUtil.setLinearLayoutParams(ll_yinsi_area, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(36), new int[]{-scaleSize(10), scaleSize(5), 0, scaleSize(30)});
        FrameLayout fl_yinsi_check_box = findViewById(R.id.fl_yinsi_check_box);
        LayoutParamsUtil.setLinearLayoutParams(fl_yinsi_check_box, scaleSize(42), ViewGroup.LayoutParams.MATCH_PARENT, null);
        // The padding widens the touch area. Of the 42-unit width, 18 + 8 goes to padding, leaving
        // 16 units for the visible circle.
        fl_yinsi_check_box.setPadding(scaleSize(18), scaleSize(10), scaleSize(8), scaleSize(10));

        mViewCheckBoxBg = findViewById(R.id.view_yinsi_check_box);
        mImageCheckBox = findViewById(R.id.iv_yinsi_check_box);
        fl_yinsi_check_box.setOnClickListener(mClickListener);

        TextView tv_yonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        TextView tv_yinsizhengce = findViewById(R.id.tv_yinsizhengce);
        tv_yonghuxieyi.setOnClickListener(mClickListener);
        tv_yinsizhengce.setOnClickListener(mClickListener);

        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds an elastic bounce when the scroll view is pulled past its ends.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * Converts a design size to whole pixels for this screen through ScreenUtils. Sizes with
     * fractions such as 39.5 are accepted because the input is a float.
     */
    private int scaleSize(float originSize) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, originSize);
    }

    /**
     * One listener instance is shared by every clickable view. It funnels all clicks into
     * onPageViewClick, which branches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * 界面点击事件
     */
    private void onPageViewClick(View view) {
        // Any click for which the inherited mAntiShake.check returns true is dropped before the id
        // is examined.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_head_info) {
            // The account screen opens only for a logged-in user. Request code 0 is the one
            // onActivityResult checks for a logout request.
            if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                return;
            }
            startActivityForResult(new Intent(this, AccountActivity.class), 0);
        } else if (id == R.id.ll_my_result) {
            startActivity(new Intent(this, MyResultActivity.class));
        } else if (id == R.id.tv_logout) {
            // The flag is cleared before checkUserInfo(true), so that call takes the logged-out
            // branch and also clears the agreement checkbox.
            SharedPreferencesUtil.getInstance(this).setIsWxLogin(false);
            // 处理登录注销界面显示
            checkUserInfo(true);
        } else if (id == R.id.fl_yinsi_check_box) {
            // Both drawables are rebuilt on every click. Only the one that matches the new state
            // is applied.
            GradientDrawable uncheck_bg_drawable = new GradientDrawable();
            uncheck_bg_drawable.setShape(GradientDrawable.OVAL);
            uncheck_bg_drawable.setStroke(scaleSize(1), Color.parseColor("#258da4"));

            GradientDrawable check_bg_drawable = new GradientDrawable();
            check_bg_drawable.setShape(GradientDrawable.OVAL);
            check_bg_drawable.setColor(Color.parseColor("#258da4"));

            // The flag is read before it is flipped. If the box was ticked it becomes an empty
            // outlined circle; if not, it gets the tick image and a filled circle.
            if (mBooleanIsCheckBox) {
                mViewCheckBoxBg.setBackground(uncheck_bg_drawable);
                mImageCheckBox.setImageDrawable(null);
            } else {
                mImageCheckBox.setImageResource(R.mipmap.g);
                mViewCheckBoxBg.setBackground(check_bg_drawable);
            }
            mBooleanIsCheckBox = !mBooleanIsCheckBox;
        } else if (id == R.id.tv_login) {
            // Login is refused with a toast until the agreement box is ticked.
            if (!mBooleanIsCheckBox) {
                ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
                return;
            }

            // First install check: it looks for the WeChat package name through ApkFile, before
            // any SDK object is created.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }

            // The login result is delivered to IndexActivity, so this screen registers its
            // callback there. If IndexActivity is not alive, the request is still sent but nothing
            // here reacts to the result.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(final UserAccountBean userAccountBean) {
                        // On success the login flag is stored first, so checkUserInfo(true) then
                        // takes the logged-in branch and loads VIP and user data.
                        SharedPreferencesUtil.getInstance(PersonalInfoActivity.this).setIsWxLogin(true);

                        checkUserInfo(true);
                    }
                });
            }

            // The app id is registered with the SDK before sendReq, which requires the app to be
            // registered.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            // 将应用的appId注册到微信
            wxapi.registerApp("YOUR_WX_APP_ID");
            // Second install check, this time through the WeChat SDK itself. The same toast is
            // shown if it fails.
            boolean isInstallWx = wxapi.isWXAppInstalled();
            if (!isInstallWx) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            // 发送授权登录信息
            SendAuth.Req req = new SendAuth.Req();
            // 用于获取用户信息
            req.scope = "snsapi_userinfo";
            // The state string travels with the request and is returned with WeChat's response, so
            // the receiver can match the response to this login request.
            req.state = "wechat_sdk_login";
            wxapi.sendReq(req);
        } else if (id == R.id.tv_yonghuxieyi || id == R.id.ll_yhxy) {
            // The inline agreement link and the menu row share this branch. A ClickBean with
            // method "WebViewWithoutParams" and a JSON config holding a local asset URL is
            // dispatched through ClickUtil. The JSONException can only come from config.put.
            try {
                ClickBean clickBean3 = new ClickBean();
                JSONObject config = new JSONObject();
                clickBean3.setMethod("WebViewWithoutParams");
                config.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean3.setConfig(config.toString());
                ClickUtil.click(this, clickBean3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yinsizhengce || id == R.id.ll_yszc) {
            // Same dispatch as the agreement page, pointing at the privacy asset instead.
            try {
                ClickBean clickBean3 = new ClickBean();
                JSONObject config = new JSONObject();
                clickBean3.setMethod("WebViewWithoutParams");
                config.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean3.setConfig(config.toString());
                ClickUtil.click(this, clickBean3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fl_vip_info) {
            // The VIP card and the feedback row dispatch by method name only, with no config set
            // on the ClickBean.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.ll_yjfk) {
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.ll_gywm) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.iv_share) {
            // Passes the share text received at start-up. overridePendingTransition(0, ...) gives
            // no enter animation and uses bottom_silent for the outgoing screen.
            Intent intent = new Intent(this, ActivityShare.class);
            intent.putExtra("shareInfo", mStringShareInfo);
            startActivity(intent);
            overridePendingTransition(0, R.anim.bottom_silent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen. Passing false keeps a ticked agreement box ticked
        // while the user stays logged out.
        PersonalInfoActivity.this.versionCheck();
        checkUserInfo(false);
    }

    /**
     * 检查个人信息数据，按登录状态刷新界面显示
     */
    public void checkUserInfo(boolean isZhuXIaoLogin) {
        if (SharedPreferencesUtil.getInstance(PersonalInfoActivity.this).getIsWxLogin()) {
            // 登录后无需登录区域，显示注销登录按钮
            mLinearLoginArea.setVisibility(View.GONE);
            mTextLogout.setVisibility(View.VISIBLE);
            // 取消隐私协议的选中按钮
            GradientDrawable uncheck_bg_drawable = new GradientDrawable();
            uncheck_bg_drawable.setShape(GradientDrawable.OVAL);
            uncheck_bg_drawable.setStroke(scaleSize(1), Color.parseColor("#258da4"));
            mViewCheckBoxBg.setBackground(uncheck_bg_drawable);
            mImageCheckBox.setImageDrawable(null);
            mBooleanIsCheckBox = false;

            // 获取用户vip信息
            getUserVipData();
            // 获取用户信息
            getUserData();
        } else {
            // 更换成未登录的VIP背景
            mFrameVipInfo.setBackgroundResource(R.mipmap.vip_2);
            // 设置成默认头像及未登录的vip图标，隐藏个人信息区域
            mImageHead.setImageResource(R.mipmap.tx_mr);
            mImageHeadVipIcon.setImageResource(R.mipmap.v1);
            mLinearTopBianJiArea.setVisibility(View.GONE);
            mTextNickName.setText("未登录");
            mTextLoginDes.setText("登录体验更顺畅");
            mTextVipInfo.setText("暂未开通会员");

            // 显示未登录的登录区域
            mLinearLoginArea.setVisibility(View.VISIBLE);
            if (isZhuXIaoLogin) {
                mImageCheckBox.setImageDrawable(null);
                // 取消隐私协议的选中按钮
                GradientDrawable uncheck_bg_drawable = new GradientDrawable();
                uncheck_bg_drawable.setShape(GradientDrawable.OVAL);
                uncheck_bg_drawable.setStroke(scaleSize(1), Color.parseColor("#258da4"));
                mViewCheckBoxBg.setBackground(uncheck_bg_drawable);
                mBooleanIsCheckBox = false;
            }
            mTextLogout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户vip信息
     */
    private void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        // Form POST with action "getUserVipInfo". The callback runs the success or failure method
        // of HttpUtil.DataCallBack.
        HttpUtil.getInstance().postFormRequest(PersonalInfoActivity.this, "https://app.service-host.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply leaves the VIP card as it currently is.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                int status2 = vipInfoBean.getStatus();
                // A status of 0 means success. Any other status passes the raw reply to
                // RequestFailStausUtil.
                if (status2 == 0) {
                    String isVip = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. A null or any other value stores
                    // false, and the same test picks the card look below.
                    SharedPreferencesUtil.getInstance(PersonalInfoActivity.this).setIsVip("1".equals(isVip));
                    if ("1".equals(isVip)) {
                        // 更换成会员的vip图标
                        mImageHeadVipIcon.setImageResource(R.mipmap.v2);
                        String expire_date = vipInfoBean.getExpire_date();
                        mTextVipInfo.setText("到期时间: " + expire_date);
                        mFrameVipInfo.setBackgroundResource(R.mipmap.vip_1);
                    } else {
                        // 更换成非会员的vip图标
                        mImageHeadVipIcon.setImageResource(R.mipmap.v1);
                        mTextVipInfo.setText("暂未开通会员");
                        mFrameVipInfo.setBackgroundResource(R.mipmap.vip_2);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(PersonalInfoActivity.this, result);
                }
            }

            // A network failure changes nothing, so the card keeps what checkUserInfo last showed.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        // Form POST with action "getUserInfo". It follows the same status-0 and empty-reply rules
        // as the VIP request.
        HttpUtil.getInstance().postFormRequest(PersonalInfoActivity.this, "https://app.service-host.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                int status = userInfoBean.getStatus();
                if (status == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The avatar URL arrives URL-encoded and is decoded before Glide loads it
                        // as a circle. An empty URL keeps the current image.
                        GlideUtil.loadCircleBitmap(PersonalInfoActivity.this, mImageHead, URLDecoder.decode(headurl));
                    }
                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname is URL-decoded, then its Unicode escapes are converted by
                        // UnicodeUtil. An empty nickname keeps the previous text.
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                    mTextLoginDes.setText("畅玩数字 解锁超能力");
                    // The edit area appears only after a successful reply. A failed or empty reply
                    // leaves it hidden.
                    mLinearTopBianJiArea.setVisibility(View.VISIBLE);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(PersonalInfoActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, including a plain back press from the account
        // screen.
        if (data == null) return;

        // Only results from the account screen (request code 0) that come back RESULT_OK are
        // handled. A true "zhuxiao_status" extra triggers logout.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            boolean zhuxiao_status = data.getBooleanExtra("zhuxiao_status", false);
            if (zhuxiao_status) {
                if (mTextLogout == null) return;
                // The click runs the same logout path that is wired to the logout button's
                // listener.
                mTextLogout.performClick();
            }
        }
    }
}
