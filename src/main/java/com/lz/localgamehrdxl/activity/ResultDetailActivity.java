/*
 * Shows the saved results of one puzzle type, named by the "gameType" intent extra, as a vertical
 * stack of white rounded cards. Each card shows a mode label, a count read from ResultUtil and a
 * best time. initView first sizes every card and hides it through setContentParams. It then picks
 * one branch by game type, which sets the title, shows only the cards that type uses and fills
 * them. An unrecognised type leaves every card hidden and the title untouched. All sizes pass
 * through scaleSize, so the layout scales with the screen, and the back arrow and the anti-shake
 * check route through mClickListener.
 */
package com.lz.localgamehrdxl.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
 * 详细成绩界面
 */

public class ResultDetailActivity extends BaseActivity {

    /**
     * The layout must be inflated before initView runs, because initView looks up every view by id
     * and would get null references otherwise.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);

        initView();
    }

    /**
     * Builds the whole screen in one pass: status bar, title bar, six cards, and the scroll area.
     * Nothing is cached in fields, so any later refresh would have to repeat these lookups.
     */
    private void initView() {

        // Tints the status bar with the same colour resource as this page's header and passes true
        // to the font-colour setting so the status text stays readable against it.
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_my_result));
        StatusBarUtils.setStatusBarFontColor(this, true);

        // The game type is the only input this screen reads. A missing or empty extra makes the
        // activity call finish().
        String gameType = getIntent().getStringExtra("gameType");
        if (TextUtils.isEmpty(gameType)){
            finish();
        }

        TextView tvTitle = findViewById(R.id.tv_title);

        // 标题栏
        FrameLayout flTitle = findViewById(R.id.fl_title);
        // The title bar gets a scaled height of 60. The back arrow gets 13 units of horizontal
        // padding, which widens its tap area without changing the icon.
        LayoutParamsUtil.setLinearLayoutParams(flTitle, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(60), null);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setPadding(scaleSize(13), 0, scaleSize(13), 0);
        ivBack.setOnClickListener(mClickListener);

        // 滑动区域
        LinearLayout llContent = findViewById(R.id.ll_content);
        // Horizontal padding on the scroll content keeps every card 16 scaled units away from the
        // screen edges.
        llContent.setPadding(scaleSize(16), 0, scaleSize(16), 0);

        // Cards 3 to 8 share one structure: a container, a mode label, an info row, the count
        // text, a divider and the best-time text. Each group is passed to setContentParams in the
        // same argument order.
        LinearLayout llContent3 = findViewById(R.id.ll_content3);
        TextView tvMode3 = findViewById(R.id.tv_mode3);
        LinearLayout llInfo3 = findViewById(R.id.ll_info3);
        TextView tvTzCnt3 = findViewById(R.id.tv_tz_cnt3);
        View lineView3 = findViewById(R.id.view_line3);
        TextView tvTime3 = findViewById(R.id.tv_best_time3);
        // Only card 3 passes false for the margin flag, so the first card sits flush at the top
        // and every later card is spaced 12 units below the one above it.
        setContentParams(llContent3, false, tvMode3, llInfo3, tvTzCnt3, lineView3, tvTime3);

        LinearLayout llContent4 = findViewById(R.id.ll_content4);
        TextView tvMode4 = findViewById(R.id.tv_mode4);
        LinearLayout llInfo4 = findViewById(R.id.ll_info4);
        TextView tvTzCnt4 = findViewById(R.id.tv_tz_cnt4);
        View lineView4 = findViewById(R.id.view_line4);
        TextView tvTime4 = findViewById(R.id.tv_best_time4);
        setContentParams(llContent4, true, tvMode4, llInfo4, tvTzCnt4, lineView4, tvTime4);

        LinearLayout llContent5 = findViewById(R.id.ll_content5);
        TextView tvMode5 = findViewById(R.id.tv_mode5);
        LinearLayout llInfo5 = findViewById(R.id.ll_info5);
        TextView tvTzCnt5 = findViewById(R.id.tv_tz_cnt5);
        View lineView5 = findViewById(R.id.view_line5);
        TextView tvTime5 = findViewById(R.id.tv_best_time5);
        setContentParams(llContent5, true, tvMode5, llInfo5, tvTzCnt5, lineView5, tvTime5);

        LinearLayout llContent6 = findViewById(R.id.ll_content6);
        TextView tvMode6 = findViewById(R.id.tv_mode6);
        LinearLayout llInfo6 = findViewById(R.id.ll_info6);
        TextView tvTzCnt6 = findViewById(R.id.tv_tz_cnt6);
        View lineView6 = findViewById(R.id.view_line6);
        TextView tvTime6 = findViewById(R.id.tv_best_time6);
        setContentParams(llContent6, true, tvMode6, llInfo6, tvTzCnt6, lineView6, tvTime6);

        LinearLayout llContent7 = findViewById(R.id.ll_content7);
        TextView tvMode7 = findViewById(R.id.tv_mode7);
        LinearLayout llInfo7 = findViewById(R.id.ll_info7);
        TextView tvTzCnt7 = findViewById(R.id.tv_tz_cnt7);
        View lineView7 = findViewById(R.id.view_line7);
        TextView tvTime7 = findViewById(R.id.tv_best_time7);
        setContentParams(llContent7, true, tvMode7, llInfo7, tvTzCnt7, lineView7, tvTime7);

        LinearLayout llContent8 = findViewById(R.id.ll_content8);
        TextView tvMode8 = findViewById(R.id.tv_mode8);
        LinearLayout llInfo8 = findViewById(R.id.ll_info8);
        TextView tvTzCnt8 = findViewById(R.id.tv_tz_cnt8);
        View lineView8 = findViewById(R.id.view_line8);
        TextView tvTime8 = findViewById(R.id.tv_best_time8);
        setContentParams(llContent8, true, tvMode8, llInfo8, tvTzCnt8, lineView8, tvTime8);


        // Each branch must run after all the setContentParams calls, since those calls set every
        // card to GONE. Running a branch earlier would hide the cards it had just made visible.
        if ("game_szhrd".equals(gameType)){
            tvTitle.setText("数字华容道");

            llContent3.setVisibility(View.VISIBLE);
            llContent4.setVisibility(View.VISIBLE);
            llContent5.setVisibility(View.VISIBLE);
            llContent6.setVisibility(View.VISIBLE);
            llContent7.setVisibility(View.VISIBLE);
            llContent8.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the "x" in the font colour given in the markup, while the
            // digits keep the TextView's own colour, so "3 x 3" reads as a grid size.
            tvMode3.setText(Html.fromHtml("3 <font color=#d77668>x</font> 3"));
            tvMode4.setText(Html.fromHtml("4 <font color=#d77668>x</font> 4"));
            tvMode5.setText(Html.fromHtml("5 <font color=#d77668>x</font> 5"));
            tvMode6.setText(Html.fromHtml("6 <font color=#d77668>x</font> 6"));
            tvMode7.setText(Html.fromHtml("7 <font color=#d77668>x</font> 7"));
            tvMode8.setText(Html.fromHtml("8 <font color=#d77668>x</font> 8"));

            // The mode key passed to ResultUtil is the grid size as a string, "3" to "8". It
            // matches the card's number in every grid-based branch.
            tvTzCnt3.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_szhrd", "3") + "");
            tvTzCnt4.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_szhrd", "4") + "");
            tvTzCnt5.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_szhrd", "5") + "");
            tvTzCnt6.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_szhrd", "6") + "");
            tvTzCnt7.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_szhrd", "7") + "");
            tvTzCnt8.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_szhrd", "8") + "");

            // Best times are read as longs and shown only when positive. Zero or a negative value
            // means no recorded result, and the card shows "--" instead of a formatted time.
            long time3 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_szhrd", "3");
            long time4 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_szhrd", "4");
            long time5 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_szhrd", "5");
            long time6 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_szhrd", "6");
            long time7 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_szhrd", "7");
            long time8 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_szhrd", "8");
            // For example, a stored value of 75 is positive, so TimeFormatUtil.second2TimeSecond
            // formats it. A stored 0 falls into the else branch and shows "--".
            if (time3 > 0){
                tvTime3.setText(TimeFormatUtil.second2TimeSecond(time3));
            } else {
                tvTime3.setText("--");
            }
            if (time4 > 0){
                tvTime4.setText(TimeFormatUtil.second2TimeSecond(time4));
            } else {
                tvTime4.setText("--");
            }
            if (time5 > 0){
                tvTime5.setText(TimeFormatUtil.second2TimeSecond(time5));
            } else {
                tvTime5.setText("--");
            }
            if (time6 > 0){
                tvTime6.setText(TimeFormatUtil.second2TimeSecond(time6));
            } else {
                tvTime6.setText("--");
            }
            if (time7 > 0){
                tvTime7.setText(TimeFormatUtil.second2TimeSecond(time7));
            } else {
                tvTime7.setText("--");
            }
            if (time8 > 0){
                tvTime8.setText(TimeFormatUtil.second2TimeSecond(time8));
            } else {
                tvTime8.setText("--");
            }

        } else if ("game_skhrd".equals(gameType)){
            // The colour-block type uses the same six grid sizes and the same layout as the number
            // type. Only the title and the game-type key sent to ResultUtil differ.
            tvTitle.setText("色块华容道");

            llContent3.setVisibility(View.VISIBLE);
            llContent4.setVisibility(View.VISIBLE);
            llContent5.setVisibility(View.VISIBLE);
            llContent6.setVisibility(View.VISIBLE);
            llContent7.setVisibility(View.VISIBLE);
            llContent8.setVisibility(View.VISIBLE);
            tvMode3.setText(Html.fromHtml("3 <font color=#d77668>x</font> 3"));
            tvMode4.setText(Html.fromHtml("4 <font color=#d77668>x</font> 4"));
            tvMode5.setText(Html.fromHtml("5 <font color=#d77668>x</font> 5"));
            tvMode6.setText(Html.fromHtml("6 <font color=#d77668>x</font> 6"));
            tvMode7.setText(Html.fromHtml("7 <font color=#d77668>x</font> 7"));
            tvMode8.setText(Html.fromHtml("8 <font color=#d77668>x</font> 8"));

            tvTzCnt3.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_skhrd", "3") + "");
            tvTzCnt4.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_skhrd", "4") + "");
            tvTzCnt5.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_skhrd", "5") + "");
            tvTzCnt6.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_skhrd", "6") + "");
            tvTzCnt7.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_skhrd", "7") + "");
            tvTzCnt8.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_skhrd", "8") + "");

            long time3 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_skhrd", "3");
            long time4 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_skhrd", "4");
            long time5 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_skhrd", "5");
            long time6 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_skhrd", "6");
            long time7 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_skhrd", "7");
            long time8 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_skhrd", "8");
            if (time3 > 0){
                tvTime3.setText(TimeFormatUtil.second2TimeSecond(time3));
            } else {
                tvTime3.setText("--");
            }
            if (time4 > 0){
                tvTime4.setText(TimeFormatUtil.second2TimeSecond(time4));
            } else {
                tvTime4.setText("--");
            }
            if (time5 > 0){
                tvTime5.setText(TimeFormatUtil.second2TimeSecond(time5));
            } else {
                tvTime5.setText("--");
            }
            if (time6 > 0){
                tvTime6.setText(TimeFormatUtil.second2TimeSecond(time6));
            } else {
                tvTime6.setText("--");
            }
            if (time7 > 0){
                tvTime7.setText(TimeFormatUtil.second2TimeSecond(time7));
            } else {
                tvTime7.setText("--");
            }
            if (time8 > 0){
                tvTime8.setText(TimeFormatUtil.second2TimeSecond(time8));
            } else {
                tvTime8.setText("--");
            }
        } else if ("game_schrd".equals(gameType)){
            // The poem type has only two modes, so it reuses cards 3 and 4 and leaves cards 5 to 8
            // hidden.
            tvTitle.setText("诗词华容道");
            llContent3.setVisibility(View.VISIBLE);
            llContent4.setVisibility(View.VISIBLE);

            // scaleSize already returns pixels, so the text size is set with COMPLEX_UNIT_PX. The
            // default sp unit would scale the size a second time.
            tvMode3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(19));
            tvMode3.setText("五言");
            tvMode4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(19));
            tvMode4.setText("七言");

            // Here the card number and the mode key differ. Card 3 shows mode "5" and card 4 shows
            // mode "7". Any change to the poem modes has to keep these pairs aligned, including
            // the best-time lookups below.
            tvTzCnt3.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_schrd", "5") + "");
            tvTzCnt4.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_schrd", "7") + "");

            long time5 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_schrd", "5");
            long time7 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_schrd", "7");
            // time5 fills tvTime3 and time7 fills tvTime4, following the card-to-mode mapping
            // above.
            if (time5 > 0){
                tvTime3.setText(TimeFormatUtil.second2TimeSecond(time5));
            } else {
                tvTime3.setText("--");
            }
            if (time7 > 0){
                tvTime4.setText(TimeFormatUtil.second2TimeSecond(time7));
            } else {
                tvTime4.setText("--");
            }
        } else if ("game_zmhrd".equals(gameType)){
            // The letter type shows only the 3x3, 4x4 and 5x5 cards. Cards 6 to 8 stay GONE from
            // setContentParams.
            tvTitle.setText("字母华容道");

            llContent3.setVisibility(View.VISIBLE);
            llContent4.setVisibility(View.VISIBLE);
            llContent5.setVisibility(View.VISIBLE);
            tvMode3.setText(Html.fromHtml("3 <font color=#d77668>x</font> 3"));
            tvMode4.setText(Html.fromHtml("4 <font color=#d77668>x</font> 4"));
            tvMode5.setText(Html.fromHtml("5 <font color=#d77668>x</font> 5"));

            tvTzCnt3.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_zmhrd", "3") + "");
            tvTzCnt4.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_zmhrd", "4") + "");
            tvTzCnt5.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_zmhrd", "5") + "");

            long time3 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_zmhrd", "3");
            long time4 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_zmhrd", "4");
            long time5 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_zmhrd", "5");
            if (time3 > 0){
                tvTime3.setText(TimeFormatUtil.second2TimeSecond(time3));
            } else {
                tvTime3.setText("--");
            }
            if (time4 > 0){
                tvTime4.setText(TimeFormatUtil.second2TimeSecond(time4));
            } else {
                tvTime4.setText("--");
            }
            if (time5 > 0){
                tvTime5.setText(TimeFormatUtil.second2TimeSecond(time5));
            } else {
                tvTime5.setText("--");
            }
        } else if ("game_mwhrd".equals(gameType)){
            // The blind-play type mirrors the number branch, with all six grid sizes under its own
            // game-type key.
            tvTitle.setText("盲玩华容道");

            llContent3.setVisibility(View.VISIBLE);
            llContent4.setVisibility(View.VISIBLE);
            llContent5.setVisibility(View.VISIBLE);
            llContent6.setVisibility(View.VISIBLE);
            llContent7.setVisibility(View.VISIBLE);
            llContent8.setVisibility(View.VISIBLE);
            tvMode3.setText(Html.fromHtml("3 <font color=#d77668>x</font> 3"));
            tvMode4.setText(Html.fromHtml("4 <font color=#d77668>x</font> 4"));
            tvMode5.setText(Html.fromHtml("5 <font color=#d77668>x</font> 5"));
            tvMode6.setText(Html.fromHtml("6 <font color=#d77668>x</font> 6"));
            tvMode7.setText(Html.fromHtml("7 <font color=#d77668>x</font> 7"));
            tvMode8.setText(Html.fromHtml("8 <font color=#d77668>x</font> 8"));

            tvTzCnt3.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_mwhrd", "3") + "");
            tvTzCnt4.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_mwhrd", "4") + "");
            tvTzCnt5.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_mwhrd", "5") + "");
            tvTzCnt6.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_mwhrd", "6") + "");
            tvTzCnt7.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_mwhrd", "7") + "");
            tvTzCnt8.setText(ResultUtil.getTzCntByGameTypeAndMode(this, "game_mwhrd", "8") + "");

            long time3 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_mwhrd", "3");
            long time4 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_mwhrd", "4");
            long time5 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_mwhrd", "5");
            long time6 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_mwhrd", "6");
            long time7 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_mwhrd", "7");
            long time8 = ResultUtil.getBestResultByGameTypeAndMode(this, "game_mwhrd", "8");
            if (time3 > 0){
                tvTime3.setText(TimeFormatUtil.second2TimeSecond(time3));
            } else {
                tvTime3.setText("--");
            }
            if (time4 > 0){
                tvTime4.setText(TimeFormatUtil.second2TimeSecond(time4));
            } else {
                tvTime4.setText("--");
            }
            if (time5 > 0){
                tvTime5.setText(TimeFormatUtil.second2TimeSecond(time5));
            } else {
                tvTime5.setText("--");
            }
            if (time6 > 0){
                tvTime6.setText(TimeFormatUtil.second2TimeSecond(time6));
            } else {
                tvTime6.setText("--");
            }
            if (time7 > 0){
                tvTime7.setText(TimeFormatUtil.second2TimeSecond(time7));
            } else {
                tvTime7.setText("--");
            }
            if (time8 > 0){
                tvTime8.setText(TimeFormatUtil.second2TimeSecond(time8));
            } else {
                tvTime8.setText("--");
            }
        }

        // A 12-unit spacer after the last card keeps it from touching the bottom edge when
        // scrolled to the end.
        View viewScrollBottom = findViewById(R.id.view_scroll_bottom);
        LayoutParamsUtil.setLinearLayoutParams(viewScrollBottom, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(12), null);

        // OverScrollDecoratorHelper adds an elastic over-scroll effect to the ScrollView, so the
        // list bounces when dragged past either end.
        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * Applies the shared sizing and background to one card and hides it. Each card's branch in
     * initView decides whether it is shown. The card has a scaled height of 115 and full width,
     * and a margin array only when hasMarginTop is true.
     */
    private void setContentParams(LinearLayout llContent, boolean hasMarginTop, TextView tvMode, LinearLayout llInfo,
                                  TextView tvTzCnt, View lineView, TextView tvTime){
        // With the flag set, the array passed to LayoutParamsUtil holds 12 scaled units in its
        // second entry. Without it, null is passed and no margins are applied.
        if (hasMarginTop){
            LayoutParamsUtil.setLinearLayoutParams(llContent, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(115), new int[]{0, scaleSize(12), 0, 0});
        } else {
            LayoutParamsUtil.setLinearLayoutParams(llContent, ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(115), null);
        }
        // Each card gets its own GradientDrawable, a white fill with a 6-unit corner radius, so
        // changing one card's background leaves the others as they are.
        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setColor(Color.parseColor("#ffffff"));
        drawableNormal.setCornerRadius(scaleSize(6));
        llContent.setBackground(drawableNormal);
        // Hiding every card here is the default that lets unused modes stay invisible. A branch in
        // initView only has to set VISIBLE on the cards it fills.
        llContent.setVisibility(View.GONE);

        // The inner views use MATCH_PARENT in both directions, with scaled gaps in their margin
        // arrays that space the label, count, divider and time inside the card.
        LayoutParamsUtil.setLinearLayoutParams(tvMode, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(16), 0, 0});
        LayoutParamsUtil.setLinearLayoutParams(llInfo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(5), 0, scaleSize(5)});
        LayoutParamsUtil.setLinearLayoutParams(tvTzCnt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(12), 0, 0});
        // The divider's width uses the px-to-px helper with 1.5F, while every other measurement
        // uses the dp-based scaleSize, which keeps the line thin on all screens.
        LayoutParamsUtil.setLinearLayoutParams(lineView, ScreenUtils.getFitScreenSizePx2Px(this, 1.5F), ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(10), 0, scaleSize(5)});
        LayoutParamsUtil.setLinearLayoutParams(tvTime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(12), 0, 0});
    }

    /**
     * versionCheck comes from BaseActivity and runs on every return to the foreground, not just
     * the first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();

        versionCheck();
    }

    /**
     * Converts a design size to a pixel count for this screen through ScreenUtils. Every padding,
     * margin, height and text size in this class goes through it, so a single change here rescales
     * the whole page.
     */
    private int scaleSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    /**
     * Handles all clicks routed from mClickListener. Only the back arrow is handled, and it closes
     * the page.
     */
    private void onPageViewClick(View v){
        // When mAntiShake.check reports true for the view, the click is dropped before the switch
        // runs.
        if (mAntiShake.check(v)){
            return;
        }
        // Ids with no case fall through the switch, so clicks on other views are silently ignored.
        switch (v.getId()){

            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate, so this listener
     * already exists when initView attaches it to the back arrow.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}
