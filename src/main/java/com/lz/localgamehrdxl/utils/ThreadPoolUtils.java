/*
 * Runs background tasks on one shared cached pool, which reuses idle threads and starts new ones
 * when none are free; a null task is dropped.
 */
package com.lz.localgamehrdxl.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {

    private static final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * 在后台线程执行
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mExecutorService.execute(runnable);
    }
}
