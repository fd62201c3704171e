/*
 * Runs a sliding-tile puzzle screen whose board size the player picks from 3 to 8, and draws its
 * controls, timer, step counter and ad areas. initView sizes every view, reads the saved mode and
 * runs selectMode, setHdrData and setUnlockStatus in that order so the board and buttons match the
 * mode. HrdView reports each move and the win back through IOnGameStatus, and the activity owns
 * the timer and the step count. Every button shares mBooleanCanGameClick as a gate, and the
 * stamina values from the Intent decide whether Start or the no-stamina area is shown.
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
import com.lz.localgamehrdxl.interfac.IOnFinish;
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
 * Stores the mode as a string from "3" to "8" and parses it where a number is needed. The same
 * "game_mwhrd" key is passed to the preference, stamina, float and upload helpers, so they all
 * refer to one game.
 */
public class MwHrdActivity extends BaseActivity implements IOnGameStatus {

    private FrameLayout mFrameExistFloat;
    private int mIntPid;//渠道ID
    /**
     * Bound to the main looper, so the timer runnable always updates views on the UI thread;
     * finish clears everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed seconds of the current round. setHdrData and the replay path reset it to 0, and
     * mRunnableTime adds one each tick.
     */
    private long mLongJiShiSeconds;
    private TextView mTextLevelTime;
    /**
     * Moves made in the current round, added to by onGameStep and passed to the finish float in
     * onGameSuccess.
     */
    private int mIntSteps;
    private LinearLayout mLinearLevelInfo;
    private TextView mTextTargetImgText;
    private FrameLayout mFramTurnOnBtn;
    private HrdView mHrdView;
    private TextView mTextContinueBtn;
    /**
     * Shared gate for every game button. A handler clears it before acting and sets it again when
     * done; for animations and ads it stays cleared until the callback, which blocks a second tap
     * meanwhile.
     */
    private boolean mBooleanCanGameClick;
    private LinearLayout mLinearStartBtn;
    private TextView mTextLevelStep;
    private ImageView mImageSelect3;
    private ImageView mImageSelect4;
    private ImageView mImageSelect5;
    private ImageView mImageSelect6;
    private ImageView mImageSelect7;
    private ImageView mImageSelect8;
    /**
     * Currently chosen board size, always one of "3" to "8" once initView has run, because only
     * those values are ever assigned.
     */
    private String mStringGameMode;
    private ImageView mImageStartLock;
    /**
     * Lock state of the current mode, refreshed by every setUnlockStatus call. The Start button
     * reads it to decide whether to unlock or to play.
     */
    private LockPointBean mLockPointBean;
    private FrameLayout mFrameNotiliArea;
    private FrameLayout mFrameFloat;
    private FrameLayout mFrameBottomArea;
    private FrameLayout mFrameXXL;
    private TextView mTextSelectModeText;
    private ImageView mImageSelectModeArrow;
    private LinearLayout mLinearSelectModePage;
    /**
     * One-shot action run by onActivityResult after a successful VIP purchase, then cleared so it
     * cannot run twice.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * These three stamina settings come from the Intent and are passed unchanged to TiLiUtil and
     * the finish float.
     */
    private int mIntTlNum;
    private int mIntTlZs;
    private int mIntTlResetDay;

