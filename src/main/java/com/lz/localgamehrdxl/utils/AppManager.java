/*
 * Keeps one synchronized, process-wide list of open activities through weak references, newest
 * last. Other code can find a live page by class, or the top page, without keeping it from being
 * collected. Lookups scan from the newest entry and skip pages that are finishing or destroyed,
 * and removeActivity also drops cleared references. appExit finishes every remaining page and then
 * kills the process.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理，按打开顺序保存存活的 Activity（弱引用，不影响回收）。
 */
public class AppManager {

    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile AppManager mInstance;

    private final List<WeakReference<Activity>> mActivityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加页面到栈顶
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing first keeps one entry per activity, so adding it again moves it to the top.
        removeActivity(activity);
        mActivityStack.add(new WeakReference<>(activity));
    }

    /**
     * 移除页面（同时清掉已被回收的引用）
     */
    public synchronized void removeActivity(Activity activity) {
        // Walking backward keeps the remaining indexes valid while entries are removed.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity item = mActivityStack.get(i).get();
            if (item == null || item == activity) {
                mActivityStack.remove(i);
            }
        }
    }

    /**
     * 获取某个类的存活页面（正在关闭或已销毁的不算），没有时返回 null
     */
    public synchronized Activity getActivity(Class<?> cls) {
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity item = mActivityStack.get(i).get();
            // Exact class match, so an instance of a subclass of cls is not returned.
            if (isAlive(item) && item.getClass() == cls) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取栈顶的存活页面，没有时返回 null
     */
    public synchronized Activity getTopActivity() {
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity item = mActivityStack.get(i).get();
            if (isAlive(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 退出应用：关闭所有页面，再结束进程
     */
    public void appExit() {
        List<Activity> activities = new ArrayList<>();
        // Live pages are copied and the list cleared under the lock. finish is then called on the
        // copy outside the lock, newest first.
        synchronized (this) {
            for (WeakReference<Activity> reference : mActivityStack) {
                Activity item = reference.get();
                if (item != null) {
                    activities.add(item);
                }
            }
            mActivityStack.clear();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i);
            if (!item.isFinishing()) {
                item.finish();
            }
        }
        // The process ends right after the finish calls are queued, so the pages' later lifecycle
        // steps may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean isAlive(Activity activity) {
        // Activity.isDestroyed needs API 17 or above.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
