package com.lz.localgamehrdxl.utils.FileDownLoad;

/**
 * 网页发起的下载的回调，由网页所在的页面实现并转给 js
 */
public interface DownloadListenerToWeb {

    /**
     * 下载完成
     */
    void downLoadComplated(String url, String path);

    /**
     * 下载失败
     */
    void downLoadError(String url, String error);

    /**
     * 下载进度，progress 为百分比
     */
    void downLoadProgress(String url, int progress);
}
