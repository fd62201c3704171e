/*
 * Wraps the FileDownloader library. init sets it up with the Application, and startDownLoadFile
 * relies on that setup through FileDownloader.getImpl(). startDownLoadFile builds and starts one
 * task per call, passing the URL through HttpUtil.rewriteUrl so downloads follow the same server
 * override as HTTP requests. The task's listener forwards progress, completion, pause and error to
 * the caller's FileDownLoaderCallBack and drops pending and warn events.
 */
package com.lz.localgamehrdxl.utils.FileDownLoad;

import android.app.Application;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;

/**
 * 文件下载工具（FileDownloader），回调在主线程
 */
public class FileDownLoadUtil {

    /**
     * 初始化，在 Application 里调用
     */
    public static void init(Application application) {
        FileDownloader.setup(application);
    }

    /**
     * 下载文件
     *
     * @param url      下载地址（设置了 hrdxl.server 时和网络请求一样替换主机）
     * @param path     保存的完整路径
     * @param tag      任务标记
     * @param callBack 回调
     */
    public static void startDownLoadFile(String url, String path, String tag, final FileDownLoaderCallBack callBack) {
        // No task handle or id is returned, so everything the caller learns comes through
        // callBack. callBack may be null, in which case the download still runs and no one is
        // told.
        FileDownloader.getImpl().create(HttpUtil.rewriteUrl(url))
                .setPath(path)
                .setTag(tag)
                .setListener(new FileDownloadListener() {
                    // Pending is not forwarded, so the first event a caller sees is progress or an
                    // end state.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Each forwarding method checks callBack on its own, so a null callback
                        // simply turns the download into fire-and-forget.
                        if (callBack != null) {
                            callBack.downLoadProgress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (callBack != null) {
                            callBack.downLoadComplated(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (callBack != null) {
                            callBack.downLoadPause(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (callBack != null) {
                            callBack.downLoadError(task, e);
                        }
                    }

                    // Warn events are dropped, so the caller gets no callback from this listener
                    // for a task that ends in warn.
                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    /**
     * 下载回调
     */
    public interface FileDownLoaderCallBack {

        /**
         * 下载完成，task.getPath() 为文件路径
         */
        void downLoadComplated(BaseDownloadTask task);

        /**
         * Pause and progress pass on the raw byte counts from the library. Turning them into a
         * percentage is left to the implementer, as LDJSApkDownloadPlugin does.
         */
        void downLoadPause(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void downLoadError(BaseDownloadTask task, Throwable e);

        void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
    }
}
