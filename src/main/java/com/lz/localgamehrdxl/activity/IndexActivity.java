/*
 * Runs the app's home screen from launch to picking a game. onCreate builds the layout, and a
 * privacy-consent dialog chain must be accepted before doAfterYinsi starts the ad SDKs and fetches
 * the remote app config. The config reply rewrites the cached ad play plan, shows or skips a
 * full-screen splash ad, and always ends in loadUser. A successful login sets mBoolenLoadSuccess,
 * which every card click and the onResume refresh wait for; it then loads the profile, the VIP
 * flag, the lock overlays, the best times and the per-mode tl settings. Game cards go through
 * LockUtil, and the same launch Runnable is kept in case a VIP purchase comes back through
 * onActivityResult.
 */
package com.lz.localgamehrdxl.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.LockPointBean;
import com.lz.localgamehrdxl.bean.StartAppConfigBean;
import com.lz.localgamehrdxl.bean.TiliBean;
import com.lz.localgamehrdxl.bean.TjPointBean;
import com.lz.localgamehrdxl.bean.UserAccountBean;
import com.lz.localgamehrdxl.bean.UserInfoBean;
import com.lz.localgamehrdxl.bean.VipInfoBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.interfac.IOnBtnClick;
import com.lz.localgamehrdxl.interfac.IOnPaySuccess;
import com.lz.localgamehrdxl.interfac.IOnSuccess;
import com.lz.localgamehrdxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamehrdxl.utils.ApkFile;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.ClickUtil;
import com.lz.localgamehrdxl.utils.DialogUtil;
import com.lz.localgamehrdxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.JsonUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.LockUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ResultUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.TimeFormatUtil;
import com.lz.localgamehrdxl.utils.ToastUtils;
import com.lz.localgamehrdxl.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a ProcessLifecycleOwner observer once the config request succeeds, so the ON_START
 * and ON_STOP handlers below follow the whole app's foreground state rather than only this screen.
 */
public class IndexActivity extends BaseActivity implements LifecycleObserver {

    /**
     * Holds the splash ad view while it plays; hideSpalshAd empties it once the fade-out animation
     * ends.
     */
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * Overlay that covers the home page at launch; it is set to GONE after the splash_out
     * animation, whatever way the splash ends.
     */
    private LinearLayout mLinearSplash;

    /**
     * One listener shared by the avatar, the VIP button and all five game cards; every click is
     * routed to onPageViewClick, which dispatches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id and
        // resizes it.
        setContentView(R.layout.activity_index);
        initView();
    }

    private ImageView mImageHead;
    private ImageView mImageHeadVipIcon;
    /**
     * Screen size cached once in initView; the width sizes the splash ad, the tablet column and
     * the activation image.
     */
    private int mIntScreenHeight;
    private int mIntScreenWidth;