    /**
     * Ticker that adds one second and posts itself again after 1000 ms, so one pending copy forms
     * a chain that continues until removed from mHandler.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            // Stops the chain quietly if the views or handler are gone, and does not post again.
            if (mTextLevelTime == null || mHandler == null) {
                return;
            }
            mLongJiShiSeconds++;
            mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Every clickable view in initView uses this one listener, which sends all taps to
     * onPageViewClick.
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
        setContentView(R.layout.activity_mwhrd);
        initView();
    }

    /**
     * Sets all sizes through scaleSize so the layout scales with the screen, then loads the mode
     * and builds the board. The board views must be found before the mode calls at the end,
     * because those calls use them.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Defaults apply when the launching Intent lacks an extra: 5 for tl_num, 0 for tl_zs and 1
        // for tl_resetday.
        mIntTlNum = getIntent().getIntExtra("tl_num", 5);
        mIntTlZs = getIntent().getIntExtra("tl_zs", 0);
        mIntTlResetDay = getIntent().getIntExtra("tl_resetday", 1);

        // If the meta-data bundle or key is missing, the exception is caught and mIntPid keeps its
        // default 0, so back and the back icon just close the screen.
        try {
            //获取渠道号码，
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // 从清单文件中的application节点里面取出设置的渠道号码
            mIntPid = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFrameExistFloat = findViewById(R.id.fl_float_exist);
        mFrameFloat = findViewById(R.id.fl_float);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        FrameLayout frameTopContent = findViewById(R.id.fl_top_content);
        // The top margin equals the status bar height, so content starts below the translucent
        // status bar set above.
        LayoutParamsUtil.setLinearLayoutParams(frameTopContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(109), new int[]{0, statusBarHeight, 0, 0});

        FrameLayout frameTitleContent = findViewById(R.id.fl_tile);
        LayoutParamsUtil.setFrameLayoutParams(frameTitleContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(68), null);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setPadding(scaleSize(13), 0, scaleSize(13), 0);
        imageBack.setOnClickListener(mClickListener);

        mLinearLevelInfo = findViewById(R.id.ll_level_info);
        LayoutParamsUtil.setFrameLayoutParams(mLinearLevelInfo, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(75), 0, 0});
        mTextLevelTime = findViewById(R.id.tv_level_time);
        mTextLevelStep = findViewById(R.id.tv_level_steps);
        mTextTargetImgText = findViewById(R.id.tv_target_img_text);
        LayoutParamsUtil.setFrameLayoutParams(mTextTargetImgText, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(73), 0, 0});

        FrameLayout frameSelectMode = findViewById(R.id.fl_select_mode);
        mTextSelectModeText = findViewById(R.id.tv_select_mode_text);
        LayoutParamsUtil.setFrameLayoutParams(frameSelectMode, scaleSize(225), scaleSize(32), null);
        // Each button gets a rounded GradientDrawable made in code, with a corner radius about
        // half its scaled height, which gives a pill shape.
        GradientDrawable shapeSelectMode = new GradientDrawable();
        shapeSelectMode.setColor(Color.parseColor("#e8e7e4"));
        shapeSelectMode.setCornerRadius(scaleSize(16));
        frameSelectMode.setBackground(shapeSelectMode);
        frameSelectMode.setOnClickListener(mClickListener);

        TextView textSelectModeDes = findViewById(R.id.tv_select_mode_des);
        LayoutParamsUtil.setLinearLayoutParams(textSelectModeDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{scaleSize(18), 0, scaleSize(6), 0});
        View viewSelectModeLine = findViewById(R.id.view_select_mode_line);
        LayoutParamsUtil.setLinearLayoutParams(viewSelectModeLine, scaleSize(1.5f), scaleSize(16), null);
        mImageSelectModeArrow = findViewById(R.id.iv_select_mode_arrow);
        LayoutParamsUtil.setFrameLayoutParams(mImageSelectModeArrow, scaleSize(14), scaleSize(9), new int[]{0, 0, scaleSize(16), 0});

        mLinearStartBtn = findViewById(R.id.ll_start_btn);
        LayoutParamsUtil.setFrameLayoutParams(mLinearStartBtn, scaleSize(166), scaleSize(43), new int[]{0, scaleSize(40), 0, 0});
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#436e8f"));
        shape.setCornerRadius(scaleSize(22));
        mLinearStartBtn.setBackground(shape);
        mLinearStartBtn.setOnClickListener(mClickListener);
        mImageStartLock = findViewById(R.id.iv_start_lock);

        mTextContinueBtn = findViewById(R.id.tv_continue);
        LayoutParamsUtil.setFrameLayoutParams(mTextContinueBtn, scaleSize(166), scaleSize(43), new int[]{0, scaleSize(40), 0, 0});
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setColor(Color.parseColor("#436e8f"));
        shape2.setCornerRadius(scaleSize(22));
        mTextContinueBtn.setBackground(shape2);
        mTextContinueBtn.setOnClickListener(mClickListener);

        mFramTurnOnBtn = findViewById(R.id.fl_turnon);
        LayoutParamsUtil.setFrameLayoutParams(mFramTurnOnBtn, scaleSize(78), LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(30), 0, 0});
        ImageView imageTurnon = findViewById(R.id.iv_turnon_icon);
        LayoutParamsUtil.setLinearLayoutParams(imageTurnon, scaleSize(48), scaleSize(48), new int[]{0, 0, 0, scaleSize(6)});
        mFramTurnOnBtn.setOnClickListener(mClickListener);

        mFrameNotiliArea = findViewById(R.id.fl_notili_area);
        LayoutParamsUtil.setFrameLayoutParams(mFrameNotiliArea, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(86), new int[]{0, scaleSize(25), 0, 0});
        FrameLayout frameMoreChance = findViewById(R.id.fl_more_chance);
        LayoutParamsUtil.setLinearLayoutParams(frameMoreChance, scaleSize(146), scaleSize(43), null);
        GradientDrawable shapeC = new GradientDrawable();
        shapeC.setCornerRadius(scaleSize(22));
        shapeC.setColor(Color.parseColor("#46769b"));
        frameMoreChance.setBackground(shapeC);
        frameMoreChance.setOnClickListener(mClickListener);
        ImageView imageMoreChanceAd = findViewById(R.id.iv_more_chance_ad);
        LayoutParamsUtil.setFrameLayoutParams(imageMoreChanceAd, scaleSize(25), scaleSize(25), new int[]{0, -scaleSize(4), -scaleSize(5), 0});
        TextView textCzVip = findViewById(R.id.tv_notili_czvip);
        LayoutParamsUtil.setLinearLayoutParams(textCzVip, scaleSize(146), scaleSize(43), null);
        textCzVip.setOnClickListener(mClickListener);

        mFrameBottomArea = findViewById(R.id.fl_bottom_area);
        mFrameXXL = findViewById(R.id.fl_xxl);

        // The select-mode page is clickable on its own, so a tap on it outside an option closes
        // the picker through the ll_select_mode_page branch.
        mLinearSelectModePage = findViewById(R.id.ll_select_mode_page);
        mLinearSelectModePage.setOnClickListener(mClickListener);
        LinearLayout llSelectModeArea = findViewById(R.id.ll_select_mode_area);
        // The top margin adds the status bar height to a scaled offset, so the picker sits below
        // the status bar on every device.
        LayoutParamsUtil.setLinearLayoutParams(llSelectModeArea, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(310), new int[]{0,
                statusBarHeight + scaleSize(51), 0, 0});

        LinearLayout llSelectModeContent1 = findViewById(R.id.ll_select_mode_content1);
        LayoutParamsUtil.setLinearLayoutParams(llSelectModeContent1, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(18), 0, 0});
        int modePadding = scaleSize(11);
        LinearLayout llSelect3 = findViewById(R.id.ll_select_3);
        LinearLayout llSelect4 = findViewById(R.id.ll_select_4);
        LinearLayout llSelect5 = findViewById(R.id.ll_select_5);
        LinearLayout llSelect6 = findViewById(R.id.ll_select_6);
        LinearLayout llSelect7 = findViewById(R.id.ll_select_7);
        LinearLayout llSelect8 = findViewById(R.id.ll_select_8);
        llSelect3.setPadding(modePadding, modePadding, modePadding, modePadding);
        llSelect4.setPadding(modePadding, modePadding, modePadding, modePadding);
        llSelect5.setPadding(modePadding, modePadding, modePadding, modePadding);
        llSelect6.setPadding(modePadding, modePadding, modePadding, modePadding);
        llSelect7.setPadding(modePadding, modePadding, modePadding, modePadding);
        llSelect8.setPadding(modePadding, modePadding, modePadding, modePadding);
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
        // Only the mode-3 icon gets an explicit size here; the other five icons keep their sizes
        // from the layout file.
        LayoutParamsUtil.setLinearLayoutParams(mImageSelect3, scaleSize(86), scaleSize(86), new int[]{0, 0, 0, scaleSize(3)});

        LinearLayout llSelectModeContent2 = findViewById(R.id.ll_select_mode_content2);
        LayoutParamsUtil.setLinearLayoutParams(llSelectModeContent2, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(8), 0, 0});

        // Registering this activity as the listener is what routes moves to onGameStep and the win
        // to onGameSuccess.
        mHrdView = findViewById(R.id.hrdview);
        mHrdView.setOnGameStatus(this);

        // An empty stored value falls back to "3", so a first launch always opens the smallest
        // board.
        mStringGameMode = SharedPreferencesUtil.getInstance(this).getGameMode("game_mwhrd");
        if (TextUtils.isEmpty(mStringGameMode)) {
            mStringGameMode = "3";
        }
        // Order matters: selectMode sets the icons, setHdrData rebuilds the board and resets the
        // counters, and setUnlockStatus then picks Start, lock or no-stamina based on the new
        // mode.
        selectMode(mStringGameMode);
        setHdrData(mStringGameMode);
        setUnlockStatus(mStringGameMode);

        mBooleanCanGameClick = true;
    }

    /**
     * 根据屏幕密度自定义控件大小
     */
    private int scaleSize(float value) {
        // Converts a design size to pixels for this screen. It takes a float, so fractional values
        // such as 1.5f for the divider line are allowed.
        return ScreenUtils.getFitScreenSizeDp2Px(MwHrdActivity.this, value);
    }

