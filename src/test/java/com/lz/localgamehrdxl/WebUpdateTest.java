package com.lz.localgamehrdxl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lz.localgamehrdxl.activity.BaseActivity;
import com.lz.localgamehrdxl.activity.CommonWebView;
import com.lz.localgamehrdxl.activity.CommonWebViewWithoutParams;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages (CommonWebView, CommonWebViewWithoutParams), the JS bridge and the version update.
 * A WebView loads nothing here: the tests play the engine's part through its clients.
 */
public class WebUpdateTest extends AppTest {

    /**
     * The query string the app appends to pages opened without user parameters. enc form-encodes
     * it, so the Chinese names travel as %XX sequences.
     */
    private static final String APP_PARAMS = "appname=" + enc("数字华容道") + "&company=" + enc("华容道游戏工作室");

    @Test
    public void vipAgreementOpensOnTheServerWithCommonParams() throws Exception {
        IndexActivity index = launchAndAccept();
        click(index, R.id.iv_head_czvip);
        Activity vip = followStart(index);
        click(vip, R.id.tv_huiyuanxieyi);
        Activity page = followStart(vip);
        assertTrue(page instanceof CommonWebView);
        WebView web = web(page);
        String url = shadowOf(web).getLastLoadedUrl();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(page);
        // The stored userid and token lead the query, and the other common parameters follow the
        // trailing "&".
        assertTrue(url, url.startsWith(server.url() + "//miniapp/com/page/vip_fwxy.aspx?userid=" + sp.getUserid()
                + "&token=" + sp.getToken() + "&"));
        assertTrue(url, url.contains("&versioncode=1020&"));
        // Fetching the same URL confirms the test server really serves a page at that path.
        assertTrue(fetch(url).contains("<title>VIP会员服务协议</title>"));
        assertTrue(web.getSettings().getUserAgentString().endsWith(" hrdxl/1.2.0"));
        assertTrue(visible(page, R.id.rl_tile));
        // Titles from the page replace the header text. The "%" case checks that such a title is
        // shown unchanged.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "VIP会员服务协议");
        assertEquals("VIP会员服务协议", text(page, R.id.tv_title));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "满100%送");
        assertEquals("满100%送", text(page, R.id.tv_title));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // After the simulated load, the app calls the page's pageViewDidLoaded() hook.
        pageLoaded(web);
        assertEquals("pageViewDidLoaded()", lastJs(web));
        boolean[] confirmed = {false};
        // A JS alert becomes a toast, and its JsResult is confirmed so the page's alert() call
        // returns.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "已阅读", new JsResult(r -> confirmed[0] = true));
        assertEquals("已阅读", lastToast());
        assertTrue(confirmed[0]);
    }

    @Test
    public void agreementPageGetsAppNameAndCompany() {
        IndexActivity index = launchAndAccept();
        click(index, R.id.fl_head);
        Activity info = followStart(index);
        click(info, R.id.ll_yhxy);
        Activity page = followStart(info);
        assertTrue(page instanceof CommonWebViewWithoutParams);
        // The local asset gets only the app name and company, joined with "?" because the asset
        // URL has no query of its own.
        assertEquals("file:///android_asset/yonghuxieyi.html?" + APP_PARAMS, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(web(page).getSettings().getUserAgentString().endsWith(" hrdxl/1.2.0"));
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "满100%送");
        assertEquals("满100%送", text(page, R.id.tv_title));
        click(page, R.id.rl_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fullScreenRelativePageRefreshesInJsAndStepsBack() {
        // The config url is URL-encoded: "help%2Fpage.html%3Fa%3D1" decodes to the relative
        // "help/page.html?a=1". The app resolves it against its web base and adds "&" plus
        // APP_PARAMS, since a query is already present.
        Activity page = start(CommonWebViewWithoutParams.class, webIntent(CommonWebViewWithoutParams.class,
                "{\"url\":\"help%2Fpage.html%3Fa%3D1\",\"titleStatus\":\"1\",\"refreshStatus\":\"1\",\"backfinish\":\"1\"}"));
        WebView web = web(page);
        assertEquals("https://app.wordgame.example/help/page.html?a=1&" + APP_PARAMS, shadowOf(web).getLastLoadedUrl());
        // titleStatus "1" hides the title bar and shows the full-screen back button in its place.
        assertFalse(visible(page, R.id.rl_tile));
        assertTrue(visible(page, R.id.rl_back_fullsc));
        assertEquals("pageViewDidAppear()", lastJs(web));

        SwipeRefreshLayout refresh = page.findViewById(R.id.sw_web);
        // Set by hand because the test calls onRefresh directly instead of swiping.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // The refresh reaches the page as onRefresh(). The spinner is stopped only after a delay,
        // which idle(1000) lets pass.
        idle(10);
        assertEquals("onRefresh()", lastJs(web));
        idle(1000);
        assertFalse(refresh.isRefreshing());

        // With history in the WebView, back steps back once and leaves the activity open, even
        // with backfinish "1".
        shadowOf(web).setCanGoBack(true);
        click(page, R.id.rl_back_fullsc);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void pageCallsBothPlugins() throws Exception {
        Activity page = start(CommonWebView.class, webIntent(CommonWebView.class,
                "{\"url\":\"https%3A%2F%2Fapp.example%2F%2Fminiapp%2Fcom%2Fpage%2Fvip_fwxy.aspx\",\"titleStatus\":\"1\"}"));
        WebView web = web(page);
        pageLoaded(web);
        assertTrue(visible(page, R.id.rl_back_fullsc));
        // hideBackBtn on the WebPage plugin hides the full-screen button. The answer goes to
        // LDJSBridge._callback with the callbackId and a JSON string whose quotes are escaped for
        // a JS string literal, and status 0 marks success.
        bridge(web, "ldjsbridge://WebPage/hideBackBtn?callbackId=cb1&params=%7B%7D");
        assertFalse(visible(page, R.id.rl_back_fullsc));
        assertEquals("LDJSBridge._callback('cb1','{\\\"status\\\":0,\\\"msg\\\":\\\"\\\"}')", lastJs(web));

        // The downloader works through its service, so the service is brought up here before the
        // bridge asks for a file.
        startDownloadService();
        String apk = "https://app.example//download/hrdxl.apk";
        // enc turns spaces into "+", so these are rewritten to "%20", while the literal "+" stays
        // encoded as "%2B". This way the name "a b+c&d.apk" reaches the app intact.
        bridge(web, "ldjsbridge://ApkDownload/downloadApkFile?callbackId=cb2&params="
                + enc("{\"url\":\"" + apk + "\",\"fileName\":\"a b+c&d.apk\"}").replace("+", "%20"));
        File file = new File(page.getExternalFilesDir(null), "a b+c&d.apk");
        // The immediate callback reports the target path, with each "/" escaped as "\/" inside the
        // JSON.
        assertTrue(lastJs(web).contains("\\\"path\\\":\\\"" + file.getAbsolutePath().replace("/", "\\\\/")));
        waitFor(() -> lastJs(web).startsWith("downloadApkFileFinishListener("));
        // When the download completes, the page's finish listener gets the URL and the plain path,
        // and the file size matches the server's bytes.
        assertEquals("downloadApkFileFinishListener('" + apk + "','" + file.getAbsolutePath() + "')", lastJs(web));
        assertEquals(fetchBytes(server.url() + "//download/hrdxl.apk").length, file.length());

        // With no callbackId and a download that fails, the failure still reaches the page through
        // the error listener.
        bridge(web, "ldjsbridge://ApkDownload/downloadApkFile?params=" + enc("{\"url\":\"https://app.example//download/none.apk\"}"));
        waitFor(() -> lastJs(web).startsWith("downloadApkFileErrorListener('https://app.example//download/none.apk','"));
    }

    @Test
    public void bridgeUrlParsing() {
        Activity page = start(CommonWebViewWithoutParams.class, webIntent(CommonWebViewWithoutParams.class,
                "{\"url\":\"help.html\",\"titleStatus\":\"1\"}"));
        WebView web = web(page);
        String before = lastJs(web);
        // 没有 callbackId：执行但不回调
        bridge(web, "ldjsbridge://webpage/hideBackBtn");
        // The lower-case plugin name "webpage" still reaches the WebPage plugin, so the button is
        // hidden.
        assertFalse(visible(page, R.id.rl_back_fullsc));
        assertEquals(before, lastJs(web));
        // 没有 action、坏的 params、未知的 action：回错误
        bridge(web, "ldjsbridge://WebPage?callbackId=c1");
        // Errors answer with status -1 and a message, and only the start of the message is
        // checked.
        assertTrue(lastJs(web), lastJs(web).startsWith("LDJSBridge._callback('c1','{\\\"status\\\":-1,\\\"msg\\\":\\\"无效的地址"));
        bridge(web, "ldjsbridge://WebPage/hideBackBtn?callbackId=c2&params=%7Bbad");
        assertTrue(lastJs(web), lastJs(web).startsWith("LDJSBridge._callback('c2','{\\\"status\\\":-1,"));
        bridge(web, "ldjsbridge://WebPage/showBackBtn?callbackId=c3");
        assertEquals("LDJSBridge._callback('c3','{\\\"status\\\":-1,\\\"msg\\\":\\\"未知的 action：showBackBtn\\\"}')", lastJs(web));
    }

    @Test
    public void unknownPluginAnswersError() {
        Activity page = start(CommonWebView.class, webIntent(CommonWebView.class, "{\"url\":\"https%3A%2F%2Fapp.example%2F\"}"));
        WebView web = web(page);
        bridge(web, "ldjsbridge://Share/open?callbackId=cb7&params=%7B%7D");
        // An unknown plugin gets the same -1 answer, with the plugin's name in the message.
        assertEquals("LDJSBridge._callback('cb7','{\\\"status\\\":-1,\\\"msg\\\":\\\"未知的插件：Share\\\"}')", lastJs(web));
    }

    @Test
    public void optionalUpdateNotNowIsRemembered() {
        // The second argument picks the update kind. With "1" the not-now button is shown; with
        // "2" (below) it is hidden and the update is forced.
        server.setVersion("1.3.0", "1");
        IndexActivity index = launchAndAccept();
        Dialog dialog = updateDialog();
        assertTrue(visibleIn(dialog, R.id.iv_version_not));
        // The release notes carry the new version number.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_verison_check_releasenotes)).getText().toString().contains("新版本 1.3.0"));
        click(dialog, R.id.iv_version_not);
        assertFalse(dialog.isShowing());

        // Opening a game triggers another version check. Once that check is answered and idle(300)
        // lets any dialog appear, the latest dialog is still the dismissed one, so the not-now
        // choice is remembered.
        int checks = server.received("/webservice/base/VersionCheck.ashx").size();
        click(index, R.id.fl_szhrd_content);
        followStart(index);
        waitFor(() -> server.received("/webservice/base/VersionCheck.ashx").size() > checks);
        idle(300);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsThroughFileProvider() throws Exception {
        server.setVersion("1.3.0", "2");
        IndexActivity index = launchAndAccept();
        Dialog dialog = updateDialog();
        assertFalse(visibleIn(dialog, R.id.iv_version_not));
        startDownloadService();
        // performClick returns true only when a click listener is set.
        assertTrue(dialog.findViewById(R.id.tv_verison_startupdate).performClick());
        // While downloading, the progress row replaces the buttons, which come back once progress
        // reaches 100%.
        assertTrue(visibleIn(dialog, R.id.ll_progress));
        assertFalse(visibleIn(dialog, R.id.ll_version_btn));
        waitFor(() -> visibleIn(dialog, R.id.ll_version_btn));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        // The APK file is named by the form-encoded app name followed by the version.
        File apk = new File(index.getExternalFilesDir(null), enc("数字华容道") + "1.3.0.apk");
        assertEquals(fetchBytes(server.url() + "//download/hrdxl.apk").length, apk.length());

        // 没有安装未知应用的权限：先去授权页，允许后回来再安装
        ShadowActivity.IntentForResult ask = shadowOf(index).getNextStartedActivityForResult();
        // The settings page is started for a result with REQUEST_INSTALL, so receiveResult below
        // sends the answer back to that request.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals(BaseActivity.REQUEST_INSTALL, ask.requestCode);
        // Granting the permission before delivering RESULT_OK lets the retried install go ahead.
        shadowOf(index.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(index).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through the app's FileProvider under a "download" path, with its name
        // encoded in the content URI and read permission granted to the installer.
        assertEquals("content://com.lz.hrdxl.fileprovider/download/" + enc(apk.getName()), install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void browserUpdateOpensTheUrl() {
        server.setVersion("1.3.0", "2");
        // dloadType "1" makes the update open the download URL in a browser instead of downloading
        // in the app.
        server.dloadType = "1";
        IndexActivity index = launchAndAccept();
        click(updateDialog(), R.id.tv_verison_startupdate);
        Intent browser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "//download/hrdxl.apk", browser.getDataString());
    }

    @Test
    public void refusedStoragePermission() {
        IndexActivity index = launchAndAccept();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // 选了“不再询问”：提示去设置界面
        index.onRequestPermissionsResult(BaseActivity.REQUEST_SDCARD, storage, denied);
        // When no rationale should be shown, an alert points to settings, and its negative button
        // opens this app's details page.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在设置界面打开储存权限！", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent settings = shadowOf(index).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lz.hrdxl", settings.getDataString());
        // 还能再问：只提示
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        index.onRequestPermissionsResult(BaseActivity.REQUEST_SDCARD, storage, denied);
        assertEquals("请先允许权限再下载！", lastToast());
        // In the rationale case only a toast appears: there is no new alert and no activity start.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    // ---------------- helpers ----------------

    private static Intent webIntent(Class<?> cls, String config) {
        // Web pages read their whole setup from one JSON string in the "config" extra.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("config", config);
    }

    private static WebView web(Activity page) {
        // Both web activities use the same WebView id.
        return page.findViewById(R.id.web_common);
    }

    private static String lastJs(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The engine's part of a page load. */
    private static void pageLoaded(WebView web) {
        // Calls onPageStarted and then onPageFinished with the last loaded URL. By the end, the
        // app must have injected the window.LDJSBridge object, and idle(10) lets queued
        // main-thread work run.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(lastJs(web).contains("window.LDJSBridge={"));
        idle(10);
    }

    /** The page opens a bridge URL: the WebView asks its client first. */
    private static void bridge(WebView web, String url) {
        // A true result means the app consumed the URL instead of letting the WebView navigate to
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        idle(10);
    }

    /** The system's part of starting FileDownloader's service (non-separate mode). */
    private static void startDownloadService() {
        // create() followed by one startCommand, with flags 0 and start id 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    private static Dialog updateDialog() {
        // Waits for a showing dialog that holds the start-update button, so the agreement dialog
        // or any other one is not mistaken for the update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_verison_startupdate) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean visibleIn(Dialog dialog, int id) {
        // Throws NullPointerException when the dialog has no view with that id.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String enc(String s) {
        try {
            // Form encoding: a space becomes "+", not "%20".
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] fetchBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response, and any connection or HTTP failure propagates as an
            // exception.
            return in.readAllBytes();
        }
    }

    private static String fetch(String url) throws Exception {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }
}
