/*
 * Runs a sliding-number puzzle screen: the player picks a grid size from 3 to 8, and the screen
 * builds a solved board in HrdView and shows a snapshot of it as the target picture. The start
 * button is gated first by a per-size lock from LockUtil and then by stamina from TiLiUtil.
 * Starting shuffles the board, starts a one-second timer and may show an interstitial ad. HrdView
 * reports moves and the win back through IOnGameStatus. The boolean mBooleanCanGameClick is shared
 * by all click paths and ad callbacks, so only one action runs at a time; it must be set back to
 * true on every path, or the screen stops responding to taps.
 */
package com.lz.localgamehrdxl.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
 * 数字华容道
 */
public class SkHrdActivity extends BaseActivity implements IOnGameStatus {

    /**
     * Bound to the main looper, so the timer runnable and its UI updates always run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private FrameLayout mFrameExistFloat;
    private FrameLayout mFrameFloat;
    private LinearLayout mLinearLevelInfo;
    private TextView mTextLevelTime;
    private TextView mTextLevelStep;
    private TextView mTextSelectModeText;
    private TextView mTextTargetImgText;
    private ImageView mImageSelectModeArrow;
    private LinearLayout mLinearSelectModePage;
    private LinearLayout mLinearStartBtn;
    private ImageView mImageStartLock;
    private FrameLayout mFrameNotiliArea;
    private ImageView mImageSelect3;
    private ImageView mImageSelect4;
    private ImageView mImageSelect5;
    private ImageView mImageSelect6;
    private ImageView mImageSelect7;
    private ImageView mImageSelect8;
    private FrameLayout mFrameLookTargetImg;
    private ImageView mImageTargetImg;
    private LinearLayout mLinearTargetImg;
    private FrameLayout mFrameBottomArea;
    private HrdView mHrdView;

    private ImageView mImageLookAdIcon;
    private FrameLayout mFrameXXL;
    /**
     * The last measured height of the bottom area. It is kept so the feed ad can be reloaded at
     * the same size when the exit dialog asks for it.
     */
    private int mIntXxlContainerHeight;

    /**
     * Read from the application manifest meta-data in initView. The value 1 is the only one that
     * routes back navigation through the exit-confirmation float.
     */
    private int mIntPid;
    /**
     * The stamina values below come from the launching Intent, with defaults of 5, 0 and 1. They
     * are passed unchanged to TiLiUtil and to the finish dialog.
     */
    private int mIntTlNum;//体力数量
    private int mIntTlZs;//体力 总数
    private int mIntTlResetDay;

    /**
     * The grid size as a string from "3" to "8". It is persisted under "game_skhrd", parsed as an
     * int in setHdrData and used to build the lock key "sk_" + mode.
     */
    private String mStringGameMode;
    private int mIntSteps;
    /**
     * Seconds elapsed in the current round. It is incremented only by mRunnableTime and reset to 0
     * by setHdrData.
     */
    private long mLongJiShiSeconds;
    /**
     * The lock state for the current mode, refreshed by setUnlockStatus. While it is null, the
     * start button does nothing.
     */
    private LockPointBean mLockPointBean;
    /**
     * A re-entrancy guard for user actions. A handler sets it to false while it works, and the
     * work, or the ad callback it waits on, sets it back to true.
     */
    private boolean mBooleanCanGameClick;

    /**
     * A self-rescheduling tick. Each run adds one second, updates the label and posts itself again
     * 1000 ms later, so it keeps running until removeCallbacks is called.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            // This check stops the tick if the view or handler is gone, so no reschedule happens.
            if (mTextLevelTime == null || mHandler == null) {
                return;
            }
            mLongJiShiSeconds++;
            mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The layout must be set before initView, because initView looks up every view by id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skhrd);

        initView();
    }

    /**
     * Sizes and styles every view in scaled units, wires all clickable views to the single
     * listener mClickListener, and then loads the saved mode. The last three calls must run in
     * this order: mode visuals, then board data (which resets the timer and panels), then lock and
     * stamina state, which decides whether the start button shows.
     */
    private void initView() {

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Defaults apply when the caller leaves out an extra; for example, stamina count 5 when
        // "tl_num" is missing.
        mIntTlNum = getIntent().getIntExtra("tl_num", 5);
        mIntTlZs = getIntent().getIntExtra("tl_zs", 0);
        mIntTlResetDay = getIntent().getIntExtra("tl_resetday", 1);

        // If the meta-data bundle or key is missing, the exception is swallowed and mIntPid stays
        // 0, so back navigation just closes the screen.
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            mIntPid = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFrameExistFloat = findViewById(R.id.fl_float_exist);
        mFrameFloat = findViewById(R.id.fl_float);

        FrameLayout frameTopArea = findViewById(R.id.fl_top_content);

        // The top area gets a top margin equal to the status bar height, because the status bar is
        // made translucent above it.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);

        LayoutParamsUtil.setLinearLayoutParams(frameTopArea, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(109), new int[]{0, statusHeight, 0, 0});

        FrameLayout frameTitle = findViewById(R.id.fl_tile);
        LayoutParamsUtil.setFrameLayoutParams(frameTitle, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(68), null);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setPadding(scaleSize(13), 0, scaleSize(13), 0);
        imageBack.setOnClickListener(mClickListener);

        /////////////////////////// 游戏数据信息显示
        mLinearLevelInfo = findViewById(R.id.ll_level_info);
        LayoutParamsUtil.setFrameLayoutParams(mLinearLevelInfo, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(75), 0, 0});
        mTextLevelTime = findViewById(R.id.tv_level_time);
        mTextLevelStep = findViewById(R.id.tv_level_steps);