    /**
     * versionCheck runs on every return to the foreground, not just on first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        versionCheck();
    }

    /**
     * For channel 1, an unstarted or frozen board closes at once. A board in play first shows the
     * exit float, and choosing option 0 there reloads the bottom ad.
     */
    @Override
    public void onBackPressed() {

        if (mIntPid != 1) {//只有渠道1需要重写点击回退按钮事件
            super.onBackPressed();
        } else {

            // Without the float container the exit float cannot be shown, so the press is ignored
            // and the screen stays open.
            if (mFrameExistFloat == null) {
                return;
            }

            // The forbidden flag is set while the board is idle or shown as the target, so the
            // player is not asked to confirm leaving an unplayed game.
            if (mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                super.onBackPressed();
            } else {

                //判断用户是否开始玩游戏了，若玩了，再弹退出界面
                FloatShowUtil.showExistGameFloat(MwHrdActivity.this, mFrameExistFloat, "game_mwhrd", new IOnBtnClick() {

                    @Override
                    public void onClick(Object... args) {
                        // The float passes the chosen option as args[0]; only option 0 acts here.
                        if (args != null && args.length > 0) {
                            int pos = (int) args[0];
                            if (pos == 0) {
                                loadXXl();
                            }
                        }
                    }
                });

            }

        }

    }


