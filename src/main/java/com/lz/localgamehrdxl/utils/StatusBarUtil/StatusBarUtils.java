/*
 * Reads the status bar height and sets how the status bar is drawn on an activity's window. Each
 * setter returns early on a null activity.
 */
package com.lz.localgamehrdxl.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name; if the lookup fails (id 0), the height
        // is reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 透明状态栏，内容绘制到状态栏下面，已有的标志位不会被覆盖
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status flag would override the colour set below, and the window paints the
        // bar's colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets from changing when the bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 修改状态栏字体颜色，dark 为 true 时为深色（6.0 及以上）
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so earlier versions leave the
        // icons as they are.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only the light-status bit is cleared; any other visibility flags stay set.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 设置状态栏背景色（调用方传入的都是颜色 Drawable）
     */
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        // A null drawable also fails instanceof, so it is ignored, like any drawable that is not a
        // plain colour.
        if (activity == null || !(drawable instanceof ColorDrawable)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Same window flags as the translucent setter, but the bar gets the drawable's colour and
        // content is not extended under it.
        window.setStatusBarColor(((ColorDrawable) drawable).getColor());
    }
}
