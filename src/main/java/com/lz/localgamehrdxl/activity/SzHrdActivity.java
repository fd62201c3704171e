/*
 * Runs a numbered-tile sliding puzzle screen: the player picks a grid size from 3 to 8, starts a
 * timed round, and sees each move counted until HrdView reports a solve. initView sends every
 * control to one click listener that leads into onPageViewClick. Choosing a size calls selectMode,
 * setHdrData and setUnlockStatus in that order, so the saved mode, the fresh board and the start,
 * lock and no-stamina areas stay in step. Starting a round spends stamina through TiLiUtil,
 * shuffles the board and starts a one-second Handler tick that grows mLongJiShiSeconds; onGameStep
 * and onGameSuccess are the HrdView callbacks that count moves and stop the tick. Rewarded,
 * in-game and feed ads come from AdPlayUtil, and a pending mRunnableAfterBuyVip runs only when
 * onActivityResult gets a paid result.
 */
package com.lz.localgamehrdxl.activity;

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
import android.view.ViewGroup;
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

//数字华容道小游戏
public class SzHrdActivity extends BaseActivity implements IOnGameStatus {

    /**
     * Area that setUnlockStatus shows only when the chosen size is unlocked but TiLiUtil reports
     * no stamina left; starting a round hides it again.
     */
    private FrameLayout mFrameNotiliArea;
    private HrdView mHrdView;
    private FrameLayout mFrameXXL;
    private LinearLayout mLinearLevelInfo;
    private TextView mTextLevelTime;
    private TextView mTextLevelStep;
    private TextView mTextTargetImgText;
    private TextView mTextSelectModeText;
    private ImageView mImageSelectModeArrow;
    private LinearLayout mLinearSelectModePage;
    private ImageView mImageSelect3;
    private ImageView mImageSelect4;
    private ImageView mImageSelect5;
    private ImageView mImageSelect6;
    private ImageView mImageSelect7;
    private ImageView mImageSelect8;
    private LinearLayout mLinearStartBtn;
    private ImageView mImageStartLock;
    private FrameLayout mFrameFloat;
    private FrameLayout mFrameExistFloat;
    private FrameLayout mFrameBottomArea;
    /**
     * Gate checked by the picker, size, start and ad branches: it is closed while a handler works
     * or a rewarded ad is pending, and stays closed after a solve until the result float's replay
     * button reopens it.
     */
    private boolean mBooleanCanGameClick;
    /**
     * Stamina settings from the launching Intent (defaults 5, 0 and 1), passed unchanged to
     * TiLiUtil and to the finish float.
     */
    private int mIntTlNum;
    private int mIntTlZs;
    private int mIntTlResetDay;
    /**
     * Seconds in the current round, raised by one on each timer tick and reset to 0 by setHdrData
     * and by a replay.
     */
    private long mLongJiShiSeconds;
    /**
     * Moves in the current round, raised by onGameStep and reset to 0 by setHdrData and by a
     * replay.
     */
    private int mIntSteps;
    /**
     * Current grid size as a string "3" to "8"; it is persisted by selectMode and parsed to an int
     * in setHdrData to size the board.
     */
    private String mStringGameMode;
    /**
     * Channel id from the manifest meta-data; only the value 1 routes back presses through the
     * exit float, any other value exits directly.
     */
    private int mIntPid;
    /**
     * One-shot action run by onActivityResult after a successful payment and then cleared, so it
     * cannot run twice.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Lock state of the current size, refreshed by setUnlockStatus; the start button ignores
     * clicks while it is null.
     */
    private LockPointBean mLockPointBean;

