/*
 * Suppresses repeat clicks: check keeps the last target and its time, and reports a repeat only
 * for the same non-null instance within 500 ms.
 */
package com.lz.localgamehrdxl.utils.ShakeUtils;

/**
 * 防止重复点击
 */
public class AntiShake {

    /**
     * 同一个控件两次点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private Object mLastTarget;

    private long mLastClickTime;

    /**
     * 同一个控件在 500 毫秒内再次点击时返回 true，调用方丢弃这次点击
     */
    public boolean check(Object target) {
        long now = System.currentTimeMillis();
        if (target != null && target == mLastTarget && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // A rejected click leaves the stored time alone, so rapid taps pass again 500 ms after the
        // last accepted one.
        mLastTarget = target;
        mLastClickTime = now;
        return false;
    }
}
