/*
 * Shows a bottom card with share text and lets the user copy that text to the clipboard or close
 * the screen. onCreate reads and URL-decodes the "shareInfo" extra, sizes every view through
 * scaleSize, and starts a slide-in animation. Clicks from the close icon, the page background and
 * the copy button all go to one listener and then to onPageViewClick. onPageViewClick ignores them
 * until the animation has ended. A main-looper Handler shows the copy-success hint and hides it
 * again after a delay, and finish clears that handler.
 */
package com.lz.localgamehrdxl.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;

import java.net.URLDecoder;

/**
 * 分享页面;
 */

public class ActivityShare extends Activity {

    /**
     * Runs the delayed hide of the copy-success hint on the UI thread. Pending callbacks are
     * removed on each copy and in finish, so a queued hide never outlives the screen or overlaps a
     * newer copy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Decoded share text placed on the clipboard by the copy button; it is "" when the extra is
     * missing or empty.
     */
    private String mStringShareInfo;
    private LinearLayout mLinearDes;
    /**
     * Stays false until the entry animation ends, so taps during the slide-in do nothing.
     */
    private boolean mBooleanCanClick;
    private AntiShake mAntiShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_share);
        mAntiShake = new AntiShake();
        FrameLayout flShare = findViewById(R.id.fl_share);
        // Full-width card 267 units tall with 15-unit side margins and a 16-unit bottom margin,
        // each converted by scaleSize.
        LayoutParamsUtil.setLinearLayoutParams(flShare, LayoutParams.MATCH_PARENT, scaleSize(267), new int[]{scaleSize(15), 0, scaleSize(15), scaleSize(16)});
        GradientDrawable gradientDrawableShare = new GradientDrawable();
        gradientDrawableShare.setColor(Color.parseColor("#fafaf8"));
        gradientDrawableShare.setCornerRadius(scaleSize(6));
        flShare.setBackground(gradientDrawableShare);
        // Only onAnimationEnd has work to do: it opens the click gate, so the gate depends on this
        // animation actually running to its end.
        Animation animation = AnimationUtils.loadAnimation(ActivityShare.this, R.anim.activity_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBooleanCanClick=true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flShare.startAnimation(animation);
        Intent intent = getIntent();
        mStringShareInfo = intent.getStringExtra("shareInfo");
        // The one-argument decode uses the platform default charset and turns "%20" and "+" into
        // spaces, so "a%20b" is copied as "a b".
        mStringShareInfo = TextUtils.isEmpty(mStringShareInfo) ? "" : URLDecoder.decode(mStringShareInfo);
        ImageView ivClose = findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, scaleSize(46), scaleSize(46), null);
        int padding = scaleSize(15);
        ivClose.setPadding(padding, padding, padding, padding);
        LinearLayout llShareText = findViewById(R.id.ll_share_friend_text);
        LayoutParamsUtil.setFrameLayoutParams(llShareText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{0, scaleSize(34), 0, 0});
        View view1 = findViewById(R.id.view_line1);
        LayoutParamsUtil.setLinearLayoutParams(view1, scaleSize(33), ScreenUtils.getFitScreenSizeDp2Px(this, 1.5f), null);
        View view2 = findViewById(R.id.view_line2);
        LayoutParamsUtil.setLinearLayoutParams(view2, scaleSize(33), ScreenUtils.getFitScreenSizeDp2Px(this, 1.5f), null);
        TextView tvShareFriend = findViewById(R.id.tv_share_friend_text);
        LayoutParamsUtil.setLinearLayoutParams(tvShareFriend, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{scaleSize(15), 0, scaleSize(15), 0});
        ImageView ivLogo = findViewById(R.id.iv_logo);
        LayoutParamsUtil.setFrameLayoutParams(ivLogo, scaleSize(146), scaleSize(29), new int[]{0, scaleSize(86), 0, 0});
        LinearLayout llPage = findViewById(R.id.ll_page);
        // The close icon and the page background both resolve to finish() in onPageViewClick.
        ivClose.setOnClickListener(mClickListener);
        llPage.setOnClickListener(mClickListener);
        LinearLayout llCopy = findViewById(R.id.ll_copy);
        LayoutParamsUtil.setFrameLayoutParams(llCopy, scaleSize(225), scaleSize(46), new int[]{0, scaleSize(140), 0, 0});
        GradientDrawable gradientDrawableCopy = new GradientDrawable();
        gradientDrawableCopy.setColor(Color.parseColor("#395881"));
        gradientDrawableCopy.setCornerRadius(scaleSize(23));
        llCopy.setBackground(gradientDrawableCopy);
        llCopy.setOnClickListener(mClickListener);
        ImageView ivLianJie = findViewById(R.id.iv_lianjie);
        LayoutParamsUtil.setLinearLayoutParams(ivLianJie, scaleSize(19), scaleSize(19), new int[]{0, 0, scaleSize(7), 0});
        // Kept in a field because a copy click shows it and the delayed runnable later hides it.
        mLinearDes = findViewById(R.id.ll_success_des);
        LayoutParamsUtil.setFrameLayoutParams(mLinearDes, scaleSize(200), scaleSize(35), new int[]{0, 0, 0, scaleSize(32)});
        FrameLayout flCheckBox = findViewById(R.id.fl_check_box);
        LayoutParamsUtil.setLinearLayoutParams(flCheckBox, scaleSize(17), scaleSize(17), new int[]{0, 0, scaleSize(5), 0});
    }

    /**
     * Converts a design size in dp to pixels fitted to the current screen through ScreenUtils.
     * Every hard-coded layout number in onCreate goes through it.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so system UI is hidden again whenever the
        // screen returns to the foreground.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    /**
     * An exception from AppManager is only logged, so super.finish() and the cleanup after it
     * still run.
     */
    @Override
    public void finish() {
        try {
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
        // Must follow super.finish() to apply to this exit: bottom_silent is used as the enter
        // animation and 0 means no exit animation.
        overridePendingTransition(R.anim.bottom_silent, 0);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Gates run in order: entry animation finished, then the AntiShake check, then dispatch on the
     * view id.
     */
    private void onPageViewClick(View view) {
        if (!mBooleanCanClick){
            return;
        }
        // A true result from the check drops this click.
        if (mAntiShake.check(view)){
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.ll_page:
                finish();
                break;
            case R.id.ll_copy:
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != cmb) {
                        ClipData clipData = ClipData.newPlainText(null, mStringShareInfo);
                        cmb.setPrimaryClip(clipData);
                        if (cmb.hasPrimaryClip()) {
                            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
                            CharSequence charSequence = item.getText();
                        }
                    }
                    // Restarts the hide countdown on repeated copies. A copy at 0 ms and another
                    // at 2000 ms keep the hint until 4500 ms, not 2500 ms.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    // Stops any running fade so the 50 ms grid_in animation starts from its
                    // beginning.
                    mLinearDes.clearAnimation();
                    mLinearDes.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(ActivityShare.this, R.anim.grid_in);
                    animation.setDuration(50);
                    mLinearDes.startAnimation(animation);
                    // INVISIBLE, not GONE, keeps the hint's space in the layout, so the card does
                    // not shift when it disappears.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLinearDes != null) {
                                mLinearDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 2500);
                } catch (Exception e) {
                    // Any failure while copying or showing the hint is only logged, and the click
                    // ends without closing the screen.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A field initializer runs when the instance is constructed, before onCreate, so this listener
     * is already set when onCreate hands it to the three views.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
}