    /**
     * Becomes true only when loadUser gets status 0. Until then avatar, VIP and card clicks return
     * early, and onResume shows the default avatar and the v1 icon.
     */
    private boolean mBoolenLoadSuccess;

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // canVercheck stays false until hideSpalshAd has run, so no version check happens while
        // the splash overlay is up; after that every resume checks again.
        if (canVercheck) {
            versionCheck();
        }
        if (mBoolenLoadSuccess) {
            // WeChat-logged-in users get a fresh profile and VIP query, and the VIP reply
            // refreshes the lock overlays. Guests only have the overlays recomputed.
            if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                getUserData();
                getUserVipData();
            } else {
                checkUnLockStatus();
            }
        } else {
            mImageHeadVipIcon.setImageResource(R.mipmap.v1);
            mImageHead.setImageResource(R.mipmap.tx_mr);
        }
        if (mBoolenLoadSuccess) {
            // Best times are read again so that a record set in a game screen shows when the user
            // comes back here.
            resumeResult();
        }
    }

    private void initView() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // Splash ad height is the screen height plus the status bar height, e.g. 2340 + 80 = 2420
        // px.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this)+statusBarHeight;
        findViewById(R.id.ll_main_page).setPadding(0,statusBarHeight,0,0);
        SharedPreferencesUtil.getInstance(this).setNewVerison("");
        //首次进入时间
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis() + "");
            // 首次安装时的版本号，LockUtil 以此区分旧版本用户
            try {
                SharedPreferencesUtil.getInstance(this).setInstallVerisonCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        //应用启动次数
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes() + 1;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);
        //开屏广告相关
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        // All sizes go through scaleSize, so they are written in dp and converted to pixels;
        // ORIGINNAL_SIZE keeps the size that the layout gives.
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.iv_splash_icon1),scaleSize(173),scaleSize(157),null);
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.iv_splash_icon2),scaleSize(146),scaleSize(48.5f),null);
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.fl_top_title),LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(74),null);

        FrameLayout frameHead = findViewById(R.id.fl_head);
        LayoutParamsUtil.setFrameLayoutParams(frameHead,scaleSize(50),scaleSize(50),new int[]{scaleSize(23),0,0,0});
        frameHead.setOnClickListener(mClickListener);
        mImageHead = findViewById(R.id.iv_head);
        int padHead = scaleSize(3);
        mImageHead.setPadding(padHead,padHead,padHead,padHead);
        mImageHeadVipIcon = findViewById(R.id.iv_head_vip_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImageHeadVipIcon,scaleSize(19),scaleSize(19),new int[]{0,0,0,-scaleSize(4)});

        ImageView imageHeadCz = findViewById(R.id.iv_head_czvip);
        LayoutParamsUtil.setFrameLayoutParams(imageHeadCz,scaleSize(100),scaleSize(50),null);
        // The padding shrinks the drawn icon inside a 100 x 50 touch area: 100 - 2*28 leaves 44
        // wide and 50 - 2*18.25 leaves 13.5 tall, in scaled units.
        int padCzImageHead = scaleSize(28);
        int padCzImageHeadV = scaleSize(18.25f);
        imageHeadCz.setPadding(padCzImageHead,padCzImageHeadV,padCzImageHead,padCzImageHeadV);
        imageHeadCz.setOnClickListener(mClickListener);

        FrameLayout container = findViewById(R.id.fl_index_content);
        // On tablets the content column is 75% of the screen width, e.g. 2048 px gives 1536 px;
        // phones keep the width from the layout.
        if(ScreenUtils.isPad(this)){
            int width = (int) (mIntScreenWidth*0.75f);
            LayoutParamsUtil.setLinearLayoutParams(container,width,LayoutParamsUtil.ORIGINNAL_SIZE,null);
        }

        ImageView ivlogo = findViewById(R.id.iv_logo);
        LayoutParamsUtil.setLinearLayoutParams(ivlogo,scaleSize(146),scaleSize(29),new int[]{0,scaleSize(30),0,0});

        FrameLayout frame = findViewById(R.id.fl_szhrd_content);
        LayoutParamsUtil.setLinearLayoutParams(frame,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(170),new int[]{scaleSize(15),scaleSize(35),scaleSize(15),0});

        // Rounded card backgrounds are built in code so the corner radius follows the same
        // scaleSize conversion as the rest of the layout.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#395881"));
        drawable.setCornerRadius(scaleSize(5));
        frame.setBackground(drawable);
        frame.setOnClickListener(mClickListener);

        ImageView ivszhrd = findViewById(R.id.iv_szhrd_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivszhrd,scaleSize(345),scaleSize(170),null);

        LinearLayout linearBestTimeNum = findViewById(R.id.ll_szhrd_text_container);
        LayoutParamsUtil.setFrameLayoutParams(linearBestTimeNum,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,scaleSize(42),0,0});

        LinearLayout linearBestTime = findViewById(R.id.ll_szhrd_best_time);
        LayoutParamsUtil.setFrameLayoutParams(linearBestTime,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,scaleSize(80),0,0});
        ImageView imageBestTime = findViewById(R.id.iv_szhrd_time);
        LayoutParamsUtil.setLinearLayoutParams(imageBestTime,scaleSize(14.5f),scaleSize(14.5f),null);

        // Kept as a field because resumeResult rewrites this text on every resume and after login.
        mTextSzhrdBestTime = findViewById(R.id.tv_szhrd_best_time);
        LayoutParamsUtil.setLinearLayoutParams(mTextSzhrdBestTime,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{scaleSize(3),0,0,0});
        TextView szhrdStart = findViewById(R.id.tv_szhrd_start);
        LayoutParamsUtil.setFrameLayoutParams(szhrdStart,scaleSize(110),scaleSize(40),new int[]{0,scaleSize(109),0,0});

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(Color.parseColor("#d77668"));
        drawable1.setCornerRadius(scaleSize(20));
        szhrdStart.setBackground(drawable1);


        LinearLayout linearOtherContent = findViewById(R.id.ll_other_hrd_content);
        LayoutParamsUtil.setLinearLayoutParams(linearOtherContent,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(392),new int[]{scaleSize(15),scaleSize(11),scaleSize(15),0});

        // The four lockable modes (sk, sc, zm, mw) share one card layout. Their lock overlays and
        // best-time texts are kept as fields because checkUnLockStatus and resumeResult update
        // them later.
        LinearLayout skcontent = findViewById(R.id.ll_skhrd_content);
        FrameLayout skframe = findViewById(R.id.fl_skhrd);
        mFrameSkhrdLock = findViewById(R.id.fl_skhrd_lock);
        ImageView skivLock = findViewById(R.id.iv_skhrd_lock);
        ImageView skivTime = findViewById(R.id.iv_skhrd_time);
        mTextSkhrdBestTime = findViewById(R.id.tv_skhrd_best_time);

        setOtherHrdParams(skcontent,skframe,mFrameSkhrdLock,skivTime,skivLock);

        LinearLayout schcontent = findViewById(R.id.ll_schrd_content);
        FrameLayout schframe = findViewById(R.id.fl_schrd);
        mFrameSchrdLock = findViewById(R.id.fl_schrd_lock);
        ImageView schivLock = findViewById(R.id.iv_schrd_lock);
        ImageView schivTime = findViewById(R.id.iv_schrd_time);
        mTextSchrdBestTime = findViewById(R.id.tv_schrd_best_time);

        setOtherHrdParams(schcontent,schframe,mFrameSchrdLock,schivTime,schivLock);

        LinearLayout zmcontent = findViewById(R.id.ll_zmhrd_content);
        FrameLayout zmframe = findViewById(R.id.fl_zmhrd);
        mFrameZmhrdLock = findViewById(R.id.fl_zmhrd_lock);
        ImageView zmivLock = findViewById(R.id.iv_zmhrd_lock);
        ImageView zmivTime = findViewById(R.id.iv_zmhrd_time);
        mTextZmhrdBestTime = findViewById(R.id.tv_zmhrd_best_time);

        setOtherHrdParams(zmcontent,zmframe,mFrameZmhrdLock,zmivTime,zmivLock);

        LinearLayout mwcontent = findViewById(R.id.ll_mwhrd_content);
        FrameLayout mwframe = findViewById(R.id.fl_mwhrd);
        mFrameMwhrdLock = findViewById(R.id.fl_mwhrd_lock);
        ImageView mwivLock = findViewById(R.id.iv_mwhrd_lock);
        ImageView mwivTime = findViewById(R.id.iv_mwhrd_time);
        mTextMwhrdBestTime = findViewById(R.id.tv_mwhrd_best_time);

        setOtherHrdParams(mwcontent,mwframe,mFrameMwhrdLock,mwivTime,mwivLock);

        View mViewBottomScroll = findViewById(R.id.view_scroll_bottom);
        LayoutParamsUtil.setLinearLayoutParams(mViewBottomScroll,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(20),null);

        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds over-scroll bounce to the page's ScrollView.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // Startup does not continue until privacy consent is given. When the stored flag says the
        // dialog was already shown, startup goes straight on.
        if (!SharedPreferencesUtil.getInstance(this).getHasShowysxy()) {
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    // objects[0] carries the chosen button: 0 accepts and continues startup, and 1
                    // declines and opens a follow-up dialog.
                    if (0==(int)objects[0]) {
                        doAfterYinsi();
                    } else if (1 == (int)objects[0]) {
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                if (0==(int)objects[0]) {
                                    doAfterYinsi();
                                } else if (1 == (int)objects[0]) {
                                    // Third and last dialog: only 0 continues. Any other choice
                                    // leaves startup stopped here, with no ad init, no config
                                    // request and no login.
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objects) {
                                            if (0 == (int)objects[0]) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            doAfterYinsi();
        }
    }

    /**
     * Applies the shared look to a lockable card: a rounded light background and the click
     * listener on the container (content), a 98 x 98 thumbnail frame, a
     * rounded tinted lock overlay, and fixed sizes for the lock and clock icons.
     */
    private void setOtherHrdParams(LinearLayout content, FrameLayout frame, FrameLayout lockFrame, ImageView ivtime, ImageView ivlock) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#eeeeed"));
        drawable.setCornerRadius(scaleSize(5));
        content.setBackground(drawable);
        content.setOnClickListener(mClickListener);

        LayoutParamsUtil.setLinearLayoutParams(frame,scaleSize(98),scaleSize(98),null);
        GradientDrawable drawableLock = new GradientDrawable();
        drawableLock.setColor(Color.parseColor("#BF395881"));
        drawableLock.setCornerRadius(scaleSize(5));
        lockFrame.setBackground(drawableLock);
        LayoutParamsUtil.setFrameLayoutParams(ivlock, scaleSize(28),scaleSize(32),null);
        LayoutParamsUtil.setLinearLayoutParams(ivtime, scaleSize(14.5f),scaleSize(14.5f),new int[]{0,0,scaleSize(3),0});
    }

    /**
     * Runs only after consent. It stores ANDROID_ID, initialises the ad SDKs, then calls
     * getAppConfig. Ad init comes first so the SDKs are ready before the config reply asks for the
     * splash ad.
     */
    private void doAfterYinsi() {
        SharedPreferencesUtil.getInstance(this).setAnZhuoid(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
        //初始化广告
        AdAndOcpcInitUtil.initAdSdks(this);
        getAppConfig();
    }

    /**
     * Action to run when a VIP purchase reports success in onActivityResult. Each lockable card
     * click replaces it with its own game launch, the header VIP button clears it, and it is
     * dropped after one run.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Splash ad height worked out in initView (screen height plus status bar height).
     */
    private int mIntKpAdHeight;
    /**
     * Both come from the config reply and stay null until a status 0 config arrives; the share
     * text is passed to PersonalInfoActivity as share_info.
     */
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    /**
     * Returns the tracking point whose URL-decoded tjpath equals url exactly and whose tjid is not
     * empty. It returns null before the config has loaded, for an empty url, or when AppManager
     * has no top activity.
     */
    public TjPointBean getTjPointBnea(String url) {
        if (null != mListTjBeans && mListTjBeans.size()> 0) {
            if (!TextUtils.isEmpty(url)) {
                Activity acti =  AppManager.getInstance().getTopActivity();
                if(null == acti){
                    return null;
                }
                if (!TextUtils.isEmpty(acti.getClass().getSimpleName())) {
                    for (TjPointBean bean : mListTjBeans) {
                        String tjid = bean.getTjid();
                        String path = bean.getTjpath();
                        if (!TextUtils.isEmpty(tjid) && !TextUtils.isEmpty(path)) {
                            String decode = URLDecoder.decode(path);
                            if (url.equals(decode)) {
                                return bean;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first lock point whose scene matches. A locktype of "2" is changed to "1" on the
     * stored bean itself, so this and every later lookup see "1".
     */
    public LockPointBean getUnLockBean(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (null != mListLockBeans && mListLockBeans.size() > 0) {
                for (LockPointBean bean : mListLockBeans) {
                    if (scene.equals(bean.getScene())) {
                        String locktype = bean.getLocktype();
                        if ("2".equals(locktype)) {
                            bean.setLocktype("1");
                        }
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches the remote app config. Every path ends in loadUser: an empty reply, an unparsable
     * reply, a non-zero status, a network failure or success. The splash is hidden on every path
     * except the ad path, where the ad callbacks hide it.
     */
    private void getAppConfig() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getAppConfig");

        HttpUtil.getInstance().postFormRequest(this, "https://app.example/" + "/webservice/config/appConfig.ashx", map,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // With no config there is no splash ad, so the overlay is dropped at once
                        // and login goes ahead.
                        if (TextUtils.isEmpty(result)) {
                            hideSpalshAd();
                            loadUser();
                            return;
                        }
                        StartAppConfigBean configBean = mGson.fromJson(result, StartAppConfigBean.class);
                        if (null == configBean) {
                            hideSpalshAd();
                            loadUser();
                            return;
                        }
                        // Status 0 is the only case that updates the ad plan, the lock and
                        // tracking lists, and the splash cooldown.
                        if (configBean.getStatus() == 0) {
                            String aw_plat_cfg = configBean.getAw_plat_cfg();
                            String kp_plat_cfg = configBean.getKp_plat_cfg();
                            String qp_plat_cfg = configBean.getQp_plat_cfg();
                            String cp_plat_cfg = configBean.getCp_plat_cfg();
                            String csj_aw_codeid = configBean.getCsj_aw_codeid();
                            String csj_kp_codeid = configBean.getCsj_kp_codeid();
                            String csj_qp_codeid = configBean.getCsj_qp_codeid();
                            String csj_cp_codeid = configBean.getCsj_cp_codeid();
                            String gdt_aw_codeid = configBean.getGdt_aw_codeid();
                            String gdt_kp_codeid = configBean.getGdt_kp_codeid();
                            String gdt_qp_codeid = configBean.getGdt_qp_codeid();
                            String gdt_cp_codeid = configBean.getGdt_cp_codeid();
                            String csj_xxl_codeid = configBean.getCsj_xxl_codeid();

                            // Kept in memory for getTjPointBnea, getUnLockBean, startMainPage and
                            // the public getters; they stay null if this request never succeeds.
                            mListTjBeans = configBean.getTj_points();
                            mListLockBeans = configBean.getLocked_points();
                            force_active = configBean.getForce_active();
                            mStringShow_pay_confirm = configBean.getShow_pay_confirm();
                            mStringShareInfo = configBean.getShare_text();

                            // TextUtils.isEmpty covers null as well, so a missing xxl code id is
                            // stored as an empty string rather than null.
                            if (TextUtils.isEmpty(csj_xxl_codeid)) {
                                csj_xxl_codeid = "";
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);

                            // The splash cooldown in seconds, and the process-wide observer,
                            // together make onAppForeground show SplashActivity again after a long
                            // enough time away.
                            mLongSplashCdSec = configBean.getKp_cd_sec();
                            ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);

                            // Reward ad plan, stored as type jl. Example: the decoded config
                            // [{"plat":"csj","cnt":3},{"plat":"x","cnt":1}] filters to
                            // [{"plat":"csj","cnt":3}]. If that differs from the stored copy,
                            // every cached jl entry is removed and one bean is added with
                            // plat_csj, target 3 and played 0; the x entry is skipped.
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                JSONArray awArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));

                                // Only entries whose plat is csj, gdt or lz are kept for the
                                // change check, so a change limited to other plats does not
                                // rebuild the plan.
                                JSONArray hdArray = new JSONArray();
                                for (int i = 0; i < awArray.length(); i++) {
                                    JSONObject object = awArray.getJSONObject(i);
                                    String plat = "";
                                    if (object.has("plat")) {
                                        plat = object.getString("plat");
                                    }
                                    if ("csj".equals(plat) || "gdt".equals(plat)||"lz".equals(plat)) {
                                        hdArray.put(object);
                                    }
                                }
                                String filteredPlatAwStr = hdArray.toString();
                                //配置变化时再重新配置
                                String adShowPlatAwStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                                // The plan is rebuilt only when the filtered config differs from
                                // the last stored one, so play counts kept in the cached plan
                                // survive launches with the same config.
                                if (TextUtils.isEmpty(adShowPlatAwStr) || !adShowPlatAwStr.equals(filteredPlatAwStr)) {
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(filteredPlatAwStr);
                                    String configStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                                    ArrayList<AdPlayDetailBean> detailBeans;
                                    if (TextUtils.isEmpty(configStr)) {
                                        detailBeans = new ArrayList<>();
                                    } else {
                                        // All four ad types share one cached JSON list, so only
                                        // the entries of this block's type are replaced and the
                                        // others are kept.
                                        detailBeans = mGson.fromJson(configStr, new TypeToken<List<AdPlayDetailBean>>(){}.getType());
                                    }
                                    if (null != detailBeans && detailBeans.size() > 0) {
                                        // Removing at i shifts the next entry into i, so i-- makes
                                        // it checked too. Example: [jl, jl, kp] removes index 0
                                        // twice, then keeps kp.
                                        for (int i = 0; i < detailBeans.size(); i++) {
                                            AdPlayDetailBean bean = detailBeans.get(i);
                                            if (null != bean) {
                                                String type = bean.getType();
                                                if ("jl".equals(type)) {
                                                    detailBeans.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                    }

                                    // The new entries are parsed again from the full decoded
                                    // config, and the plat check below drops the same entries the
                                    // filter dropped.
                                    if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                        String decode = URLDecoder.decode(aw_plat_cfg);
                                        JSONArray array = new JSONArray(decode);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            if (null != jsonObject) {
                                                String platStr = "";
                                                if (jsonObject.has("plat")) {
                                                    platStr = jsonObject.getString("plat");
                                                }
                                                int cnt = 0;
                                                if (jsonObject.has("cnt")) {
                                                    cnt = jsonObject.getInt("cnt");
                                                }
                                                AdPlayDetailBean bean = new AdPlayDetailBean();
                                                bean.setTargetPlayCount(cnt);
                                                bean.setHasPlayCount(0);
                                                bean.setType("jl");
                                                // Every generated entry gets oritation 1 and a
                                                // played count of 0, so a changed config restarts
                                                // the counts for this type.
                                                bean.setOritation(1);
                                                if ("csj".equals(platStr)) {
                                                    bean.setPlat("plat_csj");
                                                } else if ("gdt".equals(platStr)) {
                                                    bean.setPlat("plat_gdt");
                                                }else if("lz".equals(platStr)){
                                                    bean.setPlat("plat_lz");
                                                } else {
                                                    // Entries with an unknown plat add no bean.
                                                    continue;
                                                }
                                                detailBeans.add(bean);
                                            }
                                        }
                                    }
                                    // The merged list is written back at once, so the kp and qp
                                    // blocks that follow read the list as this block left it.
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(detailBeans));
                                }
                            }

                            // Splash ad plan, type kp; same filter, compare, remove and rebuild
                            // steps as the jl block above.
                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                JSONArray kpArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));

                                JSONArray hdArray = new JSONArray();
                                for (int i = 0; i < kpArray.length(); i++) {
                                    JSONObject object = kpArray.getJSONObject(i);
                                    String plat = "";
                                    if (object.has("plat")) {
                                        plat = object.getString("plat");
                                    }
                                    if ("csj".equals(plat) || "gdt".equals(plat)||"lz".equals(plat)) {
                                        hdArray.put(object);
                                    }
                                }
                                String filteredPlatKpStr = hdArray.toString();
                                //配置变化时再重新配置
                                String adShowPlatKpStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                                if (TextUtils.isEmpty(adShowPlatKpStr) || !adShowPlatKpStr.equals(filteredPlatKpStr)) {
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(filteredPlatKpStr);
                                    String configStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                                    ArrayList<AdPlayDetailBean> detailBeans;
                                    if (TextUtils.isEmpty(configStr)) {
                                        detailBeans = new ArrayList<>();
                                    } else {
                                        detailBeans = mGson.fromJson(configStr, new TypeToken<List<AdPlayDetailBean>>() {
                                        }.getType());
                                    }
                                    if (null != detailBeans && detailBeans.size() > 0) {
                                        for (int i = 0; i < detailBeans.size(); i++) {
                                            AdPlayDetailBean bean = detailBeans.get(i);
                                            if (null != bean) {
                                                String type = bean.getType();
                                                if ("kp".equals(type)) {
                                                    detailBeans.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                        String decode = URLDecoder.decode(kp_plat_cfg);
                                        JSONArray array = new JSONArray(decode);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            if (null != jsonObject) {
                                                String platStr = "";
                                                if (jsonObject.has("plat")) {
                                                    platStr = jsonObject.getString("plat");
                                                }
                                                int cnt = 0;
                                                if (jsonObject.has("cnt")) {
                                                    cnt = jsonObject.getInt("cnt");
                                                }
                                                AdPlayDetailBean bean = new AdPlayDetailBean();
                                                bean.setTargetPlayCount(cnt);
                                                bean.setHasPlayCount(0);
                                                bean.setType("kp");
                                                bean.setOritation(1);
                                                if ("csj".equals(platStr)) {
                                                    bean.setPlat("plat_csj");
                                                } else if ("gdt".equals(platStr)) {
                                                    bean.setPlat("plat_gdt");
                                                } else if("lz".equals(platStr)){
                                                    bean.setPlat("plat_lz");
                                                }else {
                                                    continue;
                                                }
                                                detailBeans.add(bean);
                                            }
                                        }
                                    }
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(detailBeans));
                                }
                            }

                            // qp ad plan; same steps again with type qp.
                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                JSONArray qpArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));

                                JSONArray hdArray = new JSONArray();
                                for (int i = 0; i < qpArray.length(); i++) {
                                    JSONObject object = qpArray.getJSONObject(i);
                                    String plat = "";
                                    if (object.has("plat")) {
                                        plat = object.getString("plat");
                                    }
                                    if ("csj".equals(plat) || "gdt".equals(plat)||"lz".equals(plat)) {
                                        hdArray.put(object);
                                    }
                                }
                                String filteredPlatQpStr = hdArray.toString();
                                //配置变化时再重新配置
                                String adShowPlatQpStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                                if (TextUtils.isEmpty(adShowPlatQpStr) || !adShowPlatQpStr.equals(filteredPlatQpStr)) {
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(filteredPlatQpStr);
                                    String configStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                                    ArrayList<AdPlayDetailBean> detailBeans;
                                    if (TextUtils.isEmpty(configStr)) {
                                        detailBeans = new ArrayList<>();
                                    } else {
                                        detailBeans = mGson.fromJson(configStr, new TypeToken<List<AdPlayDetailBean>>() {
                                        }.getType());
                                    }
                                    if (null != detailBeans && detailBeans.size() > 0) {
                                        for (int i = 0; i < detailBeans.size(); i++) {
                                            AdPlayDetailBean bean = detailBeans.get(i);
                                            if (null != bean) {
                                                String type = bean.getType();
                                                if ("qp".equals(type)) {
                                                    detailBeans.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                        String decode = URLDecoder.decode(qp_plat_cfg);
                                        JSONArray array = new JSONArray(decode);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            if (null != jsonObject) {
                                                String platStr = "";
                                                if (jsonObject.has("plat")) {
                                                    platStr = jsonObject.getString("plat");
                                                }
                                                int cnt = 0;
                                                if (jsonObject.has("cnt")) {
                                                    cnt = jsonObject.getInt("cnt");
                                                }
                                                AdPlayDetailBean bean = new AdPlayDetailBean();
                                                bean.setTargetPlayCount(cnt);
                                                bean.setHasPlayCount(0);
                                                bean.setType("qp");
                                                bean.setOritation(1);
                                                if ("csj".equals(platStr)) {
                                                    bean.setPlat("plat_csj");
                                                } else if ("gdt".equals(platStr)) {
                                                    bean.setPlat("plat_gdt");
                                                } else if("lz".equals(platStr)){
                                                    bean.setPlat("plat_lz");
                                                } else {
                                                    continue;
                                                }
                                                detailBeans.add(bean);
                                            }
                                        }
                                    }
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(detailBeans));
                                }
                            }

                            // Unlike the three blocks above, the cp config is compared and stored
                            // as the raw encoded string, not as a filtered list. Every entry is
                            // appended with type cp, and no setPlat call is made when its plat is
                            // neither csj nor gdt.
                            String configCpStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                            if (TextUtils.isEmpty(configCpStr) || !configCpStr.equals(cp_plat_cfg)) {
                                LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                                String configStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                                ArrayList<AdPlayDetailBean> detailBeans;
                                if (TextUtils.isEmpty(configStr)) {
                                    detailBeans = new ArrayList<>();
                                } else {
                                    detailBeans = mGson.fromJson(configStr, new TypeToken<List<AdPlayDetailBean>>() {
                                    }.getType());
                                }
                                if (null != detailBeans && detailBeans.size() > 0) {
                                    for (int i = 0; i < detailBeans.size(); i++) {
                                        AdPlayDetailBean bean = detailBeans.get(i);
                                        if (null != bean) {
                                            String type = bean.getType();
                                            if ("cp".equals(type)) {
                                                detailBeans.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(cp_plat_cfg)) {
                                    String decode = URLDecoder.decode(cp_plat_cfg);
                                    JSONArray array = new JSONArray(decode);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        if (null != jsonObject) {
                                            String platStr = "";
                                            if (jsonObject.has("plat")) {
                                                platStr = jsonObject.getString("plat");
                                            }
                                            int cnt = 0;
                                            if (jsonObject.has("cnt")) {
                                                cnt = jsonObject.getInt("cnt");
                                            }
                                            AdPlayDetailBean bean = new AdPlayDetailBean();
                                            bean.setTargetPlayCount(cnt);
                                            bean.setHasPlayCount(0);
                                            bean.setType("cp");
                                            bean.setOritation(1);
                                            if ("csj".equals(platStr)) {
                                                bean.setPlat("plat_csj");
                                            } else if ("gdt".equals(platStr)) {
                                                bean.setPlat("plat_gdt");
                                            }
                                            detailBeans.add(bean);
                                        }
                                    }
                                }
                                LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(detailBeans));
                            }

                            // The eight code ids are joined and compared with the stored value.
                            // When they differ, an Adids object carrying all eight is saved as
                            // JSON under the same key. The xxl id is stored separately above.
                            String configIdsStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                            String currentStr = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid+csj_qp_codeid+csj_cp_codeid+gdt_qp_codeid+gdt_cp_codeid;
                            if (TextUtils.isEmpty(configIdsStr) || !configIdsStr.equals(currentStr)) {
                                LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(currentStr);
                                Adids ids = new Adids();
                                ids.setCsj_aw_codeid(csj_aw_codeid);
                                ids.setCsj_kp_codeid(csj_kp_codeid);
                                ids.setGdt_aw_codeid(gdt_aw_codeid);
                                ids.setGdt_kp_codeid(gdt_kp_codeid);
                                ids.setCsj_qp_codeid(csj_qp_codeid);
                                ids.setCsj_cp_codeid(csj_cp_codeid);
                                ids.setGdt_qp_codeid(gdt_qp_codeid);
                                ids.setGdt_cp_codeid(gdt_cp_codeid);
                                LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(ids));
                            }

                            // The splash clock starts now, in seconds, so the cooldown in
                            // onAppForeground counts from this launch.
                            mLongLastShowSplashTime = System.currentTimeMillis()/1000;
                            // Users who can use VIP benefits never see the splash ad; the overlay
                            // is hidden at once.
                            if(UserAccountUtil.canUseVip(IndexActivity.this)){
                                hideSpalshAd();
                            }else{
                                //播放开屏广告
                                AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {
                                        hideSpalshAd();
                                        if(null != bean){
                                            String codeid = bean.getCodeid();
                                            String type = bean.getType();
                                            int clickCnt = bean.getClickCnt();
                                            GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", type, codeid, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {
                                        hideSpalshAd();
                                    }

                                    @Override
                                    public void playShow(AdShowBean bean) {

                                    }
                                });
                            }
                        } else {
                            // A non-zero status only hides the splash; the ad plan and lists keep
                            // their earlier values.
                            hideSpalshAd();
                        }
                        // Login starts right away rather than after the ad, so the user data can
                        // load while the splash ad is still on screen.
                        loadUser();
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        hideSpalshAd();
                        loadUser();
                    }
                });

    }

    /**
     * Seconds since the epoch when a splash was last shown; 0 until the config succeeds, and while
     * it is 0 onAppForeground never shows a splash.
     */
    private long mLongLastShowSplashTime;
    private long mLongSplashCdSec;

    /**
     * 应用到后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground(){
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground(){
        //可使用会员权益时无需启动开屏广告
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }

        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long currentTimeSec = System.currentTimeMillis()/1000;
        if(mLongLastShowSplashTime > 0 && mLongSplashCdSec > 0){
            if(currentTimeSec >= mLongLastShowSplashTime + mLongSplashCdSec){
                mLongLastShowSplashTime = currentTimeSec;
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        //进程仍在时重新打开首页，旧首页不再监听前后台
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    private boolean mBooleanAdComplete;
    /**
     * Can be reached from several callbacks (empty config, failure, VIP skip, ad success or
     * failure), so mBooleanAdComplete makes the fade-out and the version check run only once.
     */
    private void hideSpalshAd() {
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;
        Animation anim = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden only when the animation ends, so it stays visible while it
                // fades; the ad views are then released.
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(anim);
        // From here on onResume also runs versionCheck, and one check is started now.
        canVercheck = true;
        versionCheck();
    }

    private boolean canVercheck;

    /**
     * Uses AutoLogin when a user id and token are both stored, and registers a new user otherwise.
     * The request carries no form parameters.
     */
    private void loadUser() {
        String userid = SharedPreferencesUtil.getInstance(this).getUserid();
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        String url = "https://app.example/" + "/webservice/base/UserReg.ashx";
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
            url = "https://app.example/" + "/webservice/base/AutoLogin.ashx";
        }
        HttpUtil.getInstance().postFormRequest(this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                if(bean == null)return;
                if (bean.getStatus() == 0) {
                    String userid = bean.getUserid();
                    String token = bean.getToken();
                    if (!TextUtils.isEmpty(userid)) {
                        // A user id is saved only when the reply has one, so an existing id is
                        // kept otherwise; the token is always overwritten with the reply's value.
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);
                    // The flag is set before the UI steps so that clicks and onResume work from
                    // this point on.
                    mBoolenLoadSuccess = true;
                    startMainPage();
                    if(SharedPreferencesUtil.getInstance(IndexActivity.this).getIsWxLogin()){
                        getUserData();
                        getUserVipData();
                    }else{
                        // Guests get the default avatar and v1 icon, and the lock overlays are
                        // computed without a VIP query.
                        mImageHeadVipIcon.setImageResource(R.mipmap.v1);
                        mImageHead.setImageResource(R.mipmap.tx_mr);
                        checkUnLockStatus();
                    }
                    resumeResult();
                    // The per-mode tl settings are loaded last. Until they arrive, cards launch
                    // with the defaults 5, 1 and 0.
                    getAllSceneConfig();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // After a network failure mBoolenLoadSuccess stays false and cards remain inert;
                // the only other loadUser call here is in the WeChat login callback.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * The full scene list from getAllSceneConfig; getParentScene searches it.
     */
    private List<TiliBean> mListTiliBeans;
    private List<LockPointBean> mListLockBeans;
    private List<TjPointBean> mListTjBeans;
    /**
     * Two passes: the first finds the parent_scene of the matching scene, the second returns the
     * bean whose scene is that parent. Example: [{scene:"a",parent_scene:"tl_sk"},{scene:"tl_sk"}]
     * gives the second bean for "a". It returns null when there is no match or no parent.
     */
    public TiliBean getParentScene(String scene) {
        if (!TextUtils.isEmpty(scene) && null != mListTiliBeans && mListTiliBeans.size() > 0) {
            String parentScene = "";
            for (TiliBean bean : mListTiliBeans) {
                String tliScene = bean.getScene();
                if (scene.equals(tliScene)) {
                    parentScene = bean.getParent_scene();
                    break;
                }
            }
            if (!TextUtils.isEmpty(parentScene)) {
                for (TiliBean bean : mListTiliBeans) {
                    String scene1 = bean.getScene();
                    if (parentScene.equals(scene1)) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Per-mode tl settings, passed to each game as tl_num, tl_zs and tl_resetday. The defaults 5,
     * 1 and 0 apply until getAllSceneConfig replaces them.
     */
    private int mIntTLNum_sz = 5,mIntTLResetDay_sz = 1,mIntTLNumZS_sz = 0;
    private int mIntTLNum_sk = 5,mIntTLResetDay_sk = 1,mIntTLNumZS_sk = 0;
    private int mIntTLNum_sc = 5,mIntTLResetDay_sc = 1,mIntTLNumZS_sc = 0;
    private int mIntTLNum_zm = 5,mIntTLResetDay_zm = 1,mIntTLNumZS_zm = 0;
    private int mIntTLNum_mw = 5,mIntTLResetDay_mw = 1,mIntTLNumZS_mw = 0;
    private void getAllSceneConfig() {
        HashMap<String,String> map = new HashMap<>();
        map.put("action","queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example/" + "/webservice/config/sceneConfig.ashx", map,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        // The reply is read as raw JSON, with status -1 when that key is missing,
                        // so a missing status goes to the error handler.
                        JSONObject object = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(object, "status", -1);
                        if (status == 0) {
                            JSONArray array = JsonUtil.getJSONArrayInJson(object, "items");
                            if (null != array && array.length() > 0) {
                                // The whole item list is also kept as TiliBean objects for
                                // getParentScene, apart from the five scenes parsed below.
                                mListTiliBeans = mGson.fromJson(array.toString(), new TypeToken<List<TiliBean>>() {
                                }.getType());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    if (null != jsonObject) {
                                        String scene = JsonUtil.getStringInJson(jsonObject, "scene", "");
                                        // Missing keys fall back to the same defaults as the
                                        // fields, so a scene with no tl_num still gets 5. Scenes
                                        // other than the five tl_ names are ignored here.
                                        String tl_num_zs = JsonUtil.getStringInJson(jsonObject, "tl_num_zs", "0");
                                        String tl_num = JsonUtil.getStringInJson(jsonObject, "tl_num", "5");
                                        String tl_reset_day = JsonUtil.getStringInJson(jsonObject, "tl_reset_day", "1");
                                        if ("tl_mw".equals(scene)) {
                                            mIntTLNum_mw = Integer.parseInt(tl_num);
                                            mIntTLResetDay_mw = Integer.parseInt(tl_reset_day);
                                            mIntTLNumZS_mw = Integer.parseInt(tl_num_zs);
                                        } else if ("tl_sc".equals(scene)) {
                                            mIntTLNum_sc = Integer.parseInt(tl_num);
                                            mIntTLResetDay_sc = Integer.parseInt(tl_reset_day);
                                            mIntTLNumZS_sc = Integer.parseInt(tl_num_zs);
                                        } else if ("tl_sk".equals(scene)) {
                                            mIntTLNum_sk = Integer.parseInt(tl_num);
                                            mIntTLResetDay_sk = Integer.parseInt(tl_reset_day);
                                            mIntTLNumZS_sk = Integer.parseInt(tl_num_zs);
                                        } else if ("tl_sz".equals(scene)) {
                                            mIntTLNum_sz = Integer.parseInt(tl_num);
                                            mIntTLResetDay_sz = Integer.parseInt(tl_reset_day);
                                            mIntTLNumZS_sz = Integer.parseInt(tl_num_zs);
                                        } else if ("tl_zm".equals(scene)) {
                                            mIntTLNum_zm = Integer.parseInt(tl_num);
                                            mIntTLResetDay_zm = Integer.parseInt(tl_reset_day);
                                            mIntTLNumZS_zm = Integer.parseInt(tl_num_zs);
                                        }
                                    }
                                }
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    private String force_active;
    /**
     * Asks the server whether the user is VIP. Only an isvip of "1" counts as VIP. The flag is
     * saved, the header icon switches between v2 and v1, and the lock overlays are recomputed
     * after the flag is stored.
     */
    public void getUserVipData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example/" + "/miniapp/com/vip/vip.ashx", map,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                        if (bean.getStatus() == 0) {
                            boolean isVip = false;
                            String isvip = bean.getIsvip();
                            if ("1".equals(isvip)) {
                                isVip = true;
                            }
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setIsVip(isVip);
                            if (isVip) {
                                mImageHeadVipIcon.setImageResource(R.mipmap.v2);
                            } else {
                                mImageHeadVipIcon.setImageResource(R.mipmap.v1);
                            }
                            checkUnLockStatus();
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Loads the profile and, when it has a head url, draws the URL-decoded image as a circle in
     * the avatar view; an empty url keeps the current image.
     */
    public void getUserData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("action","getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example/" + "/webservice/account/UserInfo.ashx", map,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        UserInfoBean bean = mGson.fromJson(result, UserInfoBean.class);
                        if (bean.getStatus() == 0) {
                            String headurl = bean.getHeadurl();
                            if(!TextUtils.isEmpty(headurl)){
                                GlideUtil.loadCircleBitmap(IndexActivity.this,mImageHead,URLDecoder.decode(headurl));
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    private TextView mTextSzhrdBestTime;
    private TextView mTextSkhrdBestTime;
    private TextView mTextSchrdBestTime;
    private TextView mTextZmhrdBestTime;
    private TextView mTextMwhrdBestTime;

    /**
     * A stored best result above 0 is shown formatted by second2TimeSecond after the label; 0 or
     * less shows "--", meaning no finished game yet.
     */
    private void resumeResult() {
        long sz = ResultUtil.getBestResultByGameType(this, "game_szhrd");
        long sk = ResultUtil.getBestResultByGameType(this, "game_skhrd");
        long sc = ResultUtil.getBestResultByGameType(this, "game_schrd");
        long zm = ResultUtil.getBestResultByGameType(this, "game_zmhrd");
        long mw = ResultUtil.getBestResultByGameType(this, "game_mwhrd");
        if(sz > 0){
            mTextSzhrdBestTime.setText("最佳 " + TimeFormatUtil.second2TimeSecond(sz));
        }else{
            mTextSzhrdBestTime.setText("最佳 --");
        }
        if(sk > 0){
            mTextSkhrdBestTime.setText("最佳 " + TimeFormatUtil.second2TimeSecond(sk));
        }else{
            mTextSkhrdBestTime.setText("最佳 --");
        }
        if(sc > 0){
            mTextSchrdBestTime.setText("最佳 " + TimeFormatUtil.second2TimeSecond(sc));
        }else{
            mTextSchrdBestTime.setText("最佳 --");
        }
        if(zm > 0){
            mTextZmhrdBestTime.setText("最佳 " + TimeFormatUtil.second2TimeSecond(zm));
        }else{
            mTextZmhrdBestTime.setText("最佳 --");
        }
        if(mw > 0){
            mTextMwhrdBestTime.setText("最佳 " + TimeFormatUtil.second2TimeSecond(mw));
        }else{
            mTextMwhrdBestTime.setText("最佳 --");
        }
    }

    /**
     * Shows the activation overlay once per install, only when the manifest meta-data
     * PCDD_CHANNEL_ID is 1 and the config's force_active is "1".
     */
    private void startMainPage() {
        boolean isShowJihuo = false;
        //根据渠道判断是否需要激活
        int channelid = 0;
        // Any failure while reading the meta-data, including missing meta-data, is caught and
        // leaves the overlay off.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                Bundle bundle = applicationInfo.metaData;
                channelid = bundle.getInt("PCDD_CHANNEL_ID");
                if (channelid == 1) {
                    if ("1".equals(force_active)) {
                        isShowJihuo = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final FrameLayout flJiHuo = findViewById(R.id.fl_jihuo);
        final ImageView ivJihuo = findViewById(R.id.iv_jihuo);
        // The image keeps a 750:446 ratio at full screen width, e.g. 1080 px wide gives
        // 1080*446/750 = 642 px tall. The multiplication comes first so integer division does not
        // lose precision.
        LayoutParamsUtil.setFrameLayoutParams(ivJihuo,mIntScreenWidth,mIntScreenWidth*446/750,null);
        if (!SharedPreferencesUtil.getInstance(this).getJiHuoStatus() && isShowJihuo) {
            flJiHuo.setVisibility(View.VISIBLE);
            // Tapping hides the overlay and saves the activated flag before the reward ad plays,
            // so it never shows again even if the ad fails; a successful ad is reported as jh.
            ivJihuo.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    flJiHuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);

                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean bean) {
                            if(null != bean){
                                String codeid = bean.getCodeid();
                                String type = bean.getType();
                                int clickCnt = bean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {

                        }

                        @Override
                        public void playShow(AdShowBean bean) {

                        }
                    });
                }
            });
        }else{
            flJiHuo.setVisibility(View.GONE);
        }
    }

    private FrameLayout mFrameSkhrdLock;
    private FrameLayout mFrameSchrdLock;
    private FrameLayout mFrameZmhrdLock;
    private FrameLayout mFrameMwhrdLock;
    /**
     * Each of the four lock overlays is hidden when LockUtil reports its mode unlocked and shown
     * otherwise. Called after login, after the VIP reply and after each unlock.
     */
    private void checkUnLockStatus(){
        LockPointBean lockPointBean = LockUtil.checkUnLockStatus("sk");
        if(lockPointBean.isUnlock()){
            mFrameSkhrdLock.setVisibility(View.GONE);
        }else{
            mFrameSkhrdLock.setVisibility(View.VISIBLE);
        }
        lockPointBean = LockUtil.checkUnLockStatus("sc");
        if(lockPointBean.isUnlock()){
            mFrameSchrdLock.setVisibility(View.GONE);
        }else{
            mFrameSchrdLock.setVisibility(View.VISIBLE);
        }
        lockPointBean = LockUtil.checkUnLockStatus("zm");
        if(lockPointBean.isUnlock()){
            mFrameZmhrdLock.setVisibility(View.GONE);
        }else{
            mFrameZmhrdLock.setVisibility(View.VISIBLE);
        }
        lockPointBean = LockUtil.checkUnLockStatus("mw");
        if(lockPointBean.isUnlock()){
            mFrameMwhrdLock.setVisibility(View.GONE);
        }else{
            mFrameMwhrdLock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts a design size in dp to pixels through ScreenUtils' fit-screen conversion; every
     * layout size in this class goes through it.
     */
    private int scaleSize(float dp){
        return ScreenUtils.getFitScreenSizeDp2Px(this,dp);
    }

    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPageViewClick(View view) {
        // mAntiShake drops repeated taps on the same view, so a double tap cannot start two
        // activities.
        if (mAntiShake.check(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.fl_head:
                // Every target below needs a logged-in user, so taps before loadUser succeeds do
                // nothing.
                if(!mBoolenLoadSuccess)return;
                Intent infoIntent = new Intent(this, PersonalInfoActivity.class);
                infoIntent.putExtra("share_info", mStringShareInfo);
                startActivity(infoIntent);
                break;
            case R.id.iv_head_czvip:
                if(!mBoolenLoadSuccess)return;
                // The VIP button clears the pending game launch, so buying VIP from the header
                // does not start a game.
                setmRunnableAfterBuyVip(null);
                ClickBean bean = new ClickBean();
                bean.setMethod("czVip");
                ClickUtil.click(this, bean);
                break;
            // The sz mode has no lock and opens at once with its own tl settings.
            case R.id.fl_szhrd_content:
                if(!mBoolenLoadSuccess)return;
                Intent szHrdIntent = new Intent(this, SzHrdActivity.class);
                szHrdIntent.putExtra("tl_num",mIntTLNum_sz);
                szHrdIntent.putExtra("tl_zs",mIntTLNumZS_sz);
                szHrdIntent.putExtra("tl_resetday",mIntTLResetDay_sz);
                startActivity(szHrdIntent);
                break;
            case R.id.ll_skhrd_content:
                if(!mBoolenLoadSuccess)return;
                // The extras are read when the Runnable runs, not when it is created, so tl
                // settings that arrive in between are still used.
                final Runnable intoSk = new Runnable() {
                    @Override
                    public void run() {
                        Intent skIntent = new Intent(IndexActivity.this, SkHrdActivity.class);
                        skIntent.putExtra("tl_num",mIntTLNum_sk);
                        skIntent.putExtra("tl_zs",mIntTLNumZS_sk);
                        skIntent.putExtra("tl_resetday",mIntTLResetDay_sk);
                        startActivity(skIntent);
                    }
                };
                final LockPointBean lockSkPointBean = LockUtil.checkUnLockStatus("sk");
                // Stored before unLockScene so that, if unlocking leads to a VIP purchase,
                // onActivityResult opens this game afterwards.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        intoSk.run();
                    }
                });
                // When unlocking succeeds the mode is saved as unlocked, the overlays are
                // refreshed and the game opens.
                LockUtil.unLockScene(this, lockSkPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setGameModeUnlock("sk", "", true);
                        checkUnLockStatus();
                        intoSk.run();
                    }
                });
                break;
            // Same flow as the sk case, with the sc lock key, settings and screen.
            case R.id.ll_schrd_content:
                if(!mBoolenLoadSuccess)return;
                final Runnable intoSc = new Runnable() {
                    @Override
                    public void run() {
                        Intent scIntent = new Intent(IndexActivity.this, ScHrdActivity.class);
                        scIntent.putExtra("tl_num",mIntTLNum_sc);
                        scIntent.putExtra("tl_zs",mIntTLNumZS_sc);
                        scIntent.putExtra("tl_resetday",mIntTLResetDay_sc);
                        startActivity(scIntent);
                    }
                };

                final LockPointBean lockScPointBean = LockUtil.checkUnLockStatus("sc");
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        intoSc.run();
                    }
                });
                LockUtil.unLockScene(this, lockScPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setGameModeUnlock("sc", "", true);
                        checkUnLockStatus();
                        intoSc.run();
                    }
                });
                break;
            // Same flow as the sk case, with the zm lock key, settings and screen.
            case R.id.ll_zmhrd_content:
                if(!mBoolenLoadSuccess)return;
                final Runnable intoZm = new Runnable() {
                    @Override
                    public void run() {
                        Intent zmIntent = new Intent(IndexActivity.this, ZmHrdActivity.class);
                        zmIntent.putExtra("tl_num",mIntTLNum_zm);
                        zmIntent.putExtra("tl_zs",mIntTLNumZS_zm);
                        zmIntent.putExtra("tl_resetday",mIntTLResetDay_zm);
                        startActivity(zmIntent);
                    }
                };

                final LockPointBean lockzmPointBean = LockUtil.checkUnLockStatus("zm");
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        intoZm.run();
                    }
                });
                LockUtil.unLockScene(this, lockzmPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setGameModeUnlock("zm", "", true);
                        checkUnLockStatus();
                        intoZm.run();
                    }
                });
                break;
            // Same flow as the sk case, with the mw lock key, settings and screen.
            case R.id.ll_mwhrd_content:
                if(!mBoolenLoadSuccess)return;
                final Runnable intoMw = new Runnable() {
                    @Override
                    public void run() {
                        Intent mwIntent = new Intent(IndexActivity.this, MwHrdActivity.class);
                        mwIntent.putExtra("tl_num",mIntTLNum_mw);
                        mwIntent.putExtra("tl_zs",mIntTLNumZS_mw);
                        mwIntent.putExtra("tl_resetday",mIntTLResetDay_mw);
                        startActivity(mwIntent);
                    }
                };

                final LockPointBean lockmwPointBean = LockUtil.checkUnLockStatus("mw");
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        intoMw.run();
                    }
                });
                LockUtil.unLockScene(this, lockmwPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setGameModeUnlock("mw", "", true);
                        checkUnLockStatus();
                        intoMw.run();
                    }
                });
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with type "login" changes anything here, by opening the WeChat login page
        // over the home screen.
        if (intent == null) return;
        String type = intent.getStringExtra("type");
        if ("login".equals(type)) {
            //显示登录界面
            showLogin();
        } else if ("menu".equals(type)) {
            String tabid = intent.getStringExtra("tabid");
            String tagid = intent.getStringExtra("tagid");
        }
    }

    private void showLogin() {
        final FrameLayout flWxloginPage = findViewById(R.id.fl_wx_login_page);
        // Returns if the page is already visible so its listeners are not bound again and the
        // checkbox is not reset.
        if(flWxloginPage.getVisibility() == View.VISIBLE)return;
        flWxloginPage.setVisibility(View.VISIBLE);
        final ImageView ivCheck = findViewById(R.id.iv_check_box_login);
        ivCheck.setImageResource(R.mipmap.mine_wxz);
        // The tag starts as false so the login button's cast reads a Boolean even if the box was
        // never tapped.
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new CustClickListener() {
            // The listener keeps its own checked state and copies it into the tag, which is what
            // the login button reads.
            boolean check = false;
            @Override
            protected void onViewClick(View v) {
                if (check) {
                    ivCheck.setImageResource(R.mipmap.mine_wxz);
                } else {
                    ivCheck.setImageResource(R.mipmap.mine_xz);
                }
                check = !check;
                ivCheck.setTag(check);
            }
        });
        TextView tvYinsi = findViewById(R.id.tv_yinsi_login);
        tvYinsi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject object1 = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    object1.put("url", "file:///android_asset/yinsizhengce.html");
                    bean.setConfig(object1.toString());
                    ClickUtil.click(IndexActivity.this, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvXieYi = findViewById(R.id.tv_xieyi_login);
        tvXieYi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject object1 = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    object1.put("url", "file:///android_asset/yonghuxieyi.html");
                    bean.setConfig(object1.toString());
                    ClickUtil.click(IndexActivity.this, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLogin = findViewById(R.id.tv_login_index);
        tvLogin.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Login needs the agreement box ticked first, then an installed WeChat client.
                boolean checkLogin = (boolean) ivCheck.getTag();
                if (!checkLogin) {
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                if (!ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm")) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                IWXAPI api = null;
                // The result callback is set before the request is sent. It hides the login page,
                // then runs loadUser if login had not yet succeeded, or repeats the onResume
                // refresh otherwise.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean bean) {
                        flWxloginPage.setVisibility(View.GONE);
                        if(!mBoolenLoadSuccess){
                            loadUser();
                        }else{
                            onResume();
                        }
                    }
                });
                // A second install check is made through the SDK after registering the app id, and
                // the request is sent only if it passes.
                api = WXAPIFactory.createWXAPI(IndexActivity.this, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                // Asks for the snsapi_userinfo scope with a fixed state string; the reply comes
                // back outside this class.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
    }

    /**
     * True while the WeChat login page is on screen.
     */
    public boolean isShowLogin(){
        FrameLayout flWxloginPage = findViewById(R.id.fl_wx_login_page);
        return flWxloginPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Holds the login result callback set in showLogin; it is replaced on each login button tap.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Payment callback slot; this class only stores it and hands it out through the getter.
     */
    private IOnPaySuccess iOnPaySuccess;

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * Runs the pending game launch only for request code 1 with RESULT_OK (-1) and a paysuccess
     * extra of true; a null intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null == data)return;
        if(1 == requestCode && -1 == resultCode){
            Boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if(paysuccess) {
                if(null != mRunnableAfterBuyVip){
                    mRunnableAfterBuyVip.run();
                    // Cleared after one run so a later payment result does not open the same game
                    // again.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
