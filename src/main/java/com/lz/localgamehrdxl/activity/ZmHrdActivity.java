/*
 * Runs a sliding-letter puzzle screen: the player picks a square board size (default 3), the board
 * is filled with letters and one "*" cell, and a start button shuffles it and starts a one-second
 * timer and a step counter. setUnlockStatus decides, through LockUtil and TiLiUtil, whether the
 * start button, a lock icon or the notili area is shown. HrdView reports moves and wins back
 * through IOnGameStatus. Several flows go through AdPlayUtil ad callbacks or a VIP purchase whose
 * result comes back in onActivityResult. mBooleanCanGameClick is the shared gate that keeps clicks
 * from overlapping these flows.
 */
package com.lz.localgamehrdxl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.LockPointBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.interfac.IOnBtnClick;
import com.lz.localgamehrdxl.interfac.IOnGameStatus;
import com.lz.localgamehrdxl.interfac.IOnSuccess;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.ClickUtil;
import com.lz.localgamehrdxl.utils.FloatShowUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.LockUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.TiLiUtil;
import com.lz.localgamehrdxl.utils.TimeFormatUtil;
import com.lz.localgamehrdxl.utils.ToastUtils;
import com.lz.localgamehrdxl.utils.UserAccountUtil;
import com.lz.localgamehrdxl.view.HrdView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母华容道的页面
 *
 */

public class ZmHrdActivity extends BaseActivity implements IOnGameStatus{
    /**
     * The view fields are bound once in initView and later read by the click handler, the game
     * callbacks and the ad callbacks, so initView must finish before any of those run.
     */
    private LinearLayout mLinearSelectModePage,mLinearLevelInfo,mLinearStartBtn;
    private ImageView mImageSelectModeArrow,mImageSelect3;
    private ImageView mImageSelect4;
    private ImageView mImageSelect5,mImageStartLock;
    private TextView mTextSelectModeText,mTextLevelTime,mTextLevelStep,mTextTargetImgText;
    private HrdView mHrdView;
    private FrameLayout mFrameNotiliArea,mFrameBottomArea,mFrameXXL,mFrameFloat,mFrameExistFloat;

    /**
     * Holds the board size as a string such as "3"; setHdrData parses it to an int, so it must
     * always be a numeric string.
     */
    private String mStringGameMode;
    /**
     * Gate for page clicks: most click cases return while it is false. It stays false while a play
     * of playJlAd is pending and after a win until the player replays, so the page ignores clicks
     * during those flows.
     */
    private boolean mBooleanCanGameClick;
    /**
     * mIntPid comes from the manifest meta-data "PCDD_CHANNEL_ID" and stays 0 if that lookup
     * throws; the other three come from intent extras and are passed as-is to TiLiUtil and
     * FloatShowUtil.
     */
    private int mIntPid,mIntTlNum,mIntTlZs,mIntTlResetDay;

    /**
     * Bound to the main looper, so the timer runnable updates the TextView on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed seconds of the current round; it is reset to 0 on every board load and replay and
     * passed to the finish float on a win.
     */
    private long mLongJiShiSeconds;
    private int mIntSteps;

