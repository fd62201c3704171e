/*
 * Starts an apk download requested by a web page and reports back to the page in two stages.
 * execute returns the target path at once. Progress, completion and errors arrive later through
 * whatever DownloadListenerToWeb is registered when each event fires. Events are dropped if
 * release has already cleared the listener.
 */
package com.lz.localgamehrdxl.utils.JsBridge;

import android.net.Uri;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lz.localgamehrdxl.utils.ApkFile;
import com.lz.localgamehrdxl.utils.FileDownLoad.DownloadListenerToWeb;
import com.lz.localgamehrdxl.utils.FileDownLoad.DownloadListenerToWebInstance;
import com.lz.localgamehrdxl.utils.FileDownLoad.FileDownLoadUtil;

import org.json.JSONObject;

/**
 * 插件 "ApkDownload"：为网页下载 apk。
 * downloadApkFile：参数 url（必填）、fileName（选填，默认取 url 的最后一段）。
 * 调用成功即表示已开始下载，进度、完成和失败交给 DownloadListenerToWebInstance 中注册的监听
 * （CommonWebView 转给网页的 downloadApkFileProcessListener / FinishListener / ErrorListener）。
 */
public class LDJSApkDownloadPlugin extends LDJSPlugin {

    @Override
    public JSONObject execute(String action, JSONObject params) throws Exception {
        if (!"downloadApkFile".equals(action)) {
            throw new Exception("未知的 action：" + action);
        }
        final String url = params.optString("url", "");
        if (TextUtils.isEmpty(url)) {
            throw new Exception("缺少参数 url");
        }
        String fileName = params.optString("fileName", "");
        if (TextUtils.isEmpty(fileName)) {
            // The fallback name is the last URL path segment, which excludes the query; for
            // example, a path ending in game.apk with a ?v=2 query gives game.apk. A URL with no
            // path gives null, hence the check below.
            fileName = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("缺少参数 fileName");
        }
        String path = ApkFile.getDownLoadPath(activityInterface.getActivity(), fileName);
        if (TextUtils.isEmpty(path)) {
            throw new Exception("无法获取下载路径");
        }
        // The URL captured here, not the rewritten one, identifies the download in every callback
        // to the page.
        FileDownLoadUtil.startDownLoadFile(url, path, "", new FileDownLoadUtil.FileDownLoaderCallBack() {
            @Override
            public void downLoadComplated(BaseDownloadTask task) {
                DownloadListenerToWeb listener = DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb();
                if (listener != null) {
                    listener.downLoadComplated(url, task.getPath());
                }
            }

            // Pause is not reported to the page.
            @Override
            public void downLoadPause(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void downLoadError(BaseDownloadTask task, Throwable e) {
                DownloadListenerToWeb listener = DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb();
                if (listener != null) {
                    // A null throwable is sent as an empty string. An exception with no message is
                    // sent as "null" through String.valueOf.
                    listener.downLoadError(url, e == null ? "" : String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DownloadListenerToWeb listener = DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb();
                // Progress is skipped while the total is zero or unknown. The long cast keeps
                // soFarBytes*100 from overflowing int. Example: 30,000,000 of 60,000,000 bytes
                // gives 50, where int arithmetic would overflow at 3,000,000,000.
                if (listener != null && totalBytes > 0) {
                    listener.downLoadProgress(url, (int) ((long) soFarBytes * 100 / totalBytes));
                }
            }
        });
        // This result only means the download was queued. path tells the page where the file will
        // be before it completes.
        JSONObject result = new JSONObject();
        result.put("path", path);
        return result;
    }
}