    /**
     * Bound to the main looper so the timer runnable can update TextViews; finish clears every
     * callback queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //游戏计时
    private Runnable mRunnableTime = new Runnable() {
        // Each run adds one second, shows it and reposts itself 1000 ms later, so the count keeps
        // going until cancleJiShi removes the callback. The null check ends the chain if the view
        // or handler is gone.
        @Override
        public void run() {
            if (mTextLevelTime == null || mHandler == null) {
                return;
            }
            mLongJiShiSeconds++;
            mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
            mHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState
    ) {
        // setContentView must come before initView, because every findViewById call in initView
        // needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_szhrd);
        initView();
    }

    private void initView() {
        //设置全面屏和刘海屏适配
        ScreenUtils.hideSystemUI(this);
        //修改状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //修改状态栏字体颜色为深色
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Missing extras fall back to 5, 0 and 1, so the screen still works when started without
        // stamina settings.
        mIntTlNum = getIntent().getIntExtra("tl_num", 5);
        mIntTlZs = getIntent().getIntExtra("tl_zs", 0);
        mIntTlResetDay = getIntent().getIntExtra("tl_resetday", 1);

        // If the meta-data bundle is absent the exception is caught and logged and mIntPid stays
        // 0; a bundle without the key also yields 0, and either way back presses exit straight
        // away.
        try {
            ApplicationInfo applicationInfo = getPackageManager().
                    getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            mIntPid = bundle.getInt("PCDD_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFrameExistFloat = findViewById(R.id.fl_float_exist);
        mFrameFloat = findViewById(R.id.fl_float);

        //状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        //顶部内容区域
        FrameLayout rlContent = findViewById(R.id.fl_top_content);
        //内容布局高度109dp 距离顶部为状态栏高度
        LayoutParamsUtil.setLinearLayoutParams(rlContent, LinearLayout.LayoutParams.MATCH_PARENT, scaleSize(109), new int[]{0, statusBarHeight, 0, 0});

        //顶部标题栏区域高度 68dp
        FrameLayout mFrameTitle = findViewById(R.id.fl_tile);
        // All sizes go through scaleSize, so the 68-unit title bar scales with screen width the
        // same way as the other areas.
        LayoutParamsUtil.setFrameLayoutParams(mFrameTitle, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(68), null);

        //返回按钮
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setPadding(scaleSize(13), 0, scaleSize(13), 0);
        mImageBack.setOnClickListener(mClickListener);

        mLinearLevelInfo = findViewById(R.id.ll_level_info);
        // Level info (time and steps) sits 75 scaled units below the top of its frame and is
        // hidden until a round starts.
        LayoutParamsUtil.setFrameLayoutParams(mLinearLevelInfo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(75), 0, 0});
        mTextLevelTime = findViewById(R.id.tv_level_time);
        mTextLevelStep = findViewById(R.id.tv_level_steps);

        mTextTargetImgText = findViewById(R.id.tv_target_img_text);
        LayoutParamsUtil.setFrameLayoutParams(mTextTargetImgText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(73), 0, 0});

        FrameLayout flSelectMode = findViewById(R.id.fl_select_mode);
        mTextSelectModeText = findViewById(R.id.tv_select_mode_text);
        LayoutParamsUtil.setFrameLayoutParams(flSelectMode, scaleSize(225), scaleSize(32), null);
        // A corner radius of 16 on a height of 32 is half the height, which gives the picker a
        // pill shape with fully round ends.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#e8e7e4"));
        gradientDrawable.setCornerRadius(scaleSize(16));
        flSelectMode.setBackground(gradientDrawable);
        flSelectMode.setOnClickListener(mClickListener);

        TextView tv_select_mode_des = findViewById(R.id.tv_select_mode_des);
        LayoutParamsUtil.setLinearLayoutParams(tv_select_mode_des, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{scaleSize(18), 0, scaleSize(6), 0});

        View view_select_mode_line = findViewById(R.id.view_select_mode_line);
        LayoutParamsUtil.setLinearLayoutParams(view_select_mode_line, scaleSize(1.5f), scaleSize(16), null);

        mImageSelectModeArrow = findViewById(R.id.iv_select_mode_arrow);
        LayoutParamsUtil.setFrameLayoutParams(mImageSelectModeArrow, scaleSize(14), scaleSize(9), new int[]{0, 0, scaleSize(16), 0});

        mLinearStartBtn = findViewById(R.id.ll_start_btn);
        LayoutParamsUtil.setFrameLayoutParams(mLinearStartBtn, scaleSize(166), scaleSize(43), new int[]{0, scaleSize(40), 0, 0});
        //开始按钮背景
        GradientDrawable gradientDrawable5 = new GradientDrawable();
        gradientDrawable5.setColor(Color.parseColor("#ffc075"));
        // Radius 22 on a 43-unit height again rounds the ends fully; the ad button below uses the
        // same pair.
        gradientDrawable5.setCornerRadius(scaleSize(22));
        mLinearStartBtn.setBackground(gradientDrawable5);
        mLinearStartBtn.setOnClickListener(mClickListener);

        mImageStartLock = findViewById(R.id.iv_start_lock);

        mFrameNotiliArea = findViewById(R.id.fl_notili_area);
        LayoutParamsUtil.setFrameLayoutParams(mFrameNotiliArea, LinearLayout.LayoutParams.MATCH_PARENT, scaleSize(86), new int[]{0, scaleSize(25), 0, 0});

        //看广告获取更多机会
        FrameLayout flMoreChance = findViewById(R.id.fl_more_chance);
        LayoutParamsUtil.setLinearLayoutParams(flMoreChance, scaleSize(146), scaleSize(43), null);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(scaleSize(22));
        gradientDrawable3.setColor(Color.parseColor("#46769b"));
        flMoreChance.setBackground(gradientDrawable3);
        flMoreChance.setOnClickListener(mClickListener);

        ImageView mImageMoreChanceAd = findViewById(R.id.iv_more_chance_ad);
        // Negative top and right margins push the small ad badge partly outside the corner of its
        // button.
        LayoutParamsUtil.setFrameLayoutParams(mImageMoreChanceAd, scaleSize(25), scaleSize(25), new int[]{0, -scaleSize(4), -scaleSize(5), 0});

        TextView mTextNotiliCzvip = findViewById(R.id.tv_notili_czvip);
        LayoutParamsUtil.setLinearLayoutParams(mTextNotiliCzvip, scaleSize(146), scaleSize(43), null);
        mTextNotiliCzvip.setOnClickListener(mClickListener);


        mFrameBottomArea = findViewById(R.id.fl_bottom_area);

        mFrameXXL = findViewById(R.id.fl_xxl);

        mLinearSelectModePage = findViewById(R.id.ll_select_mode_page);
        mLinearSelectModePage.setOnClickListener(mClickListener);

        LinearLayout mLinearSelectModeArea = findViewById(R.id.ll_select_mode_area);
        // The size picker's content starts 51 scaled units below the status bar, so it is not
        // drawn under the system bar.
        LayoutParamsUtil.setLinearLayoutParams(mLinearSelectModeArea, LinearLayout.LayoutParams.MATCH_PARENT, scaleSize(310), new int[]{0, statusBarHeight + scaleSize(51), 0, 0});

        LinearLayout mLinearSelectModeContent1 = findViewById(R.id.ll_select_mode_content1);
        LayoutParamsUtil.setLinearLayoutParams(mLinearSelectModeContent1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(18), 0, 0});

        //模式选项上下左右内间距 11dp
        int gridPadding = scaleSize(11);
        LinearLayout llSelect3 = findViewById(R.id.ll_select_3);
        LinearLayout llSelect4 = findViewById(R.id.ll_select_4);
        LinearLayout llSelect5 = findViewById(R.id.ll_select_5);
        LinearLayout llSelect6 = findViewById(R.id.ll_select_6);
        LinearLayout llSelect7 = findViewById(R.id.ll_select_7);
        LinearLayout llSelect8 = findViewById(R.id.ll_select_8);
        llSelect3.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        llSelect4.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        llSelect5.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        llSelect6.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        llSelect7.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        llSelect8.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);

        // Every size tile goes through mClickListener, so each one passes the same repeat check in
        // onPageViewClick.
        llSelect3.setOnClickListener(mClickListener);
        llSelect4.setOnClickListener(mClickListener);
        llSelect5.setOnClickListener(mClickListener);
        llSelect6.setOnClickListener(mClickListener);
        llSelect7.setOnClickListener(mClickListener);
        llSelect8.setOnClickListener(mClickListener);

        mImageSelect3 = findViewById(R.id.iv_select_3);
        mImageSelect4 = findViewById(R.id.iv_select_4);
        mImageSelect5 = findViewById(R.id.iv_select_5);
        mImageSelect6 = findViewById(R.id.iv_select_6);
        mImageSelect7 = findViewById(R.id.iv_select_7);
        mImageSelect8 = findViewById(R.id.iv_select_8);

        LayoutParamsUtil.setLinearLayoutParams(mImageSelect3, scaleSize(86), scaleSize(86), new int[]{0, 0, 0, scaleSize(3)});

        LinearLayout mLinearSelectModeContent2 = findViewById(R.id.ll_select_mode_content2);
        LayoutParamsUtil.setLinearLayoutParams(mLinearSelectModeContent2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(8), 0, 0});

        mHrdView = findViewById(R.id.hrdview);
        // Registers this activity as the IOnGameStatus listener, which is how onGameStep and
        // onGameSuccess get called.
        mHrdView.setOnGameStatus(this);

        // The last chosen size is restored from preferences; if nothing is saved the board opens
        // at 3 x 3.
        mStringGameMode = SharedPreferencesUtil.getInstance(this).getGameMode("game_szhrd");
        if (TextUtils.isEmpty(mStringGameMode)) {
            mStringGameMode = "3";
        }
        // Same order as a size change: save and highlight, rebuild the board, then show the right
        // start or lock state; the gate opens only after all three.
        selectMode(mStringGameMode);
        setHdrData(mStringGameMode);
        setUnlockStatus(mStringGameMode);
        mBooleanCanGameClick = true;
    }

    //Size尺寸缩放
    private int scaleSize(float size) {
        // Converts a design size in dp to pixels fitted to the screen; taking a float allows sizes
        // such as 1.5, and the result is truncated to an int.
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //版本检测
        versionCheck();
    }

    @Override
    public void onBackPressed() {
        // With any channel other than 1 the back press behaves normally and the exit float is
        // never shown.
        if (mIntPid != 1) {
            super.onBackPressed();
        } else {
            // If the exit float container was not found, the back press is consumed and nothing
            // happens.
            if (mFrameExistFloat == null) {
                return;
            }
            // The board is forbidden whenever no round is in play (after setHdrData or a solve),
            // so back exits at once; during a round it asks through the exit float.
            if (mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                super.onBackPressed();
            } else {
                FloatShowUtil.showExistGameFloat(this, mFrameExistFloat, "game_szhrd", new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        if (objects == null || objects.length <= 0) {
                            return;
                        }
                        // The float passes its button index as objects[0]; only index 0 is handled
                        // here, and it reloads the feed ad.
                        int intBtn = (int) objects[0];
                        if (intBtn == 0) {
                            loadXXl();
                        }
                    }
                });
            }
        }
    }

    //页面点击事件
    private void onPageViewClick(View v) {
        // Returns early whenever mAntiShake.check(v) is true, before any branch runs.
        if (mAntiShake.check(v)) return;
        int vId = v.getId();
        // Mirrors onBackPressed but calls finish() directly, so the back icon and the system back
        // button act the same.
        if (vId == R.id.iv_back) {
            if (mIntPid != 1) {
                finish();
            } else {
                if (mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                    finish();
                } else {
                    FloatShowUtil.showExistGameFloat(this, mFrameExistFloat, "game_szhrd", new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            if (objects == null || objects.length <= 0) {
                                return;
                            }
                            int intBtn = (int) objects[0];
                            if (intBtn == 0) {
                                loadXXl();
                            }
                        }
                    });
                }
            }
        } else if (vId == R.id.fl_select_mode) {
            // Opens the size picker and flips the arrow upward; the gate is closed and reopened
            // around the change.
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mLinearSelectModePage.setVisibility(View.VISIBLE);
            mImageSelectModeArrow.setImageResource(R.mipmap.public_top_up);
            mBooleanCanGameClick = true;
        } else if (vId == R.id.ll_select_mode_page) {
            // Tapping the picker's backdrop hides it and turns the arrow back down; the size
            // branches also reach this code through performClick.
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mLinearSelectModePage.setVisibility(View.GONE);
            mImageSelectModeArrow.setImageResource(R.mipmap.public_top_down);
            mBooleanCanGameClick = true;
        } else if (vId == R.id.ll_select_3) {
            // Tapping the size already in use is ignored, so the board is not rebuilt and a
            // running round keeps going.
            if ("3".equals(mStringGameMode)) return;
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "3";
            // Choosing another size mid-round ends that round: setHdrData stops the timer, zeroes
            // time and moves, and rebuilds a forbidden board.
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);
            // The gate must reopen before performClick, because the backdrop branch returns early
            // on a closed gate and the picker would stay open.
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (vId == R.id.ll_select_4) {
            // Same sequence as size 3, here for a 4 x 4 board; sizes 5 to 8 below follow it too.
            if ("4".equals(mStringGameMode)) return;
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "4";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (vId == R.id.ll_select_5) {
            if ("5".equals(mStringGameMode)) return;
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "5";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (vId == R.id.ll_select_6) {
            if ("6".equals(mStringGameMode)) return;
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "6";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (vId == R.id.ll_select_7) {
            if ("7".equals(mStringGameMode)) return;
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "7";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (vId == R.id.ll_select_8) {
            if ("8".equals(mStringGameMode)) return;
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "8";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (vId == R.id.ll_start_btn) {
            if (!mBooleanCanGameClick) return;
            // setUnlockStatus fills mLockPointBean; until then the start button does nothing.
            if (mLockPointBean == null) {
                return;
            }
            mBooleanCanGameClick = false;
            // A locked size starts the unlock flow instead of a round; the gate reopens at once
            // and setUnlockStatus runs again only if unlocking succeeds.
            if (!mLockPointBean.isUnlock()) {
                LockUtil.unLockScene(this, mLockPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        setUnlockStatus(mStringGameMode);
                    }
                });
                mBooleanCanGameClick = true;
                return;
            }
            // An unlocked start spends stamina before the board is shuffled; the start button is
            // shown only when TiLiUtil.hasTili passed in setUnlockStatus.
            TiLiUtil.cutTili(this, "game_szhrd", mIntTlZs);
            mLinearStartBtn.setVisibility(View.GONE);
            mFrameNotiliArea.setVisibility(View.GONE);
            mHrdView.shuffLevel();
            // Unforbidding the board is what lets HrdView accept moves and report steps and
            // success for this round.
            mHrdView.setmBooleanForbiddenView(false);
            //试玩 游戏模式游戏局数+1
            int tzGameModeCnt = SharedPreferencesUtil.getInstance(this).getTzGameCnt("game_szhrd", mStringGameMode);
            SharedPreferencesUtil.getInstance(this).setTzGameCnt("game_szhrd", mStringGameMode, tzGameModeCnt + 1);
            //游戏关数 游戏用时 游戏步数
            mLinearLevelInfo.setVisibility(View.VISIBLE);
            mTextTargetImgText.setVisibility(View.GONE);
            // The first tick lands one second after start, so the clock reads zero for that first
            // second.
            startJiShi();
            loadCp();
            mBooleanCanGameClick = true;
        } else if (vId == R.id.fl_more_chance) {
            if (!mBooleanCanGameClick) return;
            // The gate stays closed until the rewarded ad reports success or failure, so a second
            // tap cannot start another ad.
            mBooleanCanGameClick = false;
            AdPlayUtil.getInstance(this).playJlAd(SzHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mBooleanCanGameClick = true;
                    //清除体力
                    TiLiUtil.clearTili(SzHrdActivity.this, "game_szhrd");
                    // Recomputing the unlock and stamina state after the stamina record is cleared
                    // is what brings the start button back.
                    setUnlockStatus(mStringGameMode);
                    if (adSuccessBean == null) {
                        return;
                    }
                    String clickID = adSuccessBean.getCodeid();
                    String showType = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SzHrdActivity.this, "game_szhrd", showType, clickID, clickCnt);
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanGameClick = true;
                    if (adErrorBean == null) {
                        return;
                    }
                    // An error code of -1 gets no toast; every other failure shows the load-failed
                    // message.
                    if (adErrorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            });

        } else if (vId == R.id.tv_notili_czvip) {
            // The refresh is stored, not run: it fires only from onActivityResult when a payment
            // succeeds.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    setUnlockStatus(mStringGameMode);
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        }
    }


    //游戏内cp广告
    private void loadCp() {
        //会员用户直接返回
        if (UserAccountUtil.canUseVip(this)) {
            // The in-game ad is requested only for users who cannot use membership; failures are
            // ignored and the round goes on.
            return;
        }
        AdPlayUtil.getInstance(this).playCpAd(SzHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean adShowBean) {

            }

            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                if (adSuccessBean == null) {
                    return;
                }
                String clickID = adSuccessBean.getCodeid();
                String showType = adSuccessBean.getType();
                int clickCnt = adSuccessBean.getClickCnt();
                // Successful in-game ads are reported under the game tag with their code id, type
                // and click count.
                GameActionUpLoadUtil.submitAdAction(SzHrdActivity.this, "game_szhrd", showType, clickID, clickCnt);

            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {

            }
        });

    }

    //根据游戏模式设置数字华容道基础数据
    private void setHdrData(String gameMode) {
        //关闭游戏计时器
        cancleJiShi();
        // Time and moves are reset together with their labels, and the level info is swapped for
        // the target text until a round starts.
        mLongJiShiSeconds = 0;
        mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
        mIntSteps = 0;
        mTextLevelStep.setText("0");
        mLinearLevelInfo.setVisibility(View.GONE);
        mTextTargetImgText.setVisibility(View.VISIBLE);
        //根据游戏模式 设置数字华容道
        List<String> listData = new ArrayList<>();
        // The board holds size squared cells, for example mode "4" gives 16: the numbers "1" to
        // "15" in order, then "*" in the last cell.
        int levelCnt = Integer.parseInt(gameMode) * Integer.parseInt(gameMode);
        for (int i = 1; i < levelCnt + 1; i++) {
            if (i == levelCnt) {
                listData.add("*");
            } else {
                listData.add("" + i);
            }
        }
        // The board is forbidden before new data is set, so taps on the solved layout are ignored
        // until start shuffles and unforbids it.
        mHrdView.setmBooleanForbiddenView(true);
        mHrdView.setHrdData("game_szhrd", Integer.parseInt(gameMode), Integer.parseInt(gameMode), listData);
        // Every board rebuild also refreshes the feed ad area below the board.
        loadXXl();
    }

    //初始化 信息流广告
    private void loadXXl() {
        // The feed ad loads only when an ad id is stored and the user cannot use membership;
        // otherwise nothing is requested.
        String csjbannerId = LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
        int screenWith = ScreenUtils.getScreenWidth(this);
        //穿山甲id存在 并且不是vip用户 执行xxl加载
        if (!TextUtils.isEmpty(csjbannerId) && !UserAccountUtil.canUseVip(this)) {
            // The bottom area's height is known only after layout, so a global layout listener
            // reads it once and removes itself first to avoid repeated calls.
            mFrameBottomArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mFrameBottomArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = mFrameBottomArea.getHeight();
                    // With no measured height the listener is already gone, so no ad loads until
                    // loadXXl is called again.
                    if (height <= 0) {
                        return;
                    }
                    // 119 scaled units are kept out of the free height; the ad gets a 375:211
                    // shape capped to what is left. Example: a 1080 px screen at density 3 gives
                    // width 1080 - 72 = 1008 and height 1008 * 211 / 375 = 567 by integer
                    // division, cut to 500 if only 500 remain.
                    height = height - scaleSize(119);
                    //广告宽度为屏幕宽度减去两边间隔 共24dp
                    int widthXXL = screenWith - ScreenUtils.dp2px(SzHrdActivity.this, 24);
                    int widthXXLDP = ScreenUtils.px2dp(SzHrdActivity.this, widthXXL);
                    int heightXXL = widthXXL * 211 / 375;
                    if (height < heightXXL) {
                        heightXXL = height;
                    }
                    //设置mFrameXXL高度
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                    layoutParams.height = heightXXL;
                    mFrameXXL.setLayoutParams(layoutParams);
                    // The current feed ad is hidden first; a new one is requested only when
                    // mFrameXXL has no children.
                    AdPlayUtil.getInstance(SzHrdActivity.this).hideXXLAd();
                    int xxlHeight = ScreenUtils.px2dp(SzHrdActivity.this, heightXXL);

                    if (mFrameXXL.getChildCount() <= 0) {
                        AdPlayUtil.getInstance(SzHrdActivity.this).showXxlAd(SzHrdActivity.this, mFrameXXL, widthXXLDP, xxlHeight, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playShow(AdShowBean adShowBean) {
                                if (adShowBean == null) {
                                    return;
                                }
                                String clickID = adShowBean.getCodeid();
                                String showType = "type_csj_xxl";
                                int clickCnt = 0;
                                // A shown feed ad is reported under its own tag with a fixed type
                                // and a click count of 0.
                                GameActionUpLoadUtil.submitAdAction(SzHrdActivity.this, "xxlgame_szhrd", showType, clickID, clickCnt);
                            }

                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {

                            }
                        });
                    }
                }
            });
        }
    }

    //选择游戏模式
    private void selectMode(String gameMode) {
        // The mode is saved before the UI changes, so reopening the screen restores the last size
        // even without a round being played.
        SharedPreferencesUtil.getInstance(this).setGameMode("game_szhrd", gameMode);
        // The label reads like "4 x 4", with the x coloured through an HTML font tag.
        mTextSelectModeText.setText(Html.fromHtml(gameMode + " <font color=#4097aa>x</font> " + gameMode));
        // Exactly one tile icon is set on and the other five off; a mode outside "3" to "8" leaves
        // all icons as they were.
        if ("3".equals(gameMode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_on);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("4".equals(gameMode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_on);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("5".equals(gameMode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_on);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("6".equals(gameMode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_on);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("7".equals(gameMode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_on);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("8".equals(gameMode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_on);
        }
    }

    private void setUnlockStatus(String gameMode) {
        // Lock keys join "sz_" and the size, for example "sz_5"; the returned bean is kept for the
        // start button.
        mLockPointBean = LockUtil.checkUnLockStatus("sz_" + gameMode);
        // Locked: the start button shows with its lock icon and the no-stamina area stays hidden,
        // so tapping start leads into the unlock flow.
        if (!mLockPointBean.isUnlock()) {
            mLinearStartBtn.setVisibility(View.VISIBLE);
            mImageStartLock.setVisibility(View.VISIBLE);
            mFrameNotiliArea.setVisibility(View.GONE);
            return;
        }
        mImageStartLock.setVisibility(View.GONE);
        //游戏是否还有体力
        if (TiLiUtil.hasTili(this, "game_szhrd", mIntTlNum, mIntTlZs, mIntTlResetDay)) {
            mLinearStartBtn.setVisibility(View.VISIBLE);
            mFrameNotiliArea.setVisibility(View.GONE);
        } else {
            mLinearStartBtn.setVisibility(View.GONE);
            mFrameNotiliArea.setVisibility(View.VISIBLE);
        }

    }

    /**
     * HrdView calls this once per move, and the step label follows the counter.
     */
    @Override
    public void onGameStep() {
        mIntSteps++;
        mTextLevelStep.setText("" + mIntSteps);
    }