    /**
     * Ticks the round timer once per second by re-posting itself. If mTextLevelTime or mHandler is
     * null it does not re-post, and the chain stops.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            // Each tick adds one second and re-posts, so after three ticks mLongJiShiSeconds is 3
            // and the label shows TimeFormatUtil's form of 3.
            if(mTextLevelTime!=null&&mHandler!=null) {
                mLongJiShiSeconds++;
                mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
                mHandler.postDelayed(this,1000);
            }
        }
    };

    private LockPointBean mLockPointBean;//解锁状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmhrd);
        initView();

    }

    private void initView(){
        // Hides system UI and makes the status bar translucent with the font-colour flag set,
        // which is why the top content below is offset by the status-bar height.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        // The defaults 5, 0 and 1 apply when the launching intent omits these extras.
        mIntTlNum = getIntent().getIntExtra("tl_num",5);
        mIntTlZs = getIntent().getIntExtra("tl_zs",0);
        mIntTlResetDay = getIntent().getIntExtra("tl_resetday",1);
        // getApplicationInfo can throw, and metaData can be null when the manifest has no
        // meta-data. Either case is caught here and mIntPid stays 0, so back presses then take the
        // plain finish path.
        try{
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            mIntPid = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
        }catch (Exception e){
            e.printStackTrace();
        }

        mFrameExistFloat = findViewById(R.id.fl_float_exist);
        mFrameFloat = findViewById(R.id.fl_float);
        // The status-bar height is read once and reused for the top content and the mode selection
        // area, so both sit below the translucent bar.
        int StatusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        FrameLayout mFrameTopContent = findViewById(R.id.fl_top_content);
        // Sizes go through scaleSize so that the same design numbers scale with the screen; the
        // four-value array carries the status-bar height in its second slot.
        LayoutParamsUtil.setLinearLayoutParams(mFrameTopContent,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(109),new int[]{0,StatusBarHeight,0,0});
        FrameLayout mFrameTile = findViewById(R.id.fl_tile);
        LayoutParamsUtil.setFrameLayoutParams(mFrameTile,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(68),null);

        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setPadding(scaleSize(13),0,scaleSize(13),0);
        mImageBack.setOnClickListener(mClickListener);

        mLinearLevelInfo = findViewById(R.id.ll_level_info);
        LayoutParamsUtil.setFrameLayoutParams(mLinearLevelInfo,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,scaleSize(75),0,0});
        mTextLevelTime = findViewById(R.id.tv_level_time);
        mTextLevelStep = findViewById(R.id.tv_level_steps);

        mTextTargetImgText = findViewById(R.id.tv_target_img_text);
        LayoutParamsUtil.setFrameLayoutParams(mTextTargetImgText,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,scaleSize(73),0,0});

        FrameLayout mFrameSelectMode = findViewById(R.id.fl_select_mode);
        mTextSelectModeText = findViewById(R.id.tv_select_mode_text);
        TextView mTextSelectModeDes = findViewById(R.id.tv_select_mode_des);
        View mViewSelectModeLine = findViewById(R.id.view_select_mode_line);
        LayoutParamsUtil.setFrameLayoutParams(mFrameSelectMode,scaleSize(225),scaleSize(32),null);
        // The rounded backgrounds are built in code with GradientDrawable, and each corner radius
        // is half the scaled height; for example, 16 for a height of 32.
        GradientDrawable mGradientDrawableSelectModeBg = new GradientDrawable();
        mGradientDrawableSelectModeBg.setColor(Color.parseColor("#e8e7e4"));
        mGradientDrawableSelectModeBg.setCornerRadius(scaleSize(16));
        mFrameSelectMode.setBackground(mGradientDrawableSelectModeBg);
        mFrameSelectMode.setOnClickListener(mClickListener);
        LayoutParamsUtil.setLinearLayoutParams(mTextSelectModeDes,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{scaleSize(18),0,scaleSize(6),0});
        LayoutParamsUtil.setLinearLayoutParams(mViewSelectModeLine,scaleSize(1.5f),scaleSize(16),null);
        mImageSelectModeArrow = findViewById(R.id.iv_select_mode_arrow);
        LayoutParamsUtil.setFrameLayoutParams(mImageSelectModeArrow,scaleSize(14),scaleSize(9),new int[]{0,0,scaleSize(16),0});

        // The start button is the entry point of a round. setUnlockStatus toggles its visibility
        // and the lock icon inside it.
        mLinearStartBtn = findViewById(R.id.ll_start_btn);
        LayoutParamsUtil.setFrameLayoutParams(mLinearStartBtn,scaleSize(166),scaleSize(43),new int[]{0,scaleSize(40),0,0});
        GradientDrawable mGradientDrawableStartBtnBg = new GradientDrawable();
        mGradientDrawableStartBtnBg.setColor(Color.parseColor("#ffc075"));
        mGradientDrawableStartBtnBg.setCornerRadius(scaleSize(22));
        mLinearStartBtn.setBackground(mGradientDrawableStartBtnBg);
        mLinearStartBtn.setOnClickListener(mClickListener);
        mImageStartLock = findViewById(R.id.iv_start_lock);
        // The notili area replaces the start button when TiLiUtil.hasTili reports false. Its two
        // buttons, fl_more_chance and tv_notili_czvip, both end by calling setUnlockStatus again.
        mFrameNotiliArea = findViewById(R.id.fl_notili_area);
        LayoutParamsUtil.setFrameLayoutParams(mFrameNotiliArea,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(86),new int[]{0,scaleSize(25),0,0});
        FrameLayout mFrameMoreChance = findViewById(R.id.fl_more_chance);
        LayoutParamsUtil.setLinearLayoutParams(mFrameMoreChance,scaleSize(146),scaleSize(43),null);
        GradientDrawable mGradientDrawableMoreChance = new GradientDrawable();
        mGradientDrawableMoreChance.setCornerRadius(scaleSize(22));
        mGradientDrawableMoreChance.setColor(Color.parseColor("#46769b"));
        mFrameMoreChance.setBackground(mGradientDrawableMoreChance);
        mFrameMoreChance.setOnClickListener(mClickListener);
        ImageView mImageMoreChanceAd = findViewById(R.id.iv_more_chance_ad);
        LayoutParamsUtil.setFrameLayoutParams(mImageMoreChanceAd,scaleSize(25),scaleSize(25),new int[]{0,-scaleSize(4),-scaleSize(5),0});
        TextView mTextNotiliCZVip = findViewById(R.id.tv_notili_czvip);
        LayoutParamsUtil.setLinearLayoutParams(mTextNotiliCZVip,scaleSize(146),scaleSize(43),null);
        mTextNotiliCZVip.setOnClickListener(mClickListener);

        mFrameBottomArea = findViewById(R.id.fl_bottom_area);
        mFrameXXL = findViewById(R.id.fl_xxl);

        // The mode page is an overlay. Clicking the overlay itself closes it, and the mode choices
        // close it by calling performClick on it.
        mLinearSelectModePage = findViewById(R.id.ll_select_mode_page);
        mLinearSelectModePage.setOnClickListener(mClickListener);
        LinearLayout mLinearSelectModeArea = findViewById(R.id.ll_select_mode_area);
        LayoutParamsUtil.setLinearLayoutParams(mLinearSelectModeArea,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(155),new int[]{0,StatusBarHeight+scaleSize(51),0,0});
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.ll_select_mode_content1),LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,scaleSize(18),0,0});

        // The same scaled padding is applied to all three choice rows so that their tap areas
        // match.
        int mIntSelectAreaPadding = scaleSize(11);
        LinearLayout mLinearSelect3 = findViewById(R.id.ll_select_3);
        LinearLayout mLinearSelect4 = findViewById(R.id.ll_select_4);
        LinearLayout mLinearSelect5 = findViewById(R.id.ll_select_5);

        mLinearSelect3.setPadding(mIntSelectAreaPadding,mIntSelectAreaPadding,mIntSelectAreaPadding,mIntSelectAreaPadding);
        mLinearSelect4.setPadding(mIntSelectAreaPadding,mIntSelectAreaPadding,mIntSelectAreaPadding,mIntSelectAreaPadding);
        mLinearSelect5.setPadding(mIntSelectAreaPadding,mIntSelectAreaPadding,mIntSelectAreaPadding,mIntSelectAreaPadding);

        mLinearSelect3.setOnClickListener(mClickListener);
        mLinearSelect4.setOnClickListener(mClickListener);
        mLinearSelect5.setOnClickListener(mClickListener);

        mImageSelect3 = findViewById(R.id.iv_select_3);
        mImageSelect4 = findViewById(R.id.iv_select_4);
        mImageSelect5 = findViewById(R.id.iv_select_5);
        LayoutParamsUtil.setLinearLayoutParams(mImageSelect3,scaleSize(86),scaleSize(86),new int[]{0,0,0,scaleSize(3)});

        // The activity registers itself so that HrdView can call onGameStep and onGameSuccess.
        mHrdView = findViewById(R.id.hrdview);
        mHrdView.setOnGameStatus(this);

        // Reads the saved board size for "game_zmhrd" and falls back to "3" when nothing is
        // stored.
        mStringGameMode = SharedPreferencesUtil.getInstance(this).getGameMode("game_zmhrd");
        if(TextUtils.isEmpty(mStringGameMode)){
            mStringGameMode = "3";
        }

        // Order matters: selectMode sets the labels, setHdrData builds the board and resets the
        // timer, and setUnlockStatus fills mLockPointBean, which the start button reads. The gate
        // is opened only after all three.
        selectMode(mStringGameMode);
        setHdrData(mStringGameMode);
        setUnlockStatus(mStringGameMode);
        mBooleanCanGameClick = true;
    }

    /**
     * Converts a design size to pixels through ScreenUtils.getFitScreenSizeDp2Px, with this
     * activity as the context.
     */
    private int scaleSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(this,size);
    }

    @Override
    protected void onResume() {
        // versionCheck from the base class runs on every resume, not only on first creation.
        super.onResume();
        versionCheck();
    }

    @Override
    public void onBackPressed() {
        // Only when mIntPid is 1 does back open the exit float. In all other cases it behaves like
        // a normal back press.
        if (mIntPid != 1) {
            super.onBackPressed();
        }else{
            // With a mIntPid of 1 and no exit container, the press is swallowed and the activity
            // stays open.
            if(mFrameExistFloat==null)
                return;
            // A forbidden board means no round is running, so back leaves at once without asking.
            if(mHrdView!=null&&mHrdView.ismBooleanForbiddenView()){
                super.onBackPressed();
                return;
            }
            // Button type 0 from the exit float reloads the bottom ad through loadXXl. Other types
            // are not handled here.
            FloatShowUtil.showExistGameFloat(this, mFrameExistFloat, "game_zmhrd", new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if(objects!=null&&objects.length>0){
                        int btnType=(Integer) objects[0];
                        switch (btnType){
                            case 0:
                                loadXXl();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Every clickable view on the page shares this listener, which funnels into onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v){
        // When mAntiShake.check reports true for the view, the click is dropped before any case
        // runs.
        if (mAntiShake.check(v)) {
            return;
        }

        switch (v.getId()){
            case R.id.iv_back:
                // The back icon follows the same rules as onBackPressed, except that it calls
                // finish directly.
                if(mIntPid!=1) {
                    finish();
                }else{
                    if(mHrdView!=null&&mHrdView.ismBooleanForbiddenView()){
                        finish();
                        return;
                    }

                    FloatShowUtil.showExistGameFloat(this, mFrameExistFloat, "game_zmhrd", new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            if(objects!=null&&objects.length>0){
                                int btnType=(Integer) objects[0];
                                switch (btnType){
                                    case 0:
                                        loadXXl();
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            // Opens the mode overlay and flips the arrow to the "up" image; closing the overlay
            // flips it back.
            case R.id.fl_select_mode:
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mLinearSelectModePage.setVisibility(View.VISIBLE);
                mImageSelectModeArrow.setImageResource(R.mipmap.public_top_up);
                mBooleanCanGameClick = true;
                break;
            case R.id.ll_select_mode_page:
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mLinearSelectModePage.setVisibility(View.GONE);
                mImageSelectModeArrow.setImageResource(R.mipmap.public_top_down);
                mBooleanCanGameClick = true;
                break;
            // Each mode case does nothing if that mode is already active. Otherwise it switches
            // mode, rebuilds the board, which also stops the timer, refreshes the lock and notili
            // state, and then closes the overlay. The gate is reopened before performClick because
            // the overlay case checks it.
            case R.id.ll_select_3:
                if("3".equals(mStringGameMode))
                    return;
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mStringGameMode = "3";
                selectMode(mStringGameMode);
                setHdrData(mStringGameMode);
                setUnlockStatus(mStringGameMode);
                mBooleanCanGameClick = true;
                mLinearSelectModePage.performClick();
                break;
            case R.id.ll_select_4:
                if("4".equals(mStringGameMode))
                    return;
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mStringGameMode = "4";
                selectMode(mStringGameMode);
                setHdrData(mStringGameMode);
                setUnlockStatus(mStringGameMode);
                mBooleanCanGameClick = true;
                mLinearSelectModePage.performClick();
                break;
            case R.id.ll_select_5:
                if("5".equals(mStringGameMode))
                    return;
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mStringGameMode = "5";
                selectMode(mStringGameMode);
                setHdrData(mStringGameMode);
                setUnlockStatus(mStringGameMode);
                mBooleanCanGameClick = true;
                mLinearSelectModePage.performClick();
                break;
            case R.id.ll_select_6:
                if("6".equals(mStringGameMode))
                    return;
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mStringGameMode = "6";
                selectMode(mStringGameMode);
                setHdrData(mStringGameMode);
                setUnlockStatus(mStringGameMode);
                mBooleanCanGameClick = true;
                mLinearSelectModePage.performClick();
                break;
            case R.id.ll_select_7:
                if("7".equals(mStringGameMode))
                    return;
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mStringGameMode = "7";
                selectMode(mStringGameMode);
                setHdrData(mStringGameMode);
                setUnlockStatus(mStringGameMode);
                mBooleanCanGameClick = true;
                mLinearSelectModePage.performClick();
                break;
            case R.id.ll_select_8:
                if("8".equals(mStringGameMode))
                    return;
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                mStringGameMode = "8";
                selectMode(mStringGameMode);
                setHdrData(mStringGameMode);
                setUnlockStatus(mStringGameMode);
                mBooleanCanGameClick = true;
                mLinearSelectModePage.performClick();
                break;
            // The start button first checks the lock state that setUnlockStatus stored. A locked
            // mode asks LockUtil to unlock it and returns without starting a round; the success
            // callback refreshes the state.
            case R.id.ll_start_btn:
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                if(!mLockPointBean.isUnlock()){
                    LockUtil.unLockScene(this, mLockPointBean, new IOnSuccess() {
                        @Override
                        public void onSuccess() {
                            setUnlockStatus(mStringGameMode);
                        }
                    });
                    mBooleanCanGameClick = true;
                    return;
                }

                // Starting a round calls TiLiUtil.cutTili, hides the start and notili views,
                // shuffles the board and makes it playable. It then adds one to the stored count
                // for this mode, shows time and steps, starts the timer and calls loadCp.
                TiLiUtil.cutTili(this,"game_zmhrd",mIntTlZs);
                mLinearStartBtn.setVisibility(View.GONE);
                mFrameNotiliArea.setVisibility(View.GONE);
                mHrdView.shuffLevel();
                mHrdView.setmBooleanForbiddenView(false);
                SharedPreferencesUtil.getInstance(this).setTzGameCnt("game_zmhrd",mStringGameMode,SharedPreferencesUtil.getInstance(this).getTzGameCnt("game_zmhrd",mStringGameMode)+1);
                mLinearLevelInfo.setVisibility(View.VISIBLE);
                mTextTargetImgText.setVisibility(View.GONE);
                startJiShi();
                loadCp();
                mBooleanCanGameClick = true;
                break;
            // The gate stays closed until the ad reports success or failure, so no other click
            // goes through while the ad is pending.
            case R.id.fl_more_chance:
                if(!mBooleanCanGameClick)
                    return;
                mBooleanCanGameClick = false;
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        mBooleanCanGameClick = true;
                        TiLiUtil.clearTili(ZmHrdActivity.this,"game_zmhrd");
                        setUnlockStatus(mStringGameMode);
                        if(bean!=null){
                            String mStringCodeid = bean.getCodeid();
                            String mStringAdType = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(ZmHrdActivity.this,"game_zmhrd",mStringAdType,mStringCodeid,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        mBooleanCanGameClick = true;
                        if(bean!=null){
                            // An error code of -1 gets no toast; every other failure shows the
                            // short toast.
                            if(bean.getErrorCode()!=-1){
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }
                });
                break;
            case R.id.tv_notili_czvip:
                // The refresh is stored before the purchase flow opens, and onActivityResult runs
                // it only after a successful payment result.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        setUnlockStatus(mStringGameMode);
                    }
                });
                ClickBean mClickBean1 = new ClickBean();
                mClickBean1.setMethod("czVip");
                ClickUtil.click(this,mClickBean1);
                break;
        }

    }

    /**
     * Players for whom UserAccountUtil.canUseVip is true skip this ad. For everyone else, a
     * successful play is reported with the same fields as the other ads.
     */
    private void loadCp(){
        if(UserAccountUtil.canUseVip(this)) {
            return;
        }
        AdPlayUtil.getInstance(this).playCpAd(this, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean bean) {

            }

            @Override
            public void playSuccess(AdSuccessBean bean) {
                if(bean!=null){
                    String mStringCodeid = bean.getCodeid();
                    String mStringAdType = bean.getType();
                    int clickCnt = bean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(ZmHrdActivity.this,"game_zmhrd",mStringAdType,mStringCodeid,clickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean bean) {

            }
        });
    }

    /**
     * Rebuilds the board for a size string: stops and zeroes the timer, zeroes the steps, shows
     * the target text instead of the round info, and locks the board until start is pressed.
     */
    private void setHdrData(String gameMode){

        cancleJiShi();
        mLongJiShiSeconds = 0;
        mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));

        mIntSteps = 0;
        mTextLevelStep.setText("0");

        mLinearLevelInfo.setVisibility(View.GONE);
        mTextTargetImgText.setVisibility(View.VISIBLE);

        // Fills the board in reading order with letters and a final "*". For "4" there are 16
        // cells: i runs from 1 to 15 and gives "A" to "O", and cell 16 gives "*". For "5" the
        // cells are "A" to "X" followed by "*".
        List<String> mStringLetterList = new ArrayList<>();
        int mIntChessCnt = Integer.parseInt(gameMode)*Integer.parseInt(gameMode);
        for(int i=1;i<mIntChessCnt+1;i++){
            if(i==mIntChessCnt) {
                mStringLetterList.add("*");
            }else {
                mStringLetterList.add("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i - 1));
            }
        }

        mHrdView.setmBooleanForbiddenView(true);
        // Rows and columns are both the parsed size, so the board is always square.
        mHrdView.setHrdData("game_zmhrd",Integer.parseInt(gameMode),Integer.parseInt(gameMode),mStringLetterList);
        // The bottom ad is reloaded after every rebuild, which also sizes it for the current
        // layout.
        loadXXl();
    }

    private void loadXXl(){

        // The ad is only set up when a CSJ id is stored and the player cannot use VIP.
        String mStringCsjAdId =  LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
        final int mIntScreenSize = ScreenUtils.getScreenWidth(this);
        if(!TextUtils.isEmpty(mStringCsjAdId)&&!UserAccountUtil.canUseVip(this)){
            // The bottom area has no height before layout, so sizing waits for the next global
            // layout pass. The listener removes itself at once so that it runs a single time per
            // call.
            mFrameBottomArea.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mFrameBottomArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int mIntBottomAreaHeight = mFrameBottomArea.getHeight();
                            // A zero height means layout has still produced nothing usable, and
                            // this call gives up without showing an ad.
                            if(mIntBottomAreaHeight<=0)
                                return;
                            int mIntBottomHeightSpace = scaleSize(119);
                            // The usable height is the bottom area minus a scaled 119.
                            int mIntHeight = mIntBottomAreaHeight-mIntBottomHeightSpace;

                            // The width is the screen width minus 24 dp, and the height keeps a
                            // 375:211 ratio, capped by the usable height. Example: a width of 1080
                            // px with a 24 dp margin of 72 px gives 1008 px wide and 1008*211/375
                            // = 567 px high; with a usable height of 400 the ad height becomes
                            // 400.
                            int mIntPxWidth = mIntScreenSize-ScreenUtils.dp2px(ZmHrdActivity.this,24);
                            int mIntDpWidth = ScreenUtils.px2dp(ZmHrdActivity.this,mIntPxWidth);
                            int mIntPxHeight = mIntPxWidth*211/375;
                            mIntPxHeight = mIntHeight<mIntPxHeight?mIntHeight:mIntPxHeight;

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                            lp.height = mIntPxHeight;
                            mFrameXXL.setLayoutParams(lp);
                            // Any ad already shown is hidden before the container is resized.
                            AdPlayUtil.getInstance(ZmHrdActivity.this).hideXXLAd();
                            int mIntDpHeight = ScreenUtils.px2dp(ZmHrdActivity.this,mIntPxHeight);
                            // A new ad is only requested when the container is empty. Only
                            // playShow reports anything, under the "xxlgame_zmhrd" action with
                            // click count 0.
                            if(mFrameXXL.getChildCount()<=0){
                                AdPlayUtil.getInstance(ZmHrdActivity.this).showXxlAd(ZmHrdActivity.this, mFrameXXL, mIntDpWidth, mIntDpHeight, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean bean) {
                                        if(bean!=null){
                                            String mStringCodeid = bean.getCodeid();
                                            GameActionUpLoadUtil.submitAdAction(ZmHrdActivity.this,"xxlgame_zmhrd","type_csj_xxl",mStringCodeid,0);
                                        }
                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {

                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {

                                    }
                                });
                            }
                        }
                    });
        }
    }


    private void selectMode(String gameMode){
        SharedPreferencesUtil.getInstance(this).setGameMode("game_zmhrd", gameMode);
        // Builds a label such as "4 x 4", with the "x" drawn in the accent colour through
        // Html.fromHtml.
        mTextSelectModeText.setText(Html.fromHtml(gameMode+" <font color=#4097aa>x</font> "+gameMode));
        // Exactly one of the three size images is switched to its "on" image for modes 3 to 5. For
        // the other modes, all three show "off".
        if("3".equals(gameMode)){
            mImageSelect3.setImageResource(R.mipmap.mode_3_on);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
        }else if("4".equals(gameMode)){
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_on);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
        }else if("5".equals(gameMode)){
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_on);
        }else if("6".equals(gameMode)){
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
        }else if("7".equals(gameMode)){
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
        }else if("8".equals(gameMode)){
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
        }
    }

    private void setUnlockStatus(String gameMode){
        // The lock scene name is "zm_" plus the size, so mode "4" checks "zm_4".
        String mStringScenceName = "zm_" + gameMode;

        mLockPointBean = LockUtil.checkUnLockStatus(mStringScenceName);
        // A locked mode always shows the start button with the lock icon and hides the notili
        // area, whatever the hasTili result would be.
        if(!mLockPointBean.isUnlock()){
            mLinearStartBtn.setVisibility(View.VISIBLE);
            mImageStartLock.setVisibility(View.VISIBLE);
            mFrameNotiliArea.setVisibility(View.GONE);
        }else{
            mImageStartLock.setVisibility(View.GONE);
            // For an unlocked mode, TiLiUtil.hasTili chooses between the start button and the
            // notili area, using the three values read from the intent.
            if(TiLiUtil.hasTili(this,"game_zmhrd",mIntTlNum,mIntTlZs,mIntTlResetDay)){
                mLinearStartBtn.setVisibility(View.VISIBLE);
                mFrameNotiliArea.setVisibility(View.GONE);
            }else{
                mLinearStartBtn.setVisibility(View.GONE);
                mFrameNotiliArea.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGameStep() {
        mIntSteps++;
        mTextLevelStep.setText(mIntSteps+"");
    }

    @Override
    public void onGameSuccess() {
        mBooleanCanGameClick = false;
        mHrdView.setmBooleanForbiddenView(true);
        cancleJiShi();
        FloatShowUtil.showFinishGameFloat(this, mFrameFloat, "game_zmhrd", mStringGameMode, mLongJiShiSeconds, mIntSteps, mIntTlNum, mIntTlResetDay, mIntTlZs, new IOnBtnClick() {
            // Guards the float's buttons so that one press is handled at a time; each branch
            // resets it when its action ends.
            private boolean isClick;
            @Override
            public void onClick(Object... objects) {
                if(objects!=null&&objects.length>0){
                    int btnType=(Integer) objects[0];
                    if(isClick){
                        return;
                    }
                    isClick = true;
                    switch (btnType){
                        // Replay repeats the start-button steps, also zeroes time and steps, and
                        // removes the float before starting a new round.
                        case 0:
                            TiLiUtil.cutTili(ZmHrdActivity.this,"game_zmhrd",mIntTlZs);
                            mLinearStartBtn.setVisibility(View.GONE);
                            mFrameNotiliArea.setVisibility(View.GONE);
                            mHrdView.shuffLevel();
                            mHrdView.setmBooleanForbiddenView(false);
                            SharedPreferencesUtil.getInstance(ZmHrdActivity.this).setTzGameCnt("game_zmhrd",mStringGameMode,SharedPreferencesUtil.getInstance(ZmHrdActivity.this).getTzGameCnt("game_zmhrd",mStringGameMode)+1);
                            mLongJiShiSeconds = 0;
                            mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));

                            mIntSteps = 0;
                            mTextLevelStep.setText("0");

                            mLinearLevelInfo.setVisibility(View.VISIBLE);
                            mTextTargetImgText.setVisibility(View.GONE);

                            startJiShi();

                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            loadCp();
                            mBooleanCanGameClick = true;
                            isClick = false;

                            break;
                        case 1:
                            // isClick stays true while this ad plays, which blocks other float
                            // buttons until a callback arrives.
                            AdPlayUtil.getInstance(ZmHrdActivity.this).playJlAd(ZmHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean bean) {

                                }

                                @Override
                                public void playSuccess(AdSuccessBean bean) {
                                    // isClick is reset first so that the nested onClick(0) passes
                                    // the guard and runs the replay branch after
                                    // TiLiUtil.clearTili.
                                    isClick = false;
                                    TiLiUtil.clearTili(ZmHrdActivity.this,"game_zmhrd");
                                    onClick(0);
                                    if(bean!=null){
                                        String mStringCodeid = bean.getCodeid();
                                        String mStringAdType = bean.getType();
                                        int clickCnt = bean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(ZmHrdActivity.this,"game_zmhrd",mStringAdType,mStringCodeid,clickCnt);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean bean) {
                                    isClick = false;
                                    if(bean!=null){
                                        if(bean.getErrorCode()!=-1){
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }
                                }
                            });
                            break;
                        case 2:
                            // After a successful purchase, the stored runnable calls onClick(0),
                            // which starts a replay. isClick is reset right away because the
                            // purchase result arrives later through onActivityResult.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(0);
                                }
                            });
                            ClickBean mClickBean1 = new ClickBean();
                            mClickBean1.setMethod("czVip");
                            ClickUtil.click(ZmHrdActivity.this,mClickBean1);
                            isClick = false;
                            break;
                    }
                }
            }
        });
    }

    /**
     * Removing any pending tick first keeps a single timer chain even when start is pressed again.
     * The first tick comes one second later.
     */
    private void startJiShi(){
        if(mHandler!=null&&mRunnableTime!=null){
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime,1000);
        }
    }

    /**
     * Stops the timer without resetting mLongJiShiSeconds, so the value survives for the finish
     * float.
     */
    private void cancleJiShi(){
        if(mHandler!=null&&mRunnableTime!=null){
            mHandler.removeCallbacks(mRunnableTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen can also be destroyed without finish(): the timer stops there too.
        cancleJiShi();
    }

    @Override
    public void finish() {
        // Clearing every callback and message on mHandler also stops the timer chain. Hiding the
        // ad is wrapped in try/catch so that a failure there is only printed.
        super.finish();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds one pending action that runs after a successful VIP purchase; a later call to the
     * setter replaces the earlier action.
     */
    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored for every request code.
        if(data==null)
            return;
        // request code 1: return from the VIP purchase page
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The action runs only when the "paysuccess" extra is true and the result is
                // RESULT_OK. The bottom ad is hidden first, then the action runs once and is
                // cleared so a later result cannot run it again.
                if (data.getBooleanExtra("paysuccess", false)) {
                    try {
                        AdPlayUtil.getInstance(ZmHrdActivity.this).hideXXLAd();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(mRunnableAfterBuyVip!=null){
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip=null;
                    }
                }
            }
        }
    }
}