        mTextTargetImgText = findViewById(R.id.tv_target_img_text);
        LayoutParamsUtil.setFrameLayoutParams(mTextTargetImgText, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(73), 0, 0});

        FrameLayout frameSelectMode = findViewById(R.id.fl_select_mode);
        mTextSelectModeText = findViewById(R.id.tv_select_mode_text);
        LayoutParamsUtil.setFrameLayoutParams(frameSelectMode, scaleSize(225), scaleSize(32), null);
        GradientDrawable drawableMode = new GradientDrawable();
        drawableMode.setColor(Color.parseColor("#e8e7e4"));
        drawableMode.setCornerRadius(scaleSize(16));
        frameSelectMode.setBackground(drawableMode);
        frameSelectMode.setOnClickListener(mClickListener);
        TextView textModeText = findViewById(R.id.tv_select_mode_des);
        LayoutParamsUtil.setLinearLayoutParams(textModeText, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{scaleSize(18), 0, scaleSize(6), 0});
        View viewLine = findViewById(R.id.view_select_mode_line);
        LayoutParamsUtil.setLinearLayoutParams(viewLine, scaleSize(1.5f), scaleSize(16), null);
        mImageSelectModeArrow = findViewById(R.id.iv_select_mode_arrow);
        LayoutParamsUtil.setFrameLayoutParams(mImageSelectModeArrow, scaleSize(14), scaleSize(9), new int[]{0, 0, scaleSize(16), 0});

        mLinearStartBtn = findViewById(R.id.ll_start_btn);
        LayoutParamsUtil.setFrameLayoutParams(mLinearStartBtn, scaleSize(166), scaleSize(43), new int[]{0, scaleSize(40), 0, 0});
        GradientDrawable drawableStartBtn = new GradientDrawable();
        drawableStartBtn.setColor(Color.parseColor("#436e8f"));
        drawableStartBtn.setCornerRadius(scaleSize(22));
        mLinearStartBtn.setBackground(drawableStartBtn);
        mLinearStartBtn.setOnClickListener(mClickListener);
        mImageStartLock = findViewById(R.id.iv_start_lock);

        mFrameNotiliArea = findViewById(R.id.fl_notili_area);
        LayoutParamsUtil.setFrameLayoutParams(mFrameNotiliArea, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(86), new int[]{0, scaleSize(25), 0, 0});
        FrameLayout frameMoreChance = findViewById(R.id.fl_more_chance);
        LayoutParamsUtil.setLinearLayoutParams(frameMoreChance, scaleSize(146), scaleSize(43), null);
        GradientDrawable drawableMoreChance = new GradientDrawable();
        drawableMoreChance.setCornerRadius(scaleSize(22));
        drawableMoreChance.setColor(Color.parseColor("#46769b"));
        frameMoreChance.setBackground(drawableMoreChance);
        frameMoreChance.setOnClickListener(mClickListener);
        ImageView imageJlAd = findViewById(R.id.iv_more_chance_ad);
        LayoutParamsUtil.setFrameLayoutParams(imageJlAd, scaleSize(25), scaleSize(25), new int[]{0, -scaleSize(4), -scaleSize(5), 0});
        TextView textCzvip = findViewById(R.id.tv_notili_czvip);
        LayoutParamsUtil.setLinearLayoutParams(textCzvip, scaleSize(146), scaleSize(43), null);
        textCzvip.setOnClickListener(mClickListener);

        /////////////////////////// 下拉选择按钮
        mLinearSelectModePage = findViewById(R.id.ll_select_mode_page);
        mLinearSelectModePage.setOnClickListener(mClickListener);
        LinearLayout linearLeftArea = findViewById(R.id.ll_select_mode_area);
        LayoutParamsUtil.setLinearLayoutParams(linearLeftArea, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(310), new int[]{0, statusHeight + scaleSize(51), 0, 0});
        LinearLayout linearSelectModeContent1 = findViewById(R.id.ll_select_mode_content1);
        LayoutParamsUtil.setLinearLayoutParams(linearSelectModeContent1, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(18), 0, 0});
        int selectViewPadding = scaleSize(11);
        LinearLayout linearSelect3 = findViewById(R.id.ll_select_3);
        LinearLayout linearSelect4 = findViewById(R.id.ll_select_4);
        LinearLayout linearSelect5 = findViewById(R.id.ll_select_5);
        LinearLayout linearSelect6 = findViewById(R.id.ll_select_6);
        LinearLayout linearSelect7 = findViewById(R.id.ll_select_7);
        LinearLayout linearSelect8 = findViewById(R.id.ll_select_8);
        linearSelect3.setPadding(selectViewPadding, selectViewPadding, selectViewPadding, selectViewPadding);
        linearSelect4.setPadding(selectViewPadding, selectViewPadding, selectViewPadding, selectViewPadding);
        linearSelect5.setPadding(selectViewPadding, selectViewPadding, selectViewPadding, selectViewPadding);
        linearSelect6.setPadding(selectViewPadding, selectViewPadding, selectViewPadding, selectViewPadding);
        linearSelect7.setPadding(selectViewPadding, selectViewPadding, selectViewPadding, selectViewPadding);
        linearSelect8.setPadding(selectViewPadding, selectViewPadding, selectViewPadding, selectViewPadding);
        linearSelect3.setOnClickListener(mClickListener);
        linearSelect4.setOnClickListener(mClickListener);
        linearSelect5.setOnClickListener(mClickListener);
        linearSelect6.setOnClickListener(mClickListener);
        linearSelect7.setOnClickListener(mClickListener);
        linearSelect8.setOnClickListener(mClickListener);
        mImageSelect3 = findViewById(R.id.iv_select_3);
        mImageSelect4 = findViewById(R.id.iv_select_4);
        mImageSelect5 = findViewById(R.id.iv_select_5);
        mImageSelect6 = findViewById(R.id.iv_select_6);
        mImageSelect7 = findViewById(R.id.iv_select_7);
        mImageSelect8 = findViewById(R.id.iv_select_8);
        int selectImage = scaleSize(86);
        // Only the first option image is resized here. The other five keep their layout sizes.
        LayoutParamsUtil.setLinearLayoutParams(mImageSelect3, selectImage, selectImage, new int[]{0, 0, 0, scaleSize(3)});
        LinearLayout linearSelectModeContent2 = findViewById(R.id.ll_select_mode_content2);
        LayoutParamsUtil.setLinearLayoutParams(linearSelectModeContent2, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(8), 0, 0});
        mFrameLookTargetImg = findViewById(R.id.fl_look);
        LayoutParamsUtil.setFrameLayoutParams(mFrameLookTargetImg, scaleSize(78), LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(30), 0, 0});
        ImageView imageLook = findViewById(R.id.iv_look_icon);
        LayoutParamsUtil.setLinearLayoutParams(imageLook, scaleSize(48), scaleSize(48), new int[]{0, 0, 0, scaleSize(6)});
        mImageLookAdIcon = findViewById(R.id.iv_look_ad_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImageLookAdIcon, scaleSize(25), scaleSize(25), new int[]{0, -scaleSize(4), 0, 0});
        //是否超级会员判断
        if (UserAccountUtil.canUseVip(this)) {
            mImageLookAdIcon.setVisibility(View.GONE);
        } else {
            mImageLookAdIcon.setVisibility(View.VISIBLE);
        }
        mFrameLookTargetImg.setOnClickListener(mClickListener);

        /////////////////////////// 目标图片展示
        mLinearTargetImg = findViewById(R.id.ll_target_img);
        TextView textTargetImgDes = findViewById(R.id.tv_target_img_des);
        LayoutParamsUtil.setLinearLayoutParams(textTargetImgDes, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(52), null);
        mImageTargetImg = findViewById(R.id.iv_target_img);
        ImageView imageClose = findViewById(R.id.iv_tartget_img_close);
        LayoutParamsUtil.setLinearLayoutParams(imageClose, scaleSize(47), scaleSize(47), null);
        imageClose.setPadding(scaleSize(10), scaleSize(10), scaleSize(10), scaleSize(10));
        imageClose.setOnClickListener(mClickListener);

        /////////////////////////// 游戏view
        mFrameBottomArea = findViewById(R.id.fl_bottom_area);
        mFrameXXL = findViewById(R.id.fl_xxl);
        mHrdView = findViewById(R.id.hrdview);
        mHrdView.setOnGameStatus(this);

        // The last chosen mode is restored. An empty value falls back to the 3x3 grid.
        mStringGameMode = SharedPreferencesUtil.getInstance(SkHrdActivity.this).getGameMode("game_skhrd");

        if (TextUtils.isEmpty(mStringGameMode)) {
            mStringGameMode = "3";
        }

        selectMode(mStringGameMode);
        setHdrData(mStringGameMode);
        setUnlockStatus(mStringGameMode);
        mBooleanCanGameClick = true;
    }

    /**
     * Converts a design size in dp into pixels fitted to the current screen. Every layout
     * dimension in this class goes through it.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(SkHrdActivity.this, size);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检查版本更新
        versionCheck();
    }

    /**
     * Leaves directly when mIntPid is not 1, or when the board is locked, which means no round is
     * in progress. Otherwise it shows the exit float. If the float container is missing, the back
     * press is ignored entirely.
     */
    @Override
    public void onBackPressed() {

        if (mIntPid != 1) {
            super.onBackPressed();
        } else {
            if (mFrameExistFloat == null) {
                return;
            }
            if (mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                super.onBackPressed();
            } else {
                FloatShowUtil.showExistGameFloat(SkHrdActivity.this, mFrameExistFloat, "game_skhrd", new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {

                        // The float reports its choice as the first argument. A missing argument
                        // is ignored.
                        if (objects == null || objects.length <= 0) {
                            return;
                        }

                        int intType = (int) objects[0];

                        // Type 0 reloads the feed ad at the stored height. Other types do nothing
                        // here.
                        if (intType == 0) {
                            // 这个时候重新加载超休
                            loadXXl(mIntXxlContainerHeight);
                        }
                    }
                });
            }
        }
    }

    /**
     * The central click dispatcher for every view wired to mClickListener. The anti-shake check
     * runs first, so rapid repeat taps are dropped before any branch runs.
     */
    private void onPageViewClick(View view) {

        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();

        // The back icon mirrors onBackPressed, but calls finish directly instead of the system
        // back handling.
        if (id == R.id.iv_back) {

            if (mIntPid != 1) {
                finish();
            } else {
                if (mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                    finish();
                } else {
                    FloatShowUtil.showExistGameFloat(SkHrdActivity.this, mFrameExistFloat, "game_skhrd", new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {

                            if (objects == null || objects.length <= 0) {
                                return;
                            }

                            int intType = (int) objects[0];

                            if (intType == 0) {
                                // 这个时候重新加载超休
                                loadXXl(mIntXxlContainerHeight);
                            }
                        }
                    });
                }
            }
        } else if (id == R.id.fl_select_mode) {
            // Opens the mode drop-down and flips the arrow to point up.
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

            // Choosing the mode already in use is ignored, so the current round is not reset.
            if (("3").equals(mStringGameMode)) {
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
            // The guard must be true again before performClick, because the close branch returns
            // early while the guard is false.
            mBooleanCanGameClick = true;
            // Closes the drop-down by routing a synthetic click through the same dispatcher.
            mLinearSelectModePage.performClick();
        } else if (id == R.id.ll_select_4) {
            if (("4").equals(mStringGameMode)) {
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
            if (("5").equals(mStringGameMode)) {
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
            if (("6").equals(mStringGameMode)) {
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
            if (("7").equals(mStringGameMode)) {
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
            if (("8").equals(mStringGameMode)) {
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

            if (mLockPointBean == null) {
                return;
            }
            mBooleanCanGameClick = false;

            // The guard is released right after unLockScene is called, without waiting for the
            // result. A successful unlock only refreshes the button state and does not start the
            // game.
            if (!mLockPointBean.isUnlock()) {
                //去解锁
                LockUtil.unLockScene(SkHrdActivity.this, mLockPointBean, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        setUnlockStatus(mStringGameMode);
                    }
                });
                mBooleanCanGameClick = true;
            } else {
                // Stamina is deducted before the board is shuffled, so each press of start costs
                // one stamina point.
                TiLiUtil.cutTili(SkHrdActivity.this, "game_skhrd", mIntTlZs);
                mLinearStartBtn.setVisibility(View.GONE);
                mFrameNotiliArea.setVisibility(View.GONE);
                // The board is shuffled from its solved layout and then made interactive.
                // setHdrData leaves it locked until this point.
                mHrdView.shuffLevel();
                mHrdView.setmBooleanForbiddenView(false);
                // The stored play count for this mode goes up by one, using a read-modify-write of
                // the saved value.
                SharedPreferencesUtil.getInstance(SkHrdActivity.this).setTzGameCnt("game_skhrd", mStringGameMode,
                        SharedPreferencesUtil.getInstance(SkHrdActivity.this).getTzGameCnt("game_skhrd", mStringGameMode) + 1);
                mLinearLevelInfo.setVisibility(View.VISIBLE);
                mTextTargetImgText.setVisibility(View.GONE);
                mLinearTargetImg.clearAnimation();
                mLinearTargetImg.setVisibility(View.GONE);
                mFrameXXL.setVisibility(View.VISIBLE);
                mFrameLookTargetImg.setVisibility(View.VISIBLE);

                // The timer starts one second after the shuffle. mLongJiShiSeconds was already
                // reset to 0 by setHdrData.
                startJiShi();
                loadCp();
                mBooleanCanGameClick = true;
            }
        } else if (id == R.id.fl_more_chance) {
            if (!mBooleanCanGameClick) {
                return;
            }

            mBooleanCanGameClick = false;

            AdPlayUtil.getInstance(SkHrdActivity.this).playJlAd(SkHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {
                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {

                    // The guard is released in both ad callbacks, because playJlAd returns before
                    // the ad finishes.
                    mBooleanCanGameClick = true;
                    //清空体力值
                    TiLiUtil.clearTili(SkHrdActivity.this, "game_skhrd");
                    setUnlockStatus(mStringGameMode);

                    if (adSuccessBean != null) {
                        String curCodeId = adSuccessBean.getCodeid();
                        String curAdType = adSuccessBean.getType();
                        int curAdClick = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(SkHrdActivity.this, "game_skhrd", curAdType, curCodeId, curAdClick);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanGameClick = true;
                    // An error code of -1 is reported without a toast. Any other failure shows
                    // one.
                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            });
        } else if (id == R.id.tv_notili_czvip) {
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    setUnlockStatus(mStringGameMode);
                }
            });
            ClickBean czvipClickBean = new ClickBean();
            czvipClickBean.setMethod("czVip");
            ClickUtil.click(SkHrdActivity.this, czvipClickBean);
        } else if (id == R.id.fl_look) {
            if (!mBooleanCanGameClick) {
                return;
            }
            // If the picture is already showing, nothing happens, so a second ad is not played.
            if (mLinearTargetImg.getVisibility() == View.VISIBLE) {
                return;
            }
            mBooleanCanGameClick = false;

            // The runnable holds the shared "show picture" step. It runs directly for VIP users,
            // or from the ad success callback, and it releases the guard itself.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mFrameXXL.setVisibility(View.GONE);
                    mLinearTargetImg.setVisibility(View.VISIBLE);
                    mFrameLookTargetImg.setVisibility(View.GONE);
                    mBooleanCanGameClick = true;
                }
            };

            //是否超级会员判断
            if (mImageLookAdIcon.getVisibility() == View.VISIBLE) {
                AdPlayUtil.getInstance(SkHrdActivity.this).playJlAd(SkHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {
                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {

                        runnable.run();

                        if (adSuccessBean != null) {
                            String curCodeId = adSuccessBean.getCodeid();
                            String curAdType = adSuccessBean.getType();
                            int curAdClick = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SkHrdActivity.this, "game_skhrd", curAdType, curCodeId, curAdClick);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // On failure the picture stays hidden and only the guard is released.
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            } else {
                runnable.run();
            }
        } else if (id == R.id.iv_tartget_img_close) {
            if (!mBooleanCanGameClick) {
                return;
            }
            if (mLinearTargetImg.getVisibility() != View.VISIBLE) {
                return;
            }
            mBooleanCanGameClick = false;
            mLinearTargetImg.setVisibility(View.GONE);
            mFrameXXL.setVisibility(View.VISIBLE);
            mFrameLookTargetImg.setVisibility(View.VISIBLE);
            mBooleanCanGameClick = true;
        }
    }

    /**
     * Shows an interstitial ad when a round starts, except for VIP users. Only a successful
     * display is reported, under "game_skhrd".
     */
    private void loadCp() {

        //是否超级会员判断
        if (UserAccountUtil.canUseVip(SkHrdActivity.this)) {
            return;
        }

        AdPlayUtil.getInstance(SkHrdActivity.this).playCpAd(SkHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean adShowBean) {

            }

            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                if (adSuccessBean != null) {

                    String curCodeId = adSuccessBean.getCodeid();
                    String curAdType = adSuccessBean.getType();
                    int curAdClick = adSuccessBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SkHrdActivity.this, "game_skhrd", curAdType, curCodeId, curAdClick);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
            }
        });
    }

    /**
     * Resets the round for a grid of modeStr by modeStr. It clears the timer and step count, puts
     * the panels back to the pre-game layout, feeds HrdView a solved board in a locked state, and
     * then waits for layout to grab the target snapshot and to size the picture and feed ad.
     */
    private void setHdrData(String modeStr) {
        //重置秒表
        cancleJiShi();
        // The timer is cancelled before the counter is zeroed, so a pending tick cannot raise it
        // back to 1.
        mLongJiShiSeconds = 0;
        mTextLevelTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
        mIntSteps = 0;
        mTextLevelStep.setText("0");
        mLinearLevelInfo.setVisibility(View.GONE);
        mTextTargetImgText.setVisibility(View.VISIBLE);
        mLinearTargetImg.clearAnimation();
        mLinearTargetImg.setVisibility(View.GONE);
        mFrameXXL.setVisibility(View.VISIBLE);
        mFrameLookTargetImg.setVisibility(View.GONE);

        // Builds the board row by row. Row i holds gameMode copies of i, except that the last cell
        // of the last row is "*". For mode 3 this gives the list 1,1,1,2,2,2,3,3,*, which is nine
        // cells.
        List<String> numList = new ArrayList<>();
        // A non-numeric mode string would throw here. The only values used come from the selection
        // branches or the saved value, which defaults to "3".
        int gameMode = Integer.parseInt(modeStr);

        for (int i = 1; i < gameMode + 1; i++) {
            if (i == gameMode) {
                for (int j = 0; j < gameMode; j++) {
                    if (j == gameMode - 1) {
                        numList.add("*");
                    } else {
                        numList.add(i + "");
                    }
                }
            } else {
                for (int j = 0; j < gameMode; j++) {
                    numList.add(i + "");
                }
            }
        }

        // The board is locked before new data is loaded, so taps before start are ignored.
        // onBackPressed also treats this locked state as "no round running".
        mHrdView.setmBooleanForbiddenView(true);
        mHrdView.setHrdData("game_skhrd", Integer.parseInt(modeStr), Integer.parseInt(modeStr), numList);

        // The bitmap is taken after the next layout pass, so HrdView has drawn the new solved
        // board. The listener removes itself on its first call, so it runs once per setHdrData.
        mHrdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHrdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Bitmap bitmap = mHrdView.getBitmap();
                if (bitmap != null) {
                    mImageTargetImg.setImageBitmap(bitmap);
                } else {
                    mImageTargetImg.setImageDrawable(null);
                }
            }
        });

        // Sizes the target picture from the measured bottom area: its height minus scaleSize(99),
        // capped at scaleSize(215). With a scale factor of 3, a 900 px area gives 603, capped to
        // 645, so 603. A result of zero or less hides the picture by giving it size 0.
        mFrameBottomArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameBottomArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int intBottomHeight = mFrameBottomArea.getHeight();

                int intImageSize = intBottomHeight - scaleSize(99);
                int intMaxImageSize = scaleSize(215);

                if (intImageSize <= 0) {
                    LayoutParamsUtil.setLinearLayoutParams(mImageTargetImg, 0, 0, null);
                } else {
                    if (intImageSize > intMaxImageSize) {
                        intImageSize = intMaxImageSize;
                    }
                    LayoutParamsUtil.setLinearLayoutParams(mImageTargetImg, intImageSize, intImageSize, null);
                }

                // The height is stored so the exit-float callback can call loadXXl again later
                // without measuring.
                mIntXxlContainerHeight = intBottomHeight;
                // 加载超休
                loadXXl(intBottomHeight);
            }
        });
    }

    /**
     * 加载超休
     */
    private void loadXXl(int intBottomHeight) {

        String csjXxlId = LzAdAndOcpcSharedPreferencesUtil.getInstance(SkHrdActivity.this).getCsjXxlId();
        int intScreenWidth = ScreenUtils.getScreenWidth(SkHrdActivity.this);
        if (TextUtils.isEmpty(csjXxlId)) {
            return;
        }

        if (UserAccountUtil.canUseVip(SkHrdActivity.this)) {
            return;
        }

        if (intBottomHeight <= 0) {
            return;
        }

        int intMaxHeight = 211;
        int intMaxWidth = 375;

        // The height available is the bottom area minus scaleSize(119), capped at width * 211 /
        // 375 with integer division. For a 1000 px wide slot the cap is 562 px, so an available
        // 700 px becomes 562.
        int intXxlHeight = intBottomHeight - scaleSize(64 + 55);
        int intXxlWidth = intScreenWidth - ScreenUtils.dp2px(SkHrdActivity.this, 24);
        int intFixExpressViewWidth = ScreenUtils.px2dp(SkHrdActivity.this, intXxlWidth);

        int intFixHeight = (intXxlWidth * intMaxHeight) / intMaxWidth;

        if (intXxlHeight >= intFixHeight) {
            intXxlHeight = intFixHeight;
        }

        // The container is resized before the ad is requested, so the ad view fills exactly the
        // computed height.
        FrameLayout.LayoutParams paramsXxl = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
        paramsXxl.height = intXxlHeight;
        mFrameXXL.setLayoutParams(paramsXxl);

        // Any current feed ad is hidden first. A new one is requested only when the container has
        // no child views.
        AdPlayUtil.getInstance(SkHrdActivity.this).hideXXLAd();
        int intFixExpressViewHeightNews = ScreenUtils.px2dp(SkHrdActivity.this, intXxlHeight);

        if (mFrameXXL.getChildCount() <= 0) {
            AdPlayUtil.getInstance(SkHrdActivity.this).showXxlAd(SkHrdActivity.this, mFrameXXL,
                    intFixExpressViewWidth, intFixExpressViewHeightNews, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {
                            // Only the ad display is reported, under the fixed tags
                            // "xxlgame_skhrd" and "type_csj_xxl", with a click count of 0.
                            if (adShowBean != null) {
                                String curCodeId = adShowBean.getCodeid();
                                GameActionUpLoadUtil.submitAdAction(SkHrdActivity.this, "xxlgame_skhrd", "type_csj_xxl", curCodeId, 0);
                            }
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

    /**
     * Updates the drop-down label to read like "4 x 4" with a coloured x, and switches exactly one
     * of the six option images to its "on" resource. A value outside 3 to 8 only changes the
     * label.
     */
    private void selectMode(String modeStr) {
        SharedPreferencesUtil.getInstance(this).setGameMode("game_skhrd", modeStr);
        mTextSelectModeText.setText(Html.fromHtml(modeStr + " <font color=#4097aa>x</font> " + modeStr));

        if (("3").equals(modeStr)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_on);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if (("4").equals(modeStr)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_on);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if (("5").equals(modeStr)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_on);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if (("6").equals(modeStr)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_on);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if (("7").equals(modeStr)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_on);
            mImageSelect8.setImageResource(R.mipmap.mode_8_off);
        } else if (("8").equals(modeStr)) {
            mImageSelect3.setImageResource(R.mipmap.mode_3_off);
            mImageSelect4.setImageResource(R.mipmap.mode_4_off);
            mImageSelect5.setImageResource(R.mipmap.mode_5_off);
            mImageSelect6.setImageResource(R.mipmap.mode_6_off);
            mImageSelect7.setImageResource(R.mipmap.mode_7_off);
            mImageSelect8.setImageResource(R.mipmap.mode_8_on);
        }
    }

    /**
     * Shows one of three states. If the mode is locked, the start button appears with a lock icon.
     * If it is unlocked and stamina remains, the start button appears without the lock. If stamina
     * is used up, the start button is hidden and the out-of-stamina area is shown.
     */
    private void setUnlockStatus(String modeStr) {
        // The lock key is "sk_" followed by the mode, for example "sk_5" for the 5x5 grid.
        // isUnlock is then called on the result without a null check.
        mLockPointBean = LockUtil.checkUnLockStatus("sk_" + modeStr);
        if (!mLockPointBean.isUnlock()) {
            mLinearStartBtn.setVisibility(View.VISIBLE);
            mImageStartLock.setVisibility(View.VISIBLE);
            mFrameNotiliArea.setVisibility(View.GONE);
        } else {
            mImageStartLock.setVisibility(View.GONE);

            boolean hasTili = TiLiUtil.hasTili(SkHrdActivity.this, "game_skhrd", mIntTlNum, mIntTlZs, mIntTlResetDay);
            if (hasTili) {
                mLinearStartBtn.setVisibility(View.VISIBLE);
                mFrameNotiliArea.setVisibility(View.GONE);
            } else {
                mLinearStartBtn.setVisibility(View.GONE);
                mFrameNotiliArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * HrdView calls this once per move. The counter starts from 0, which setHdrData sets.
     */
    @Override
    public void onGameStep() {
        mIntSteps = mIntSteps + 1;
        mTextLevelStep.setText(mIntSteps + "");
    }

    /**
     * Locks the board, stops the timer, and hands the final seconds and step count to the finish
     * float. Taps on the main screen stay blocked until the float's replay path releases the
     * guard.
     */
    @Override
    public void onGameSuccess() {
        mBooleanCanGameClick = false;
        mHrdView.setmBooleanForbiddenView(true);
        cancleJiShi();
        FloatShowUtil.showFinishGameFloat(SkHrdActivity.this, mFrameFloat, "game_skhrd", mStringGameMode, mLongJiShiSeconds, mIntSteps,
                mIntTlNum, mIntTlResetDay, mIntTlZs, new IOnBtnClick() {
                    // Belongs to this float's listener only. It blocks repeat taps while a chosen
                    // action is still in progress.
                    private boolean isClick;

                    @Override
                    public void onClick(Object... objects) {

                        if (objects == null || objects.length <= 0) {
                            return;
                        }

                        // 0 replays at the same size, 1 plays a rewarded ad to restore stamina and
                        // then replays, and 2 opens the VIP purchase and then replays.
                        int intType = (int) objects[0];
                        if (isClick) {
                            return;
                        }
                        isClick = true;
                        if (intType == 0) {
                            // Replay rebuilds the solved board and refreshes the lock and stamina
                            // state. It does not start a round; the user must press start again.
                            setHdrData(mStringGameMode);
                            setUnlockStatus(mStringGameMode);
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            mBooleanCanGameClick = true;
                            isClick = false;
                        } else if (intType == 1) {
                            AdPlayUtil.getInstance(SkHrdActivity.this).playJlAd(SkHrdActivity.this, new AdPlayUtil.AdPlayStatus() {

                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    // isClick must be cleared before calling onClick(0), or that
                                    // nested call would return immediately at the isClick check
                                    // and the replay would never happen.
                                    isClick = false;
                                    TiLiUtil.clearTili(SkHrdActivity.this, "game_skhrd");

                                    onClick(0);

                                    if (adSuccessBean != null) {
                                        String curCodeId = adSuccessBean.getCodeid();
                                        String curAdType = adSuccessBean.getType();
                                        int curAdClick = adSuccessBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(SkHrdActivity.this, "game_skhrd", curAdType, curCodeId, curAdClick);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    isClick = false;
                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }
                            });
                        } else if (intType == 2) {
                            // The replay only happens from onActivityResult after a successful
                            // payment. isClick is released right away, so the float can be used
                            // again if the purchase is cancelled.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(0);
                                }
                            });
                            ClickBean czvipClickBean = new ClickBean();
                            czvipClickBean.setMethod("czVip");
                            ClickUtil.click(SkHrdActivity.this, czvipClickBean);
                            isClick = false;
                        }
                    }
                });
    }

    /**
     * Removing any pending tick before posting makes sure only one tick chain runs, even when
     * start is pressed again.
     */
    private void startJiShi() {
        if (mHandler == null) {
            return;
        }
        if (mRunnableTime == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnableTime);
        mHandler.postDelayed(mRunnableTime, 1000);
    }

    private void cancleJiShi() {
        if (mHandler == null) {
            return;
        }
        if (mRunnableTime == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnableTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen can also be destroyed without finish(): the timer stops there too.
        cancleJiShi();
    }

    /**
     * Clears every pending post on the handler, including the timer, and hides the feed ad. Any
     * error from hiding the ad is caught, so finishing always goes ahead.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            AdPlayUtil.getInstance(SkHrdActivity.this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the one-shot action that onActivityResult runs after a successful VIP payment. A new
     * call replaces any earlier action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    private Runnable mRunnableAfterBuyVip;

    /**
     * Acts only for request code 1 with resultCode -1, which is Activity.RESULT_OK, and a true
     * "paysuccess" extra. It then hides the ad badge and the feed ad, and runs the pending action
     * once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        if (1 == requestCode && -1 == resultCode) {
            boolean boolPaySuccess = data.getBooleanExtra("paysuccess", false);
            if (boolPaySuccess) {
                if (mImageLookAdIcon != null) {
                    mImageLookAdIcon.setVisibility(View.GONE);
                }
                try {
                    AdPlayUtil.getInstance(this).hideXXLAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // The action is cleared after running, so a later payment result cannot
                    // trigger it a second time.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }

    /**
     * A single listener shared by every clickable view. It hands each click to onPageViewClick,
     * which branches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
}
