/*
 * Builds a summary screen with five identical cards, one per game type string such as
 * "game_szhrd". initView inflates nothing itself; it finds each card's views and loads a count and
 * a best result from ResultUtil for that game type, writing them into the card's text views. It
 * then sizes and styles every card through setContentParams, with every size scaled by scaleSize.
 * One shared click listener sends taps to onPageViewClick. That method closes the screen for the
 * back icon, or opens ResultDetailActivity with the tapped card's game type.
 */
package com.lz.localgamehrdxl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.ResultUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.TimeFormatUtil;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 我的战绩界面
 */

public class MyResultActivity extends BaseActivity {

    /**
     * Each Tz/BestTime pair belongs to one card and is assigned once in initView; the two-letter
     * prefix matches the game type string that card reads.
     */
    private TextView mTextSzTzCnt; //数字
    private TextView mTextSzBestTime; //时间
    private TextView mTextSkTzCnt; //数字
    private TextView mTextSkBestTime; //时间
    private TextView mTextScTzCnt; //数字
    private TextView mTextScBestTime; //时间
    private TextView mTextZmTzCnt; //数字
    private TextView mTextZmBestTime; //时间
    private TextView mTextMwTzCnt; //数字
    private TextView mTextMwBestTime; //时间

    /**
     * One listener instance serves the back icon and all five cards, so onPageViewClick must tell
     * them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_result);

        // initView must run after setContentView, because every findViewById in it needs the
        // inflated layout; called earlier, the lookups return null and the first setText throws.
        initView();
    }

    private void initView() {
        // Paints the status bar with the page colour and passes true for the font-colour flag, so
        // the bar matches the title area sized just below.
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_my_result));
        StatusBarUtils.setStatusBarFontColor(this, true);
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.fl_title), LinearLayout.LayoutParams.MATCH_PARENT
                , scaleSize(60), null);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setPadding(scaleSize(13), 0, scaleSize(13), 0);
        ivBack.setOnClickListener(mClickListener);

        LinearLayout llContent = findViewById(R.id.ll_content);
        llContent.setPadding(scaleSize(16), 0, scaleSize(16), 0);

        LinearLayout llSzContent = findViewById(R.id.ll_sz_content);
        FrameLayout flSzTitle = findViewById(R.id.fl_sz_title);
        ImageView ivSzIcon = findViewById(R.id.iv_sz_jr_icon);
        LinearLayout llSzInfo = findViewById(R.id.ll_sz_info);
        mTextSzTzCnt = findViewById(R.id.tv_sz_tz_cnt);
        // Adding "" turns the count into a String; if the count is an int, setText(int) would
        // instead treat it as a string resource id.
        mTextSzTzCnt.setText(ResultUtil.getTzCntByGameType(this, "game_szhrd") + "");
        View viewSzLine = findViewById(R.id.view_sz_line);
        mTextSzBestTime = findViewById(R.id.tv_sz_best_time);
        long szBestResult = ResultUtil.getBestResultByGameType(this, "game_szhrd");
        // Only a positive best result is formatted as time; 0 or any negative value shows "--".
        // For example, 0 gives "--", and a positive value goes through second2TimeSecond.
        if (szBestResult > 0) {
            mTextSzBestTime.setText(TimeFormatUtil.second2TimeSecond(szBestResult));
        } else {
            mTextSzBestTime.setText("--");
        }
        // Only this first card passes false, so it gets no extra spacing above it; the other four
        // pass true and get a scaled 12 gap from the card above.
        setContentParams(llSzContent, false, flSzTitle, ivSzIcon, llSzInfo, mTextSzTzCnt
                , viewSzLine, mTextSzBestTime);

        LinearLayout llSkContent = findViewById(R.id.ll_sk_content);
        FrameLayout flSkTitle = findViewById(R.id.fl_sk_title);
        ImageView ivSkIcon = findViewById(R.id.iv_sk_jr_icon);
        LinearLayout llSkInfo = findViewById(R.id.ll_sk_info);
        mTextSkTzCnt = findViewById(R.id.tv_sk_tz_cnt);
        mTextSkTzCnt.setText(ResultUtil.getTzCntByGameType(this, "game_skhrd") + "");
        View viewSkLine = findViewById(R.id.view_sk_line);
        mTextSkBestTime = findViewById(R.id.tv_sk_best_time);
        long skBestResult = ResultUtil.getBestResultByGameType(this, "game_skhrd");
        if (skBestResult > 0) {
            mTextSkBestTime.setText(TimeFormatUtil.second2TimeSecond(skBestResult));
        } else {
            mTextSkBestTime.setText("--");
        }
        setContentParams(llSkContent, true, flSkTitle, ivSkIcon, llSkInfo, mTextSkTzCnt
                , viewSkLine, mTextSkBestTime);

        LinearLayout llScContent = findViewById(R.id.ll_sc_content);
        FrameLayout flScTitle = findViewById(R.id.fl_sc_title);
        ImageView ivScIcon = findViewById(R.id.iv_sc_jr_icon);
        LinearLayout llScInfo = findViewById(R.id.ll_sc_info);
        mTextScTzCnt = findViewById(R.id.tv_sc_tz_cnt);
        mTextScTzCnt.setText(ResultUtil.getTzCntByGameType(this, "game_schrd") + "");
        View viewScLine = findViewById(R.id.view_sc_line);
        mTextScBestTime = findViewById(R.id.tv_sc_best_time);
        long scBestResult = ResultUtil.getBestResultByGameType(this, "game_schrd");
        if (scBestResult > 0) {
            mTextScBestTime.setText(TimeFormatUtil.second2TimeSecond(scBestResult));
        } else {
            mTextScBestTime.setText("--");
        }
        setContentParams(llScContent, true, flScTitle, ivScIcon, llScInfo, mTextScTzCnt
                , viewScLine, mTextScBestTime);

        LinearLayout llZmContent = findViewById(R.id.ll_zm_content);
        FrameLayout flZmTitle = findViewById(R.id.fl_zm_title);
        ImageView ivZmIcon = findViewById(R.id.iv_zm_jr_icon);
        LinearLayout llZmInfo = findViewById(R.id.ll_zm_info);
        mTextZmTzCnt = findViewById(R.id.tv_zm_tz_cnt);
        mTextZmTzCnt.setText(ResultUtil.getTzCntByGameType(this, "game_zmhrd") + "");
        View viewZmLine = findViewById(R.id.view_zm_line);
        mTextZmBestTime = findViewById(R.id.tv_zm_best_time);
        long zmBestResult = ResultUtil.getBestResultByGameType(this, "game_zmhrd");
        if (zmBestResult > 0) {
            mTextZmBestTime.setText(TimeFormatUtil.second2TimeSecond(zmBestResult));
        } else {
            mTextZmBestTime.setText("--");
        }
        setContentParams(llZmContent, true, flZmTitle, ivZmIcon, llZmInfo, mTextZmTzCnt
                , viewZmLine, mTextZmBestTime);

        LinearLayout llMwContent = findViewById(R.id.ll_mw_content);
        FrameLayout flMwTitle = findViewById(R.id.fl_mw_title);
        ImageView ivMwIcon = findViewById(R.id.iv_mw_jr_icon);
        LinearLayout llMwInfo = findViewById(R.id.ll_mw_info);
        mTextMwTzCnt = findViewById(R.id.tv_mw_tz_cnt);
        mTextMwTzCnt.setText(ResultUtil.getTzCntByGameType(this, "game_mwhrd") + "");
        View viewMwLine = findViewById(R.id.view_mw_line);
        mTextMwBestTime = findViewById(R.id.tv_mw_best_time);
        long mwBestResult = ResultUtil.getBestResultByGameType(this, "game_mwhrd");
        if (mwBestResult > 0) {
            mTextMwBestTime.setText(TimeFormatUtil.second2TimeSecond(mwBestResult));
        } else {
            mTextMwBestTime.setText("--");
        }
        setContentParams(llMwContent, true, flMwTitle, ivMwIcon, llMwInfo, mTextMwTzCnt
                , viewMwLine, mTextMwBestTime);

        // A scaled 12-high spacer keeps the last card from touching the bottom edge of the scroll
        // area.
        View viewBottom = findViewById(R.id.view_scroll_bottom);
        LayoutParamsUtil.setLinearLayoutParams(viewBottom, LinearLayout.LayoutParams.MATCH_PARENT
                , scaleSize(12), null);

        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds the over-scroll library's bounce effect to the ScrollView that holds all the cards.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * 设置布局
     */
    private void setContentParams(LinearLayout llContent, boolean setMargTop, FrameLayout fl
            , ImageView iv, LinearLayout ll, TextView textCnt, View view, TextView textTime) {
        // Every card is full width and scaled 115 high. With true, a margin array whose second
        // entry is scaleSize(12) is passed; with false, null is passed instead.
        if (setMargTop) {
            LayoutParamsUtil.setLinearLayoutParams(llContent, LinearLayout.LayoutParams.MATCH_PARENT
                    , scaleSize(115), new int[]{0, scaleSize(12), 0, 0});
        } else {
            LayoutParamsUtil.setLinearLayoutParams(llContent, LinearLayout.LayoutParams.MATCH_PARENT
                    , scaleSize(115), null);
        }
        // A new GradientDrawable is made for each call, so the five cards never share one
        // background object. It gives a white fill and scaled 6 rounded corners.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(scaleSize(6));
        llContent.setBackground(gd);
        // Makes the whole card tappable; onPageViewClick matches it by its ll_*_content id.
        llContent.setOnClickListener(mClickListener);

        LayoutParamsUtil.setLinearLayoutParams(fl, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(16), 0, 0});

