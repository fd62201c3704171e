/*
 * Shows one splash ad full screen in a bare FrameLayout and closes itself once the ad ends, fails,
 * or has not shown within AD_TIMEOUT_MS. A delayed timeout task on the main-thread handler races
 * the ad callbacks. playShow cancels that task, so an ad that has appeared ends only through its
 * own callbacks. Every exit goes through closeSplash, which finishes the page at most once, and
 * onDestroy drops any pending task.
 */
package com.lz.localgamehrdxl.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lz.localgamehrdxl.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 热启动开屏广告：应用回到前台时由 IndexActivity 打开，广告播放完成、失败或超时后关闭
 */
public class SplashActivity extends BaseActivity {

    /**
     * 广告在这段时间内没有展示出来就关闭页面
     */
    private static final long AD_TIMEOUT_MS = 5000;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first closeSplash call. Later calls from the timeout, playSuccess or playFailed
     * return without finishing again.
     */
    private boolean mBooleanClosed;

    private Runnable mRunnableTimeout = new Runnable() {
        @Override
        public void run() {
            closeSplash();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        // 与首页的开屏一样：屏幕宽，屏幕高加状态栏高
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        // Posted before the ad request, so the 5000 ms window also covers loading. If neither
        // playShow nor an ending callback arrives in time, the page closes.
        mHandler.postDelayed(mRunnableTimeout, AD_TIMEOUT_MS);
        AdPlayUtil.getInstance(this).playKpAd(this, container, width, height, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean bean) {
                if (null != bean) {
                    String codeid = bean.getCodeid();
                    String type = bean.getType();
                    int clickCnt = bean.getClickCnt();
                    // Reports the ad event under the fixed tag "kp2" with the ad's type, code id
                    // and click count. A null bean skips the report, but the page still closes.
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", type, codeid, clickCnt);
                }
                closeSplash();
            }

            @Override
            public void playFailed(AdErrorBean bean) {
                closeSplash();
            }

            @Override
            public void playShow(AdShowBean bean) {
                // 广告已展示，由广告自己结束（playSuccess）
                mHandler.removeCallbacks(mRunnableTimeout);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden system bars can return after the page leaves the foreground, so they are hidden
        // again on every resume.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    private void closeSplash() {
        if (mBooleanClosed) {
            return;
        }
        mBooleanClosed = true;
        mHandler.removeCallbacks(mRunnableTimeout);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the task here keeps the handler from calling closeSplash on a destroyed page
        // when the page ends another way, such as back.
        mHandler.removeCallbacks(mRunnableTimeout);
        super.onDestroy();
    }
}
