/*
 * Converts sizes from a 375x667 dp design to device pixels and reads the screen's size, size class
 * and window flags. Both fit methods scale through getFitScale, which divides the screen's pixel
 * width and height by the design's and keeps the smaller ratio, so a layout drawn for the design
 * fits on both axes. The two window methods OR their flags onto the current ones rather than
 * replacing them.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕适配工具，设计稿为 375x667 dp（750x1334 px）。
 */
public class ScreenUtils {

    private static final float DESIGN_WIDTH_DP = 375f;

    private static final float DESIGN_HEIGHT_DP = 667f;

    /**
     * 设计稿 dp 转屏幕 px：按宽、高两个比例中较小的一个缩放，
     * 手机上等于 屏幕宽 / 375，平板（偏宽）上受高度限制。
     */
    public static int getFitScreenSizeDp2Px(Context context, float designDp) {
        // Example: a 1080x2340 screen gives min(2.88, 3.51) = 2.88, so 100 design dp become 288
        // px; a 2560x1600 landscape screen gives min(6.83, 2.40) = 2.40, so 100 dp become 240 px.
        return Math.round(designDp * getFitScale(context));
    }

    /**
     * 设计稿 px（2 倍图）转屏幕 px，至少为 1
     */
    public static int getFitScreenSizePx2Px(Context context, float designPx) {
        // Dividing by 2 turns double-size design pixels into dp first; the floor of 1 keeps small
        // sizes visible, e.g. 0.2 px at scale 2.88 gives round(0.288) = 0, returned as 1.
        return Math.max(1, Math.round(designPx * getFitScale(context) / 2));
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast truncates rounds non-negative values: 10 dp at density 2.75
        // is 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding as dp2px in the other direction: 28 px at density 2.75 is 10.18 + 0.5,
        // cast to 10.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否平板（大屏或超大屏）
     */
    public static boolean isPad(Context context) {
        // Only the size bits of screenLayout are compared, so both LARGE and XLARGE count as a pad
        // and an undefined size (0) does not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设置全面屏和刘海屏适配，隐藏底部的虚拟导航键（状态栏保留），已有的标志位不会被覆盖
     */
    public static void hideSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // layoutInDisplayCutoutMode exists only from API 28, so older versions keep their default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        View decorView = window.getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the navigation bar for a moment, after which it hides
        // again without the flags being reset.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static float getFitScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels / DESIGN_WIDTH_DP, metrics.heightPixels / DESIGN_HEIGHT_DP);
    }
}