    /**
     * Sends every tap by view id. The mode options share one pattern: ignore the mode already
     * chosen, apply the new mode in the same order as initView, then close the picker.
     */
    public void onPageViewClick(View v) {
        // Returns at once whenever mAntiShake.check(v) is true, before any other branch runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Mirrors onBackPressed so the back icon and the hardware back key act the same for
            // every channel.
            if (mIntPid != 1) {
                finish();
            } else {
                if (mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                    finish();
                } else {
                    //判断用户是否开始玩游戏了，若玩了，再弹退出界面
                    FloatShowUtil.showExistGameFloat(MwHrdActivity.this, mFrameExistFloat, "game_mwhrd", new IOnBtnClick() {

                        @Override
                        public void onClick(Object... args) {
                            if (args != null && args.length > 0) {
                                int pos = (int) args[0];
                                if (pos == 0) {
                                    loadXXl();
                                }
                            }
                        }
                    });
                }
            }
        } else if (id == R.id.fl_select_mode) {
            // Opening the picker shows the page and flips the arrow to point up; the
            // select_mode_page branch undoes both.
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mLinearSelectModePage.setVisibility(View.VISIBLE);
            mImageSelectModeArrow.setImageResource(R.mipmap.public_top_up);

            mBooleanCanGameClick = true;
        } else if (id == R.id.ll_select_mode_page) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mLinearSelectModePage.setVisibility(View.GONE);
            mImageSelectModeArrow.setImageResource(R.mipmap.public_top_down);