        // scaleSize takes a float, so the fractional 7.5 survives until the pixel conversion.
        LayoutParamsUtil.setFrameLayoutParams(iv, scaleSize(7.5f), scaleSize(13)
                , new int[]{0, 0, scaleSize(15), 0});
        LayoutParamsUtil.setLinearLayoutParams(ll, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(5), 0, scaleSize(5)});

        LayoutParamsUtil.setLinearLayoutParams(textCnt, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(12), 0, 0});
        // The divider width uses the Px2Px conversion of 1.5 rather than scaleSize, unlike every
        // other size here.
        LayoutParamsUtil.setLinearLayoutParams(view, ScreenUtils.getFitScreenSizePx2Px(this, 1.5f)
                , LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(10), 0, scaleSize(5)});
        LayoutParamsUtil.setLinearLayoutParams(textTime, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(12), 0, 0});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate and each return from
        // ResultDetailActivity.
        versionCheck();     //检查版本
    }

    /**
     * 屏幕缩放尺寸dp
     */
    private int scaleSize(float size) {
        // Every layout size in this class goes through here. A design size such as 115 becomes a
        // screen-fitted pixel count from getFitScreenSizeDp2Px.
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    private void onPageViewClick(View v) {
        // When the anti-shake check returns true, the click is dropped before any finish or
        // activity start, so fast repeated taps cannot stack several detail screens.
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            // The back icon just closes this activity; nothing is passed back.
            finish();
        } else if (viewId == R.id.ll_sz_content) {
            // The "gameType" extra carries the same string this card used in initView to load its
            // count and best result. A new card must use one matching string in both places.
            Intent intent = new Intent(this, ResultDetailActivity.class);
            intent.putExtra("gameType", "game_szhrd");
            startActivity(intent);
        } else if (viewId == R.id.ll_sk_content) {
            Intent intent = new Intent(this, ResultDetailActivity.class);
            intent.putExtra("gameType", "game_skhrd");
            startActivity(intent);
        } else if (viewId == R.id.ll_sc_content) {
            Intent intent = new Intent(this, ResultDetailActivity.class);
            intent.putExtra("gameType", "game_schrd");
            startActivity(intent);
        } else if (viewId == R.id.ll_zm_content) {
            Intent intent = new Intent(this, ResultDetailActivity.class);
            intent.putExtra("gameType", "game_zmhrd");
            startActivity(intent);
        } else if (viewId == R.id.ll_mw_content) {
            Intent intent = new Intent(this, ResultDetailActivity.class);
            intent.putExtra("gameType", "game_mwhrd");
            startActivity(intent);
        }
    }
}
