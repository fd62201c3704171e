/*
 * Runs a sliding-tile puzzle whose tiles are single characters taken from a randomly chosen text
 * entry, in a "5" or "7" mode that sets the grid width. A worker thread parses two JSON asset
 * lists and then, on the UI thread, selectMode, setHdrData and setUnlockStatus prepare a board
 * that cannot be touched. The start button checks the unlock state and the stamina state, then
 * shuffles the board, starts the one-second timer and may show an interstitial ad. HrdView reports
 * each move and the win through IOnGameStatus. mBooleanCanGameClick is shared by every handler and
 * blocks overlapping taps while a layout pass or an ad callback is still pending.
 */
package com.lz.localgamehrdxl.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.GuShiBean;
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
import com.lz.localgamehrdxl.utils.RandomUtils;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.ThreadPoolUtils;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The HrdView set up in initView calls back into onGameStep and onGameSuccess, so those two
 * methods always run after setHdrData has built a board.
 */
public class ScHrdActivity extends BaseActivity implements IOnGameStatus {
    //华容道视图
    private HrdView mHrdView;
    //目标图片区域
    private FrameLayout mFrameLookTargetImg;
    private ImageView mImageTargetImg;
    private ImageView mImageLookAdIcon;
    private LinearLayout mLinearTargetImg;
    private TextView mTextTargetImgText;
    //玩法选择弹窗
    private TextView mTextSelectModeText;
    private LinearLayout mLinearSelectModePage;
    private ImageView mImageSelectModeArrow;
    //游戏基础数据
    private LinearLayout mLinearLevelInfo;
    private TextView mTextLevelTime;
    private TextView mTextLevelStep;
    private List<GuShiBean> mList5Y;
    private List<GuShiBean> mList7Y;
    /**
     * Counts elapsed seconds of the current round. mRunnableTime adds one per tick, setHdrData
     * sets it back to zero, and the finish float receives the final value.
     */
    private long mLongJiShiSeconds;
    /**
     * Counts moves in the current round. onGameStep adds one and setHdrData sets it back to zero.
     */
    private int mIntSteps;
    /**
     * Read once from the launching Intent in initView (defaults 5, 0 and 1). The stamina checks,
     * the stamina deduction and the finish float all receive these values unchanged.
     */
    private int mIntTlNum;
    private int mIntTlResetDay;
    private int mIntTlZs;
    /**
     * Holds a single pending action that onActivityResult runs after a successful payment result
     * and then clears, so it runs at most once.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Holds "5" or "7". It picks the data list, the grid width, the unlock key and the stored
     * play-count bucket.
     */
    private String mStringGameMode;
    /**
     * Acts as a re-entrancy guard. It stays false until the asset lists are parsed, and each
     * handler clears it while its work or ad callback is pending and restores it afterwards.
     */
    private boolean mBooleanCanGameClick;
    /**
     * Read from application meta-data. A value of 1 makes back navigation show the exit float
     * instead of leaving at once while a round is in play.
     */
    private int mIntPid;
    /**
     * Holds the unlock state that setUnlockStatus stored for the current mode. The start button
     * does nothing while it is null, that is before the first setUnlockStatus.
     */
    private LockPointBean mLockPointBean;
    private ImageView mImageSelect5;
    private ImageView mImageSelect7;
    //游戏开始按钮区域
    private LinearLayout mLinearStartBtn;
    private FrameLayout mFrameNotiliArea;
    private ImageView mImageStartLock;
    //退出游戏弹窗区域
    private FrameLayout mFrameExistFloat;
    //游戏完成弹窗区域
    private FrameLayout mFrameFloat;
    //游戏下方嵌套广告区域
    private FrameLayout mFrameBottomArea;
    private FrameLayout mFrameXXL;
    //延迟处理
    private Handler mHandler = new Handler( Looper.getMainLooper() );
    //延迟执行实现计时
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if(mTextLevelTime != null) {
                if(mHandler != null) {
                    // The counter is raised before the text is set, so the first visible value
                    // after starting is 1 rather than 0.
                    mLongJiShiSeconds++;
                    mTextLevelTime.setText( TimeFormatUtil.second2TimeSecond( mLongJiShiSeconds ) );
                    mHandler.postDelayed( this, 1000 );
                }
            }
        }
    };
    /**
     * Routes every click through onPageViewClick, which filters repeated taps with mAntiShake
     * before choosing a branch by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick( v );
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_schrd );
        initView();
    }

    /**
     * 初始化视图和视图相关的参数
     */
    private void initView() {
        ScreenUtils.hideSystemUI( this );
        StatusBarUtils.setTranslucentStatusBar( this );
        StatusBarUtils.setStatusBarFontColor( this, true );
        // The stamina parameters come from the caller. Missing extras fall back to 5 for tl_num, 0
        // for tl_zs and 1 for tl_resetday.
        mIntTlNum = getIntent().getIntExtra( "tl_num", 5 );
        mIntTlZs = getIntent().getIntExtra( "tl_zs", 0 );
        mIntTlResetDay = getIntent().getIntExtra( "tl_resetday", 1 );
        try {
            // Any failure here, such as missing meta-data, is only printed, and mIntPid then keeps
            // its default of 0.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo( getPackageName(), PackageManager.GET_META_DATA );
            mIntPid = appInfo.metaData.getInt( "PCDD_CHANNEL_ID" );
        } catch(Exception e) {
            e.printStackTrace();
        }
        //退出游戏弹窗区域
        mFrameExistFloat = findViewById( R.id.fl_float_exist );
        //游戏完成弹窗区域
        mFrameFloat = findViewById( R.id.fl_float );
        // The status bar height is added to the top margins of the header and of the mode picker
        // so neither sits under the translucent status bar.
        int topMargin = StatusBarUtils.getStatusBarHeight( this );
        LayoutParamsUtil.setLinearLayoutParams(
                findViewById( R.id.fl_top_content ),
                LinearLayout.LayoutParams.MATCH_PARENT, scaleSize( 109 ),
                new int[]{ 0, topMargin, 0, 0 } );
        LayoutParamsUtil.setFrameLayoutParams(
                findViewById( R.id.fl_tile ),
                LinearLayout.LayoutParams.MATCH_PARENT, scaleSize( 68 ), null );
        ImageView ivBack = findViewById( R.id.iv_back );
        ivBack.setPadding( scaleSize( 13 ), 0, scaleSize( 13 ), 0 );
        ivBack.setOnClickListener( mClickListener );
        mLinearLevelInfo = findViewById( R.id.ll_level_info );
        LayoutParamsUtil.setFrameLayoutParams(
                mLinearLevelInfo,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{ 0, scaleSize( 75 ), 0, 0 } );
        mTextLevelTime = findViewById( R.id.tv_level_time );
        mTextLevelStep = findViewById( R.id.tv_level_steps );
        mTextTargetImgText = findViewById( R.id.tv_target_img_text );
        LayoutParamsUtil.setFrameLayoutParams(
                mTextTargetImgText,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{ 0, scaleSize( 73 ), 0, 0 } );
        FrameLayout flSelectMode = findViewById( R.id.fl_select_mode );
        mTextSelectModeText = findViewById( R.id.tv_select_mode_text );
        LayoutParamsUtil.setFrameLayoutParams( flSelectMode, scaleSize( 225 ), scaleSize( 32 ), null );
        GradientDrawable bgGradientDrawable = new GradientDrawable();
        bgGradientDrawable.setColor( Color.parseColor( "#e8e7e4" ) );
        bgGradientDrawable.setCornerRadius( scaleSize( 16 ) );
        flSelectMode.setBackground( bgGradientDrawable );
        flSelectMode.setOnClickListener( mClickListener );
        TextView tvSelectModeDes = findViewById( R.id.tv_select_mode_des );
        LayoutParamsUtil.setLinearLayoutParams( tvSelectModeDes,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{ scaleSize( 18 ), 0, scaleSize( 6 ), 0 } );
        View viewSelectModeLine = findViewById( R.id.view_select_mode_line );
        LayoutParamsUtil.setLinearLayoutParams( viewSelectModeLine, scaleSize( 1.5f ), scaleSize( 16 ), null );
        mImageSelectModeArrow = findViewById( R.id.iv_select_mode_arrow );
        LayoutParamsUtil.setFrameLayoutParams( mImageSelectModeArrow, scaleSize( 14 ), scaleSize( 9 ), new int[]{ 0, 0, scaleSize( 16 ), 0 } );
        //游戏开始按钮区域，包含了锁定图标
        mLinearStartBtn = findViewById( R.id.ll_start_btn );
        LayoutParamsUtil.setFrameLayoutParams(
                mLinearStartBtn, scaleSize( 166 ), scaleSize( 43 ),
                new int[]{ 0, scaleSize( 40 ), 0, 0 } );
        GradientDrawable bgGradientDrawable1 = new GradientDrawable();
        bgGradientDrawable1.setColor( Color.parseColor( "#ffc075" ) );
        bgGradientDrawable1.setCornerRadius( scaleSize( 22 ) );
        mLinearStartBtn.setBackground( bgGradientDrawable1 );
        mLinearStartBtn.setOnClickListener( mClickListener );
        mImageStartLock = findViewById( R.id.iv_start_lock );
        mFrameNotiliArea = findViewById( R.id.fl_notili_area );
        LayoutParamsUtil.setFrameLayoutParams( mFrameNotiliArea,
                LinearLayout.LayoutParams.MATCH_PARENT, scaleSize( 86 ),
                new int[]{ 0, scaleSize( 25 ), 0, 0 } );
        FrameLayout flMoreChance = findViewById( R.id.fl_more_chance );
        LayoutParamsUtil.setLinearLayoutParams( flMoreChance, scaleSize( 146 ), scaleSize( 43 ), null );
        GradientDrawable bgGradientDrawable2 = new GradientDrawable();
        bgGradientDrawable2.setCornerRadius( scaleSize( 22 ) );
        bgGradientDrawable2.setColor( Color.parseColor( "#46769b" ) );
        flMoreChance.setBackground( bgGradientDrawable2 );
        flMoreChance.setOnClickListener( mClickListener );
        final ImageView ivMoreChance = findViewById( R.id.iv_more_chance_ad );
        LayoutParamsUtil.setFrameLayoutParams( ivMoreChance, scaleSize( 25 ), scaleSize( 25 ), new int[]{ 0, -scaleSize( 4 ), -scaleSize( 5 ), 0 } );
        TextView tvNotiliCzvip = findViewById( R.id.tv_notili_czvip );
        LayoutParamsUtil.setLinearLayoutParams( tvNotiliCzvip, scaleSize( 146 ), scaleSize( 43 ), null );
        tvNotiliCzvip.setOnClickListener( mClickListener );
        mLinearSelectModePage = findViewById( R.id.ll_select_mode_page );
        mLinearSelectModePage.setOnClickListener( mClickListener );
        LayoutParamsUtil.setLinearLayoutParams( findViewById( R.id.ll_select_mode_area ),
                LinearLayout.LayoutParams.MATCH_PARENT, scaleSize( 155 ),
                new int[]{ 0, topMargin + scaleSize( 51 ), 0, 0 } );
        LayoutParamsUtil.setLinearLayoutParams( findViewById( R.id.ll_select_mode_content1 ),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{ 0, scaleSize( 18 ), 0, 0 } );
        int padHor = scaleSize( 28 );
        int padVer = scaleSize( 11 );
        final LinearLayout llSelect5 = findViewById( R.id.ll_select_5 );
        final LinearLayout llSelect7 = findViewById( R.id.ll_select_7 );
        llSelect5.setPadding( padHor, padVer, padHor, padVer );
        llSelect7.setPadding( padHor, padVer, padHor, padVer );
        llSelect5.setOnClickListener( mClickListener );
        llSelect7.setOnClickListener( mClickListener );
        mImageSelect5 = findViewById( R.id.iv_select_5 );
        mImageSelect7 = findViewById( R.id.iv_select_7 );
        LayoutParamsUtil.setLinearLayoutParams( mImageSelect5, scaleSize( 86 ), scaleSize( 72 ), new int[]{ 0, 0, 0, scaleSize( 3 ) } );
        LayoutParamsUtil.setLinearLayoutParams( mImageSelect7, scaleSize( 86 ), scaleSize( 72 ), new int[]{ 0, 0, 0, scaleSize( 3 ) } );
        mFrameLookTargetImg = findViewById( R.id.fl_look );
        LayoutParamsUtil.setFrameLayoutParams( mFrameLookTargetImg, scaleSize( 78 ),
                LinearLayout.LayoutParams.MATCH_PARENT,
                new int[]{ 0, scaleSize( 30 ), 0, 0 } );
        ImageView ivLookIcon = findViewById( R.id.iv_look_icon );
        LayoutParamsUtil.setLinearLayoutParams( ivLookIcon, scaleSize( 48 ), scaleSize( 48 ), new int[]{ 0, 0, 0, scaleSize( 6 ) } );
        mImageLookAdIcon = findViewById( R.id.iv_look_ad_icon );
        LayoutParamsUtil.setFrameLayoutParams( mImageLookAdIcon, scaleSize( 25 ), scaleSize( 25 ), new int[]{ 0, -scaleSize( 4 ), 0, 0 } );
        // A user who can use VIP sees no ad badge on the look-at-target button, and that tap then
        // shows the image without playing a rewarded ad.
        if(UserAccountUtil.canUseVip( this )) {
            mImageLookAdIcon.setVisibility( View.GONE );
        } else {
            mImageLookAdIcon.setVisibility( View.VISIBLE );
        }
        mFrameLookTargetImg.setOnClickListener( mClickListener );
        mLinearTargetImg = findViewById( R.id.ll_target_img );
        LayoutParamsUtil.setLinearLayoutParams(
                findViewById( R.id.tv_target_img_des ),
                LinearLayout.LayoutParams.MATCH_PARENT, scaleSize( 52 ), null );
        mImageTargetImg = findViewById( R.id.iv_target_img );
        ImageView ivTargetImgClose = findViewById( R.id.iv_tartget_img_close );
        LayoutParamsUtil.setLinearLayoutParams( ivTargetImgClose, scaleSize( 47 ), scaleSize( 47 ), null );
        ivTargetImgClose.setPadding( scaleSize( 10 ), scaleSize( 10 ), scaleSize( 10 ), scaleSize( 10 ) );
        ivTargetImgClose.setOnClickListener( mClickListener );
        mFrameBottomArea = findViewById( R.id.fl_bottom_area );
        mFrameXXL = findViewById( R.id.fl_xxl );
        mHrdView = findViewById( R.id.hrdview );
        mHrdView.setOnGameStatus( this );
        // Restores the mode stored for this game and falls back to "5" when nothing is stored.
        mStringGameMode = SharedPreferencesUtil.getInstance( this ).getGameMode( "game_schrd" );
        if(TextUtils.isEmpty( mStringGameMode )) {
            mStringGameMode = "5";
        }
        // Asset reading and Gson parsing run off the UI thread. Only the board setup is posted
        // back with runOnUiThread, because it touches views.
        ThreadPoolUtils.execute( new Runnable() {
            @Override
            public void run() {
                final String jsonData5 = readDataStringFromAssets( "gushi_5y.txt" );
                final String jsonData7 = readDataStringFromAssets( "gushi_7y.txt" );
                // If either asset is empty or either parsed list is empty, the activity finishes.
                // Every later call to setHdrData therefore relies on both lists holding at least
                // one entry.
                if(!TextUtils.isEmpty( jsonData5 ) && !TextUtils.isEmpty( jsonData7 )) {
                    mList5Y = mGson.fromJson( jsonData5, new TypeToken<List<GuShiBean>>() {
                    }.getType() );
                    mList7Y = mGson.fromJson( jsonData7, new TypeToken<List<GuShiBean>>() {
                    }.getType() );
                    if(mList5Y == null || mList5Y.size() <= 0
                            || mList7Y == null || mList7Y.size() <= 0) {
                        finish();
                    } else {
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                // The order matters here: the mode images first, then a fresh
                                // board (which also blocks board touches), then the start and
                                // stamina buttons that depend on the unlock state.
                                selectMode( mStringGameMode );
                                setHdrData( mStringGameMode );
                                setUnlockStatus( mStringGameMode );
                                // Clicks are enabled only at this point, so mode and start taps
                                // made before the data loads are ignored.
                                mBooleanCanGameClick = true;
                            }
                        } );
                    }
                } else {
                    finish();
                }
            }
        } );
    }

    /**
     * Converts a design size in dp to screen-fitted pixels. Every margin and size in initView goes
     * through this helper.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px( this, size );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs versionCheck each time the activity comes to the foreground. Its behaviour lives in
        // BaseActivity.
        versionCheck();
    }

    @Override
    public void onBackPressed() {
        // Only when mIntPid is 1 can back navigation be intercepted. In every other case it
        // behaves as normal.
        if(mIntPid != 1) {
            super.onBackPressed();
        } else {
            if(mFrameExistFloat == null) return;
            // A forbidden board means no round is in play (before start or after a win), so back
            // leaves immediately. During play the exit float is shown instead.
            if(mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                super.onBackPressed();
            } else {
                FloatShowUtil.showExistGameFloat( this, mFrameExistFloat, "game_schrd", new IOnBtnClick() {
                    @Override
                    public void onClick(Object... o) {
                        if(o != null && o.length > 0) {
                            int btnTag = (int) o[0];
                            // Button tag 0 from the exit float only reloads the embedded ad
                            // through loadXXl. Other tags are left to FloatShowUtil.
                            if(btnTag == 0) {
                                loadXXl();
                            }
                        }
                    }
                } );
            }
        }
    }

    private void onPageViewClick(View view) {
        // mAntiShake.check returns true for taps it wants to drop, and this filter applies to
        // every branch below.
        if ( mAntiShake.check( view ) ) {
            return;
        }
        final int vId = view.getId();
        // Mirrors onBackPressed, but finishes directly instead of calling super.onBackPressed.
        if(vId == R.id.iv_back) {
            if(mIntPid != 1) {
                finish();
            } else {
                if(mHrdView != null && mHrdView.ismBooleanForbiddenView()) {
                    finish();
                } else {
                    FloatShowUtil.showExistGameFloat( this, mFrameExistFloat, "game_schrd", new IOnBtnClick() {
                        @Override
                        public void onClick(Object... o) {
                            if(o != null && o.length > 0) {
                                int btnTag = (int) o[0];
                                if(btnTag == 0) {
                                    loadXXl();
                                }
                            }
                        }
                    } );
                }
            }
        } else if(vId == R.id.fl_select_mode) {//选择模式
            // Opening and closing the picker only toggles visibility and the arrow icon. The flag
            // is cleared and set again within the same call.
            if(!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mLinearSelectModePage.setVisibility( View.VISIBLE );
            mImageSelectModeArrow.setImageResource( R.mipmap.public_top_up );
            mBooleanCanGameClick = true;
        } else if(vId == R.id.ll_select_mode_page) {//关闭模式选择
            if(!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mLinearSelectModePage.setVisibility( View.GONE );
            mImageSelectModeArrow.setImageResource( R.mipmap.public_top_down );
            mBooleanCanGameClick = true;
        } else if(vId == R.id.ll_select_5) {
            // Tapping the mode that is already active does nothing, so the current board is not
            // rebuilt.
            if("5".equals( mStringGameMode )) return;
            if(!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            // Switching mode rebuilds the board from the other list and rereads the unlock state
            // under key "sc_7" or "sc_5".
            mStringGameMode = "5";
            selectMode( mStringGameMode );
            setHdrData( mStringGameMode );
            setUnlockStatus( mStringGameMode );
            mBooleanCanGameClick = true;
            // Programmatically taps the overlay, which closes the picker through the
            // ll_select_mode_page branch. This works because the flag was restored on the line
            // above.
            mLinearSelectModePage.performClick();
        } else if(vId == R.id.ll_select_7) {
            if("7".equals( mStringGameMode )) return;
            if(!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            mStringGameMode = "7";
            selectMode( mStringGameMode );
            setHdrData( mStringGameMode );
            setUnlockStatus( mStringGameMode );
            mBooleanCanGameClick = true;
            mLinearSelectModePage.performClick();
        } else if(vId == R.id.ll_start_btn) {//开始游戏
            if(!mBooleanCanGameClick) return;
            // Stays null until the first setUnlockStatus, so taps made before data load are
            // ignored.
            if(mLockPointBean == null) return;
            mBooleanCanGameClick = false;
            if(!mLockPointBean.isUnlock()) {//如果没有解锁，先解锁
                // The callback refreshes the buttons once LockUtil reports an unlock. The click
                // flag is restored right away and does not wait for that callback.
                LockUtil.unLockScene(
                        ScHrdActivity.this,
                        mLockPointBean,
                        new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                setUnlockStatus( mStringGameMode );
                            }
                        } );
                mBooleanCanGameClick = true;
            } else {//关卡已解锁
                // Stamina is deducted before the round begins, using the tl_zs value from the
                // Intent.
                TiLiUtil.cutTili( this, "game_schrd", mIntTlZs );//扣体力
                mLinearStartBtn.setVisibility( View.GONE );
                mFrameNotiliArea.setVisibility( View.GONE );
                // The board is shuffled only here. setHdrData builds it in solved order and keeps
                // it blocked.
                mHrdView.shuffLevel();//打乱关卡
                mHrdView.showKongBaiGridText( false );
                // The board starts accepting moves. onBackPressed and the back button read the
                // same flag to tell whether a round is in play.
                mHrdView.setmBooleanForbiddenView( false );//开始游戏不能阻断视图点击
                final SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance( ScHrdActivity.this );
                // Increments the stored play count for this game and mode, for example from 3 to 4
                // in mode "7".
                instance.setTzGameCnt( "game_schrd", mStringGameMode, instance.getTzGameCnt( "game_schrd", mStringGameMode ) + 1 );
                mLinearLevelInfo.setVisibility( View.VISIBLE );//显示游戏基本信息
                mTextTargetImgText.setVisibility( View.GONE );
                mLinearTargetImg.clearAnimation();
                mLinearTargetImg.setVisibility( View.GONE );
                mFrameLookTargetImg.setVisibility( View.VISIBLE );
                mFrameXXL.setVisibility( View.VISIBLE );
                // startJiShi removes any pending tick before posting, so the timer never runs
                // twice as fast.
                startJiShi();//计时
                // loadCp returns at once for users who can use VIP.
                loadCp();
                mBooleanCanGameClick = true;
            }
        } else if(vId == R.id.fl_more_chance) {//追加体力
            if(!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            // A rewarded ad resets stamina through clearTili and then reruns setUnlockStatus,
            // which brings back the start button.
            AdPlayUtil.getInstance( this ).playJlAd( this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean showBean) {
                }

                @Override
                public void playSuccess(AdSuccessBean successBean) {
                    mBooleanCanGameClick = true;
                    //数据处理
                    TiLiUtil.clearTili( ScHrdActivity.this, "game_schrd" );
                    setUnlockStatus( mStringGameMode );
                    //打点
                    if(successBean != null) {
                        String code_id = successBean.getCodeid();
                        String type_str = successBean.getType();
                        int click_cnt = successBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction( ScHrdActivity.this, "game_schrd", type_str, code_id, click_cnt );
                    }
                }

                @Override
                public void playFailed(AdErrorBean errorBean) {
                    mBooleanCanGameClick = true;
                    // An error code of -1 gets no toast, while any other failure code shows the
                    // load-failure message. In both cases the click flag is restored.
                    if(errorBean != null && errorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast( "广告加载失败" );
                    }
                }
            } );
        } else if(vId == R.id.tv_notili_czvip) {//开通vip
            // The refresh is stored before the VIP purchase starts, so a successful payment result
            // rereads the stamina state through onActivityResult.
            setmRunnableAfterBuyVip( new Runnable() {
                @Override
                public void run() {
                    setUnlockStatus( mStringGameMode );
                }
            } );
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod( "czVip" );
            ClickUtil.click( this, clickBean );
        } else if(vId == R.id.fl_look) {//看目标图
            // Ignored while the target image is already open, so a second tap cannot start a
            // second ad.
            if(!mBooleanCanGameClick || mLinearTargetImg.getVisibility() == View.VISIBLE) return;
            mBooleanCanGameClick = false;
            final Runnable showTargetRunnable = new Runnable() {
                @Override
                public void run() {
                    mLinearTargetImg.setVisibility( View.VISIBLE );
                    mFrameLookTargetImg.setVisibility( View.GONE );
                    mFrameXXL.setVisibility( View.GONE );
                    mBooleanCanGameClick = true;
                }
            };
            // The visible ad badge decides whether a rewarded ad must be watched first. initView
            // and a successful payment hide it for VIP users.
            if(mImageLookAdIcon.getVisibility() == View.VISIBLE) {
                AdPlayUtil.getInstance( this ).playJlAd( this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean showBean) {
                    }

                    @Override
                    public void playSuccess(AdSuccessBean successBean) {
                        // On a watched ad the shared runnable opens the image and restores the
                        // click flag. On failure only the flag is restored.
                        showTargetRunnable.run();
                        if(successBean != null) {
                            String code_id = successBean.getCodeid();
                            String type_str = successBean.getType();
                            int click_cnt = successBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction( ScHrdActivity.this, "game_schrd", type_str, code_id, click_cnt );
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        mBooleanCanGameClick = true;
                        if(errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast( "广告加载失败" );
                        }
                    }
                } );
            } else {
                showTargetRunnable.run();
            }
        } else if(vId == R.id.iv_tartget_img_close) {//关闭目标图
            // Only acts while the target image is open. It swaps back to the look button and the
            // embedded ad frame.
            if(!mBooleanCanGameClick || mLinearTargetImg.getVisibility() != View.VISIBLE) return;
            mBooleanCanGameClick = false;
            mLinearTargetImg.setVisibility( View.GONE );
            mFrameLookTargetImg.setVisibility( View.VISIBLE );
            mFrameXXL.setVisibility( View.VISIBLE );
            mBooleanCanGameClick = true;
        }
    }

    /**
     * 加载cp
     */
    private void loadCp() {
        // VIP users never get the interstitial. For everyone else the success callback only
        // reports the ad action.
        if(UserAccountUtil.canUseVip( this )) {
            return;
        }
        AdPlayUtil.getInstance( this ).playCpAd( this, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean showBean) {

            }

            @Override
            public void playSuccess(AdSuccessBean successBean) {
                if(successBean != null) {
                    String code_id = successBean.getCodeid();
                    String type_str = successBean.getType();
                    int click_cnt = successBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction( ScHrdActivity.this, "game_schrd", type_str, code_id, click_cnt );
                }
            }

            @Override
            public void playFailed(AdErrorBean errorBean) {

            }
        } );
    }

    /**
     * Resets the timer, steps and target panel, then builds a solved but blocked board from one
     * random entry of the current mode's list. It reads the board's bitmap after layout as the
     * target image and finally refreshes the embedded ad.
     */
    private void setHdrData(String gameMode) {
        //游戏基本信息数据
        cancleJiShi();
        mLongJiShiSeconds = 0;
        mTextLevelTime.setText( TimeFormatUtil.second2TimeSecond( mLongJiShiSeconds ) );
        mIntSteps = 0;
        mTextLevelStep.setText( "0" );
        mLinearLevelInfo.setVisibility( View.GONE );
        //游戏目标信息
        mTextTargetImgText.setVisibility( View.VISIBLE );
        mLinearTargetImg.clearAnimation();
        mLinearTargetImg.setVisibility( View.GONE );
        mFrameLookTargetImg.setVisibility( View.GONE );
        mFrameXXL.setVisibility( View.VISIBLE );
        //找一句古诗
        final GuShiBean findGuShi;
        final int cols;
        if("5".equals( gameMode )) {
            cols = 5;
            // Picks an index from 0 to size - 1. RandomUtils.getRandom is given both ends of the
            // index range.
            findGuShi = mList5Y.get( RandomUtils.getRandom( 0, mList5Y.size() - 1 ) );
        } else {
            cols = 7;
            findGuShi = mList7Y.get( RandomUtils.getRandom( 0, mList7Y.size() - 1 ) );
        }
        //古诗
        if(findGuShi == null) {
            ToastUtils.showShortToast( "数据出错了，请联系客服处理1" );
            finish();
            return;
        }
        //拆分为单字，去掉每句末尾的字符
        final List<String> rawList = new ArrayList<>();
        // Each content line loses its last character. A line of six characters gives five tiles,
        // so four lines in mode "5" give 20 characters.
        List<String> content = findGuShi.getContent();
        if(content != null) {
            for(String s : content) {
                char[] wordList = s.toCharArray();
                for(int i = 0; i < wordList.length; i++) {
                    if(i != wordList.length - 1) {
                        rawList.add( wordList[i] + "" );
                    }
                }
            }
        }
        // The board needs exactly 4 × cols characters (20 or 28). A different count finishes the
        // activity rather than building an uneven grid.
        if(rawList.size() != 4 * cols) {
            ToastUtils.showShortToast( "数据出错了，请联系客服处理2" );
            finish();
            return;
        }
        //阻断视图点击
        mHrdView.setmBooleanForbiddenView( true );
        mHrdView.setHrdData( "game_schrd", 4, cols, rawList );
        // The board's bitmap can be read only after HrdView has laid out the new data, so this
        // one-shot listener removes itself on its first call.
        mHrdView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHrdView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                Bitmap bitmap = mHrdView.getBitmap();
                if(bitmap != null) {
                    int iwBmp = bitmap.getWidth();
                    int ihBmp = bitmap.getHeight();
                    mImageTargetImg.setImageBitmap( bitmap );
                    // Sizing waits for a second layout pass of the bottom area, because its height
                    // is needed for the fit.
                    mFrameBottomArea.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mFrameBottomArea.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                            //最大高度限制
                            int bottomValidHeight = mFrameBottomArea.getHeight() - scaleSize( 99 );
                            int maxIvHeight = scaleSize( 215 );
                            int maxIvWidth = scaleSize( 300 );
                            if(bottomValidHeight > 0 && iwBmp > 0 && ihBmp > 0) {
                                if(bottomValidHeight > maxIvHeight) {
                                    bottomValidHeight = maxIvHeight;
                                }
                                //自适应宽
                                int cbw = iwBmp * bottomValidHeight / ihBmp;
                                if(cbw > maxIvWidth) {
                                    LayoutParamsUtil.setLinearLayoutParams(
                                            mImageTargetImg,
                                            maxIvWidth, ihBmp * maxIvWidth / iwBmp, null );
                                } else {
                                    LayoutParamsUtil.setLinearLayoutParams(
                                            mImageTargetImg,
                                            cbw, bottomValidHeight, null );
                                }
                            } else {
                                LayoutParamsUtil.setLinearLayoutParams(
                                        mImageTargetImg,
                                        0, 0, null );
                            }
                        }
                    } );
                } else {
                    mImageTargetImg.setImageDrawable( null );
                    LayoutParamsUtil.setLinearLayoutParams(
                            mImageTargetImg,
                            0, 0, null );
                }
            }
        } );
        // The embedded ad is refreshed on every new board, including a replay from the finish
        // float.
        loadXXl();
    }

    /**
     * 展示嵌套广告
     */
    private void loadXXl() {
        // Does nothing without a configured ad id or for VIP users. Otherwise it waits for a
        // layout of the bottom area before measuring it.
        String xxlCodeId = LzAdAndOcpcSharedPreferencesUtil.getInstance( this ).getCsjXxlId();
        final int bwInt = ScreenUtils.getScreenWidth( this );
        if(!TextUtils.isEmpty( xxlCodeId ) && !UserAccountUtil.canUseVip( this )) {
            mFrameBottomArea.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mFrameBottomArea.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                    final int xxlLayoutHeight = mFrameBottomArea.getHeight();
                    // A zero height means the bottom area has not been measured yet, and then no
                    // ad is requested.
                    if(xxlLayoutHeight <= 0) return;
                    //设置布局高度
                    int validHeightPx = xxlLayoutHeight - scaleSize( 119 );
                    // The ad width is the screen width minus 24 dp, and its ideal height keeps a
                    // 211:375 ratio. Example: 1080 px at density 3 gives 1008 px of width and an
                    // ideal height of 1008*211/375 = 567 px.
                    int bwPx = bwInt - ScreenUtils.dp2px( ScHrdActivity.this, 24 );
                    int bwDp = ScreenUtils.px2dp( ScHrdActivity.this, bwPx );
                    int ivHeightPx = bwPx * 211 / 375;
                    // The frame gets the smaller of the space left (bottom height minus 119 scaled
                    // dp) and that ideal height.
                    if(validHeightPx >= ivHeightPx) {
                        validHeightPx = ivHeightPx;
                    }
                    FrameLayout.LayoutParams fLP = ( (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams() );
                    fLP.height = validHeightPx;
                    mFrameXXL.setLayoutParams( fLP );
                    //展示广告
                    AdPlayUtil.getInstance( ScHrdActivity.this ).hideXXLAd();
                    int validHeightDp = ScreenUtils.px2dp( ScHrdActivity.this, validHeightPx );
                    if(mFrameXXL.getChildCount() <= 0) {
                        AdPlayUtil.getInstance( ScHrdActivity.this ).showXxlAd( ScHrdActivity.this, mFrameXXL, bwDp, validHeightDp, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean successBean) {
                            }

                            @Override
                            public void playFailed(AdErrorBean errorBean) {
                            }

                            @Override
                            public void playShow(AdShowBean showBean) {
                                if(showBean != null) {
                                    String code_id = showBean.getCodeid();
                                    // Only a shown ad is reported, with a fixed type string and an
                                    // amount of 0.
                                    GameActionUpLoadUtil.submitAdAction( ScHrdActivity.this, "xxlgame_schrd", "type_csj_xxl", code_id, 0 );
                                }
                            }
                        } );
                    }
                }
            } );
        }
    }

    /**
     * Any mode other than "5" or "7" changes neither the images nor the label.
     */
    private void selectMode(String gameMode) {
        SharedPreferencesUtil.getInstance(this).setGameMode("game_schrd", gameMode);
        if("5".equals( gameMode )) {
            mImageSelect5.setImageResource( R.mipmap.mode_5y_on );
            mImageSelect7.setImageResource( R.mipmap.mode_7y_off );
            mTextSelectModeText.setText( "五言" );
        } else if("7".equals( gameMode )) {
            mImageSelect5.setImageResource( R.mipmap.mode_5y_off );
            mImageSelect7.setImageResource( R.mipmap.mode_7y_on );
            mTextSelectModeText.setText( "七言" );
        }
    }

    //处理解锁
    private void setUnlockStatus(String gameMode) {
        // The unlock key is built from the mode, for example "sc_5". The stored bean is later used
        // by the start button.
        mLockPointBean = LockUtil.checkUnLockStatus( "sc_" + gameMode );
        // A locked mode shows the start button with its lock icon and hides the stamina panel.
        // Stamina is not checked at all until the mode is unlocked.
        if(!mLockPointBean.isUnlock()) {
            mLinearStartBtn.setVisibility( View.VISIBLE );
            mImageStartLock.setVisibility( View.VISIBLE );
            mFrameNotiliArea.setVisibility( View.GONE );
            return;
        }
        mImageStartLock.setVisibility( View.GONE );
        // An unlocked mode shows the start button when stamina remains. Otherwise it shows the
        // panel for a rewarded ad or the VIP offer.
        if(TiLiUtil.hasTili( this, "game_schrd", mIntTlNum, mIntTlZs, mIntTlResetDay )) {
            mLinearStartBtn.setVisibility( View.VISIBLE );
            mFrameNotiliArea.setVisibility( View.GONE );
        } else {
            mLinearStartBtn.setVisibility( View.GONE );
            mFrameNotiliArea.setVisibility( View.VISIBLE );
        }
    }

    /**
     * 从assets中读取数据
     */
    private String readDataStringFromAssets(String dataNmae) {
        // Joins every line of the asset without separators into one string. Read errors are only
        // printed, and whatever was read so far is returned.
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {

            AssetManager assetMg = this.getAssets();
            is = assetMg.open( dataNmae );
            isr = new InputStreamReader( is );
            br = new BufferedReader( isr );
            // The first line is appended before the loop, and the loop then appends each further
            // non-null line.
            String data = br.readLine();
            sb.append( data );
            while(data != null) {
                data = br.readLine();
                if(data != null) {
                    sb.append( data );
                }
            }
            br.close();
            isr.close();
            is.close();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
                if(isr != null) {
                    isr.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        // Removes every U+FEFF character, such as a leading byte order mark, so the string handed
        // to Gson starts with the JSON itself.
        return sb.toString()
                .replace( "\uFEFF", "" );
    }

    @Override
    public void onGameStep() {
        // Called by HrdView once per move, and it refreshes the step label straight away.
        mIntSteps++;
        mTextLevelStep.setText( mIntSteps + "" );
    }

    /**
     * 游戏成功
     */
    @Override
    public void onGameSuccess() {
        // Blocks both the activity controls and the board, and shows the empty-cell text, before
        // the timer stops. This freezes the final time and step count.
        mBooleanCanGameClick = false;
        mHrdView.setmBooleanForbiddenView( true );
        mHrdView.showKongBaiGridText( true );
        //停止计时
        cancleJiShi();
        //弹出结算弹窗
        mHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                FloatShowUtil.showFinishGameFloat(
                        ScHrdActivity.this,
                        mFrameFloat, "game_schrd",
                        mStringGameMode,
                        mLongJiShiSeconds,
                        mIntSteps,
                        mIntTlNum, mIntTlResetDay, mIntTlZs, new IOnBtnClick() {
                            // Guards this float's buttons against double taps. Each branch clears
                            // it again once its action is done or its ad callback has arrived.
                            private boolean isClick;

                            @Override
                            public void onClick(Object... o) {
                                if(o != null && o.length > 0) {
                                    int btnTag = (int) o[0];
                                    if(isClick) {
                                        return;
                                    }
                                    isClick = true;
                                    if(btnTag == 0) {//再来一局
                                        // Replay builds a new blocked board and rereads the unlock
                                        // and stamina state, so the start button decides whether
                                        // another round can begin.
                                        setHdrData( mStringGameMode );
                                        setUnlockStatus( mStringGameMode );
                                        mFrameFloat.setVisibility( View.GONE );
                                        mFrameFloat.removeAllViews();
                                        mBooleanCanGameClick = true;
                                        isClick = false;
                                    } else if(btnTag == 1) {//追加体力
                                        AdPlayUtil.getInstance( ScHrdActivity.this ).playJlAd( ScHrdActivity.this, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playShow(AdShowBean showBean) {

                                            }

                                            @Override
                                            public void playSuccess(AdSuccessBean successBean) {
                                                isClick = false;
                                                //数据处理
                                                TiLiUtil.clearTili( ScHrdActivity.this, "game_schrd" );
                                                // isClick was cleared on the line above, so this
                                                // recursive call passes the guard and runs the
                                                // replay branch after stamina has been reset.
                                                onClick( new Object[]{ 0 } );
                                                //打点
                                                if(successBean != null) {
                                                    String code_id = successBean.getCodeid();
                                                    String type_str = successBean.getType();
                                                    int click_cnt = successBean.getClickCnt();
                                                    GameActionUpLoadUtil.submitAdAction( ScHrdActivity.this, "game_schrd", type_str, code_id, click_cnt );
                                                }
                                            }

                                            @Override
                                            public void playFailed(AdErrorBean errorBean) {
                                                isClick = false;
                                                if(errorBean != null && errorBean.getErrorCode() != -1) {
                                                    ToastUtils.showShortToast( "广告加载失败" );
                                                }
                                            }
                                        } );
                                    } else if(btnTag == 2) {//购买vip
                                        // After a successful payment, onActivityResult runs this
                                        // replay through the same onClick path.
                                        setmRunnableAfterBuyVip( new Runnable() {
                                            @Override
                                            public void run() {
                                                onClick( new Object[]{ 0 } );
                                            }
                                        } );
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod( "czVip" );
                                        ClickUtil.click( ScHrdActivity.this, clickBean );
                                        // Cleared at once, because the VIP flow returns later
                                        // through onActivityResult and not through this listener.
                                        isClick = false;
                                    }
                                }
                            }
                        } );
            }
        }, 1000 );
    }

    /**
     * Removes any pending tick before posting a new one a second later, so there is only one timer
     * chain at a time.
     */
    private void startJiShi() {
        if(mHandler != null) {
            if(mRunnableTime != null) {
                mHandler.removeCallbacks( mRunnableTime );
                mHandler.postDelayed( mRunnableTime, 1000 );
            }
        }
    }

    /**
     * Removes only the timer runnable. A delayed finish float that is already posted stays queued.
     */
    private void cancleJiShi() {
        if(mHandler != null) {
            if(mRunnableTime != null) {
                mHandler.removeCallbacks( mRunnableTime );
            }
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
        if(mHandler != null) {
            // Clears every pending callback on the handler, the timer and the delayed finish float
            // alike, so none of them fires after finishing.
            mHandler.removeCallbacksAndMessages( null );
        }
        try {
            // Any exception while hiding the embedded ad is only printed, so finishing goes on
            // regardless.
            AdPlayUtil.getInstance( this ).hideXXLAd();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the latest runnable is kept. A later VIP tap replaces an earlier pending action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // A null result Intent is ignored, even when the result code is RESULT_OK.
        if(data == null) {
            return;
        }
        // Only request code 1 with RESULT_OK and a true paysuccess extra counts as a payment.
        // Other results leave the ad badge and the pending runnable unchanged.
        if(1 == requestCode) {
            switch(resultCode) {
                case RESULT_OK:
                    //支付成功
                    boolean isSuccess = data.getBooleanExtra( "paysuccess", false );
                    if(isSuccess) {
                        //隐藏看目标图的广告图标
                        if(mImageLookAdIcon != null) {
                            mImageLookAdIcon.setVisibility( View.GONE );
                        }
                        //清除嵌套广告
                        try {
                            AdPlayUtil.getInstance( ScHrdActivity.this ).hideXXLAd();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        // The pending action runs once and is then cleared, so a later payment
                        // result does not repeat it.
                        if(mRunnableAfterBuyVip != null) {
                            mRunnableAfterBuyVip.run();
                            mRunnableAfterBuyVip = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