            mBooleanCanGameClick = true;
        } else if (id == R.id.ll_select_3) {
            // A tap on the mode already chosen is ignored, so the board, timer and counters are
            // not reset.
            if ("3".equals(mStringGameMode)) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mStringGameMode = "3";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);

            mBooleanCanGameClick = true;
            // performClick runs the ll_select_mode_page branch, which hides the picker. The gate
            // was set again just before, so that branch is not blocked.
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_select_4) {
            if ("4".equals(mStringGameMode)) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mStringGameMode = "4";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);

            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_select_5) {
            if ("5".equals(mStringGameMode)) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mStringGameMode = "5";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);

            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_select_6) {
            if ("6".equals(mStringGameMode)) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mStringGameMode = "6";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);

            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_select_7) {
            if ("7".equals(mStringGameMode)) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mStringGameMode = "7";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);

            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_select_8) {
            if ("8".equals(mStringGameMode)) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            mStringGameMode = "8";
            selectMode(mStringGameMode);
            setHdrData(mStringGameMode);
            setUnlockStatus(mStringGameMode);

            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_start_btn) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            // A locked mode never starts. The unlock dialog callback refreshes the buttons through
            // setUnlockStatus, and the gate is set again at once because the dialog does not hold
            // it.
            if (!mLockPointBean.isUnlock()) {
                //只有没有解锁，才显示锁icon，点击之后，弹解锁框
                LockUtil.unLockScene(MwHrdActivity.this, mLockPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        setUnlockStatus(mStringGameMode);
                    }
                });
                mBooleanCanGameClick = true;
                return;
            }

            // Stamina is taken before the board is shuffled, and only once per started round.
            TiLiUtil.cutTili(MwHrdActivity.this, "game_mwhrd", mIntTlZs);

            mLinearStartBtn.setVisibility(View.GONE);
            mFrameNotiliArea.setVisibility(View.GONE);
            mFramTurnOnBtn.setVisibility(View.GONE);
            mTextContinueBtn.setVisibility(View.VISIBLE);
            // Shuffling happens after Continue is shown; the board stays frozen until Continue
            // plays its animation and clears the forbidden flag.
            mHrdView.shuffLevel();
            // Counts rounds started per mode: a stored 2 for mode "4" becomes 3.
            SharedPreferencesUtil.getInstance(MwHrdActivity.this).setTzGameCnt("game_mwhrd", mStringGameMode, SharedPreferencesUtil.getInstance(this).getTzGameCnt("game_mwhrd", mStringGameMode) + 1);

            mLinearLevelInfo.setVisibility(View.VISIBLE);
            mTextTargetImgText.setVisibility(View.GONE);
            // The timer starts from the zero set by setHdrData, and its first tick comes one
            // second later.
            startJiShi();

            loadCp();
            mBooleanCanGameClick = true;
        } else if (id == R.id.tv_continue) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            // The gate stays cleared until the animation ends. Only then is the board unfrozen and
            // Continue swapped for the turn-on button.
            mHrdView.rotationAndHideText(new IOnFinish() {
                @Override
                public void onFinish() {
                    mTextContinueBtn.setVisibility(View.GONE);
                    mFramTurnOnBtn.setVisibility(View.VISIBLE);
                    mHrdView.setmBooleanForbiddenView(false);
                    mBooleanCanGameClick = true;
                }
            });
        } else if (id == R.id.fl_turnon) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            // The board is frozen before the animation starts, so no tile can move while the
            // target is shown; Continue is offered again when it ends.
            mHrdView.setmBooleanForbiddenView(true);
            mHrdView.rotationAndShowText(new IOnFinish() {
                @Override
                public void onFinish() {
                    mTextContinueBtn.setVisibility(View.VISIBLE);
                    mFramTurnOnBtn.setVisibility(View.GONE);
                    mBooleanCanGameClick = true;
                }
            });
        } else if (id == R.id.fl_more_chance) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            // A completed ad clears the stamina record through TiLiUtil.clearTili and re-runs
            // setUnlockStatus, which can swap the no-stamina area back to Start.
            AdPlayUtil.getInstance(MwHrdActivity.this).playJlAd(MwHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mBooleanCanGameClick = true;
                    TiLiUtil.clearTili(MwHrdActivity.this, "game_mwhrd");
                    setUnlockStatus(mStringGameMode);
                    if (adSuccessBean != null) {
                        String codeId = adSuccessBean.getCodeid();
                        String adType = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(MwHrdActivity.this, "game_mwhrd", adType, codeId, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanGameClick = true;
                    // An error code of -1 suppresses the toast, while other failures tell the
                    // player the ad did not load; the gate is set again in both cases.
                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }
            });
        } else if (id == R.id.tv_notili_czvip) {
            // The runnable is stored first because the purchase result comes back later through
            // onActivityResult, which runs it only on success.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    setUnlockStatus(mStringGameMode);
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(MwHrdActivity.this, clickBean);
        }
    }

    /**
     * Plays a playCpAd ad when a round starts and uploads its result; users for whom
     * UserAccountUtil.canUseVip is true skip it.
     */
    private void loadCp() {
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }

        // Only success uploads an action. Failure and show are ignored, so a failed ad never
        // blocks the round that has started.
        AdPlayUtil.getInstance(this).playCpAd(this, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                if (adSuccessBean != null) {
                    String codeId = adSuccessBean.getCodeid();
                    String adType = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(MwHrdActivity.this, "game_mwhrd", adType, codeId, clickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {

            }

            @Override
            public void playShow(AdShowBean adShowBean) {

            }
        });
    }

    /**
     * Resets the round for the given size and builds the tile labels. For mode "3", cnt is 9 and
     * the values are "1" to "8" then "*", which marks the last cell. The mode must parse as a
     * decimal integer, or parseInt throws.
     */
    private void setHdrData(String mode) {
        // The timer is stopped before the seconds are zeroed, so a pending tick cannot add 1 to
        // the new round.
        cancleJiShi();
        mLongJiShiSeconds = 0;
        mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
        mIntSteps = 0;
        mTextLevelStep.setText("" + mIntSteps);
        mLinearLevelInfo.setVisibility(View.GONE);
        mTextTargetImgText.setVisibility(View.VISIBLE);
        List<String> values = new ArrayList<>();
        int cnt = Integer.parseInt(mode) * Integer.parseInt(mode);
        for (int i = 1; i < cnt + 1; i++) {
            if (i == cnt) {
                values.add("*");
            } else {
                values.add("" + i);
            }
        }
        // The new board starts frozen, so it cannot be played until Start and Continue run. It
        // also makes back close the screen without the exit float.
        mHrdView.setmBooleanForbiddenView(true);
        mHrdView.setHrdData("game_mwhrd", Integer.parseInt(mode), Integer.parseInt(mode), values);

        // Each board rebuild also reloads the bottom ad, so the ad is sized again for the layout
        // after the mode change.
        loadXXl();
    }

    /**
     * Sizes the bottom ad frame to fit the space left under the board and shows the ad there. It
     * does nothing without an id or when canUseVip is true.
     */
    private void loadXXl() {
        final String csjXxlId = LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
        final int screenWidth = ScreenUtils.getScreenWidth(MwHrdActivity.this);
        if (!TextUtils.isEmpty(csjXxlId) && !UserAccountUtil.canUseVip(this)) {
            // The size is read in a global layout callback because the bottom area height is only
            // known after layout. Each call adds a new one-shot listener.
            mFrameBottomArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs once per loadXXl call. A height
                    // of 0 then returns without retrying until the next call.
                    mFrameBottomArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int frameBottomHeight = mFrameBottomArea.getHeight();
                    if (frameBottomHeight <= 0) {
                        return;
                    }
                    // Height left after a scaled reserve, and width equal to the screen less 24 dp
                    // of side room.
                    int contentHeight = frameBottomHeight - scaleSize(119);
                    int contentWidth = screenWidth - ScreenUtils.dp2px(MwHrdActivity.this, 24);
                    int contentWidhtDp = ScreenUtils.px2dp(MwHrdActivity.this, contentWidth);

                    //计算出按照比例，应该的得到的高度
                    int realHeight = contentWidth * 211 / 375;
                    // Caps the height at the 211:375 ratio of the width. If dp2px(24) gives 72 on
                    // a 1080 px screen, contentWidth is 1008 and realHeight is 1008 * 211 / 375 =
                    // 567, so an available height of 650 becomes 567.
                    if (contentHeight >= realHeight) {
                        contentHeight = realHeight;
                    }

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                    layoutParams.height = contentHeight;
                    mFrameXXL.setLayoutParams(layoutParams);

                    AdPlayUtil.getInstance(MwHrdActivity.this).hideXXLAd();

                    int contentHeightDp = ScreenUtils.px2dp(MwHrdActivity.this, contentHeight);
                    // A new ad is requested only when the frame has no children, so an ad view
                    // still inside the frame is kept rather than doubled.
                    if (mFrameXXL.getChildCount() <= 0) {
                        AdPlayUtil.getInstance(MwHrdActivity.this).showXxlAd(MwHrdActivity.this, mFrameXXL, contentWidhtDp, contentHeightDp, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {

                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {

                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {
                                if (adShowBean != null) {
                                    String codeId = adShowBean.getCodeid();
                                    // The upload uses its own "xxlgame_mwhrd" key and
                                    // "type_csj_xxl" type with a count of 0, unlike the
                                    // game-action uploads elsewhere.
                                    GameActionUpLoadUtil.submitAdAction(MwHrdActivity.this, "xxlgame_mwhrd", "type_csj_xxl", codeId, 0);
                                }
                            }
                        });
                    }

                }
            });

        }
    }

    /**
     * Marks the chosen size in the picker. A mode outside "3" to "8" still updates the label but
     * leaves every icon as it was.
     */
    private void selectMode(String mode) {
        SharedPreferencesUtil.getInstance(this).setGameMode("game_mwhrd", mode);
        // Builds a label such as "4 x 4" with only the x coloured, through Html.fromHtml.
        mTextSelectModeText.setText(Html.fromHtml(mode + " <font color=#4097aa>x</font> " + mode));
        if ("3".equals(mode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_on);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("4".equals(mode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_on);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("5".equals(mode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_on);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("6".equals(mode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_on);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("7".equals(mode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_on);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if ("8".equals(mode)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_on);
        }
    }

    /**
     * Decides which bottom control is shown for a mode: the locked Start, the open Start, or the
     * no-stamina area. Turn-on and Continue are always hidden, so calling it mid-round hides the
     * in-game buttons.
     */
    private void setUnlockStatus(String mode) {
        mFramTurnOnBtn.setVisibility(View.GONE);
        mTextContinueBtn.setVisibility(View.GONE);
        //判断该模式是否解锁，没有解锁则显示锁图
        mLockPointBean = LockUtil.checkUnLockStatus("mw_" + mode);
        if (!mLockPointBean.isUnlock()) {//没有解锁
            mLinearStartBtn.setVisibility(View.VISIBLE);
            mImageStartLock.setVisibility(View.VISIBLE);
            mFrameNotiliArea.setVisibility(View.GONE);
            return;
        }

        // Stamina is checked only for unlocked modes, using the three Intent values; a locked mode
        // always shows Start with the lock icon.
        mImageStartLock.setVisibility(View.GONE);
        //解锁之后，判断是否还有体力，否则显示没有体力区域
        if (TiLiUtil.hasTili(MwHrdActivity.this, "game_mwhrd", mIntTlNum, mIntTlZs, mIntTlResetDay)) {
            mLinearStartBtn.setVisibility(View.VISIBLE);
            mFrameNotiliArea.setVisibility(View.GONE);
        } else {
            mLinearStartBtn.setVisibility(View.GONE);
            mFrameNotiliArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by HrdView on each move; the count shown resets to 0 in setHdrData and on replay.
     */
    @Override
    public void onGameStep() {
        mIntSteps++;
        mTextLevelStep.setText("" + mIntSteps);
    }

    /**
     * Freezes the board, closes the gate and stops the timer before the finish float opens, so the
     * time and steps passed to it stay fixed. The gate stays cleared until the pos 0 replay path
     * sets it again.
     */
    @Override
    public void onGameSuccess() {
        mBooleanCanGameClick = false;
        mHrdView.setmBooleanForbiddenView(true);
        cancleJiShi();

        FloatShowUtil.showFinishGameFloat(MwHrdActivity.this, mFrameFloat, "game_mwhrd", mStringGameMode, mLongJiShiSeconds, mIntSteps, mIntTlNum, mIntTlResetDay, mIntTlZs, new IOnBtnClick() {
            // Guards this float against a second tap while one option is being handled. Each path
            // sets it back to false when it ends, so the float can be used again.
            private boolean isClick;

            @Override
            public void onClick(Object... args) {
                if (args != null && args.length > 0) {
                    int pos = (int) args[0];
                    // The pos check comes after reading args[0], so an empty or null args does
                    // nothing and leaves isClick unchanged.
                    if (isClick) {
                        return;
                    }

                    isClick = true;
                    // Option 0 replays at once: it takes stamina, shuffles and unfreezes the board
                    // without the Continue animation, resets the counters, restarts the timer and
                    // removes the float's views.
                    if (pos == 0) {
                        TiLiUtil.cutTili(MwHrdActivity.this, "game_mwhrd", mIntTlZs);

                        mLinearStartBtn.setVisibility(View.GONE);
                        mFrameNotiliArea.setVisibility(View.GONE);
                        mFramTurnOnBtn.setVisibility(View.GONE);
                        mTextContinueBtn.setVisibility(View.VISIBLE);
                        mHrdView.shuffLevel();
                        mHrdView.setmBooleanForbiddenView(false);

                        SharedPreferencesUtil.getInstance(MwHrdActivity.this).setTzGameCnt("game_mwhrd", mStringGameMode, SharedPreferencesUtil.getInstance(MwHrdActivity.this).getTzGameCnt("game_mwhrd", mStringGameMode) + 1);

                        // The counters are reset here rather than through setHdrData, because
                        // setHdrData would rebuild the board and freeze it again.
                        mLongJiShiSeconds = 0;
                        mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
                        mIntSteps = 0;
                        mTextLevelStep.setText("" + mIntSteps);
                        mLinearLevelInfo.setVisibility(View.VISIBLE);
                        mTextTargetImgText.setVisibility(View.GONE);
                        startJiShi();

                        // Removing the views as well as hiding the frame lets the next win inflate
                        // a new float into an empty container.
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();

                        loadCp();
                        mBooleanCanGameClick = true;
                        isClick = false;
                    } else if (pos == 1) {
                        // Option 1 plays a playJlAd ad. On success it clears the stamina record
                        // and then replays through the pos 0 path.
                        AdPlayUtil.getInstance(MwHrdActivity.this).playJlAd(MwHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                // isClick is reset before the call below, because onClick(0) would
                                // otherwise stop at the isClick guard and never replay.
                                isClick = false;
                                TiLiUtil.clearTili(MwHrdActivity.this, "game_mwhrd");
                                // onClick(0) boxes 0 as args[0], so this runs the pos 0 branch of
                                // the same listener.
                                onClick(0);
                                if (adSuccessBean != null) {
                                    String codeId = adSuccessBean.getCodeid();
                                    String adType = adSuccessBean.getType();
                                    int clickCnt = adSuccessBean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(MwHrdActivity.this, "game_mwhrd", adType, codeId, clickCnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                isClick = false;
                                if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });
                    } else if (pos == 2) {
                        // Option 2 stores a replay step that onActivityResult runs after a
                        // successful purchase. isClick is reset at once, so the float can be used
                        // while the purchase is pending.
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                onClick(0);
                            }
                        });
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(MwHrdActivity.this, clickBean);
                        isClick = false;
                    }
                }

            }
        });
    }

    /**
     * Removing first keeps one ticker chain, since a second chain would add two seconds per real
     * second. The first tick comes 1000 ms after the start.
     */
    private void startJiShi() {
        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime, 1000);
        }
    }

    /**
     * Removes only the pending tick; mLongJiShiSeconds keeps its value for the finish float or the
     * next reset.
     */
    private void cancleJiShi() {
        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen can also be destroyed without finish(): the timer stops there too.
        cancleJiShi();
    }

    /**
     * Clearing every pending message on mHandler also stops the timer chain, so no tick touches
     * views after the screen closes. The ad hide is wrapped so an exception there cannot break
     * closing.
     */
    @Override
    public void finish() {
        super.finish();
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
     * Replaces any action stored earlier, so only the latest purchase request gets a follow-up.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * Handles the purchase result: request code 1 with resultCode -1 (Activity.RESULT_OK) and a
     * true "paysuccess" extra counts as paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means no result data, so nothing runs and the stored action stays for a
        // later result.
        if (null == data) {
            return;
        }
        if (1 == requestCode && -1 == resultCode) {
            //vip支付成功过来的
            boolean result = data.getBooleanExtra("paysuccess", false);
            if (result) {//支付成功
                try {
                    AdPlayUtil.getInstance(this).hideXXLAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bottom ad is hidden first; the stored action then refreshes the buttons or
                // replays, and is cleared so a repeated result cannot run it again.
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
