/*
 * Holds the single download listener that the current web page registers, so download callbacks
 * started anywhere can reach it. A page sets it through setDownloadListenerToWeb and clears it
 * with release. Readers look it up when each event fires and get null once it is released, so they
 * must check it.
 */
package com.lz.localgamehrdxl.utils.FileDownLoad;

/**
 * 保存当前网页页面的下载回调，单例
 */
public class DownloadListenerToWebInstance {

    private static volatile DownloadListenerToWebInstance mInstance;

    private DownloadListenerToWeb mDownloadListenerToWeb;

    private DownloadListenerToWebInstance() {
    }

    public static DownloadListenerToWebInstance getInstance() {
        if (mInstance == null) {
            synchronized (DownloadListenerToWebInstance.class) {
                if (mInstance == null) {
                    mInstance = new DownloadListenerToWebInstance();
                }
            }
        }
        return mInstance;
    }

    public DownloadListenerToWeb getDownloadListenerToWeb() {
        return mDownloadListenerToWeb;
    }

    public void setDownloadListenerToWeb(DownloadListenerToWeb downloadListenerToWeb) {
        mDownloadListenerToWeb = downloadListenerToWeb;
    }

    /**
     * 页面销毁时移除回调
     */
    public void release() {
        mDownloadListenerToWeb = null;
    }
}