    /**
     * On a solve the gate and the board are both closed and the timer stops, so the time and steps
     * passed to the finish float are final.
     */
    @Override
    public void onGameSuccess() {
        mBooleanCanGameClick = false;
        mHrdView.setmBooleanForbiddenView(true);
        cancleJiShi();
        // The float receives the stamina settings along with the result; its listener answers
        // button 0 (replay), 1 (rewarded ad) and 2 (membership).
        FloatShowUtil.showFinishGameFloat(this, mFrameFloat, "game_szhrd", mStringGameMode, mLongJiShiSeconds, mIntSteps, mIntTlNum, mIntTlResetDay, mIntTlZs, new IOnBtnClick() {
            private boolean isClick;

            @Override
            public void onClick(Object... objects) {
                if (objects == null || objects.length <= 0) {
                    return;
                }
                int intBtn = (int) objects[0];
                // isClick belongs to this one listener and drops further taps while a choice is
                // being handled; a null or empty call is ignored before it.
                if (isClick) return;
                isClick = true;
                if (intBtn == 0) {
                    //试玩消耗一条体力
                    TiLiUtil.cutTili(SzHrdActivity.this, "game_szhrd", mIntTlZs);
                    mLinearStartBtn.setVisibility(View.GONE);
                    mFrameNotiliArea.setVisibility(View.GONE);
                    mHrdView.shuffLevel();
                    mHrdView.setmBooleanForbiddenView(false);
                    //试玩 游戏模式游戏局数+1
                    int tzGameModeCnt = SharedPreferencesUtil.getInstance(SzHrdActivity.this).getTzGameCnt("game_szhrd", mStringGameMode);
                    SharedPreferencesUtil.getInstance(SzHrdActivity.this).setTzGameCnt("game_szhrd", mStringGameMode, tzGameModeCnt + 1);

                    //数字华容道游戏计时
                    mLongJiShiSeconds = 0;
                    mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
                    //数字华容道当前步数
                    mIntSteps = 0;
                    mTextLevelStep.setText("0");
                    mLinearLevelInfo.setVisibility(View.VISIBLE);
                    mTextTargetImgText.setVisibility(View.GONE);
                    //开启计时任务
                    startJiShi();
                    // The finish float is hidden and emptied so the next solve builds a fresh one
                    // in the same container.
                    mFrameFloat.setVisibility(View.GONE);
                    mFrameFloat.removeAllViews();
                    loadCp();
                    mBooleanCanGameClick = true;
                    // isClick is reset so this listener can take the nested onClick(0) calls made
                    // by buttons 1 and 2.
                    isClick = false;
                } else if (intBtn == 1) {
                    //看激励视频 清除体力后重新开始
                    AdPlayUtil.getInstance(SzHrdActivity.this).playJlAd(SzHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // isClick is cleared before onClick(0); without this the replay call
                            // would be dropped by the isClick check.
                            isClick = false;
                            TiLiUtil.clearTili(SzHrdActivity.this, "game_szhrd");
                            onClick(0);
                            if (adSuccessBean == null) {
                                return;
                            }
                            String clickID = adSuccessBean.getCodeid();
                            String showType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SzHrdActivity.this, "game_szhrd", showType, clickID, clickCnt);
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            isClick = false;
                            if (adErrorBean == null) {
                                return;
                            }
                            if (adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    });
                } else if (intBtn == 2) {
                    // Paying through membership later replays through onClick(0), which
                    // onActivityResult triggers after a successful payment.
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            onClick(0);
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(SzHrdActivity.this, clickBean);
                    // isClick is reset at once because the payment result arrives later through
                    // onActivityResult, not through this call.
                    isClick = false;
                }
            }
        });
    }

    //开启游戏计时
    private void startJiShi() {
        // Any queued tick is removed before posting, so calling start twice never runs two tick
        // chains at double speed.
        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime, 1000);
        }
    }

    //取消游戏计时
    private void cancleJiShi() {
        if (mHandler != null && mRunnableTime != null) {
            // Removes only the timer runnable; mLongJiShiSeconds keeps its value until something
            // resets it.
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
        super.finish();
        // finish clears every queued callback on the handler, the timer included, and the feed ad
        // hide is guarded so a failure there only gets logged.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance field initialisers run at construction, so this listener exists before onCreate
     * calls initView and hands it to the views.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        // Replaces any earlier pending action; only the last one set runs after payment.
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    //支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so a payment screen closed without an Intent runs
        // nothing.
        if (data == null) {
            return;
        }
        // Only request code 1 with result -1 (Activity.RESULT_OK) and a true "paysuccess" extra
        // counts as a paid result.
        if (1 == requestCode && -1 == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                try {
                    AdPlayUtil.getInstance(this).hideXXLAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The pending action runs once and is cleared, so a later result cannot replay the
                // same refresh or round.
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
