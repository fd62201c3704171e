/*
 * Shows a web page in a WebView, configured by a JSON string passed as the "config" intent extra,
 * which sets the URL, the title mode, the pull-to-refresh mode and the back behaviour. initview
 * reads that config, lays out either the title bar or a floating back button, sets up the WebView
 * and its clients, creates the LDJSService bridge and then loads the URL through
 * HttpUtil.joinUrlConfig. Links starting with "ldjsbridge" go to the bridge service rather than
 * being loaded. When a page finishes loading, the bridge is told it is ready and page JavaScript
 * is notified. Download progress and the resume lifecycle are also forwarded to the page as
 * JavaScript calls.
 */
package com.lz.localgamehrdxl.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.utils.FileDownLoad.DownloadListenerToWeb;
import com.lz.localgamehrdxl.utils.FileDownLoad.DownloadListenerToWebInstance;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.JsBridge.LDJSActivityInterface;
import com.lz.localgamehrdxl.utils.JsBridge.LDJSService;
import com.lz.localgamehrdxl.utils.JsUtils.JavaScriptInterface;
import com.lz.localgamehrdxl.utils.JsUtils.JsUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CommonWebView extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LDJSActivityInterface {

    /**
     * These are raw config values, left null when their key is absent; each is compared only
     * against literal strings such as "1" or "2".
     */
    private String mStringUrl, mStringRefreshStatus, mStringIsFinish;
    private LinearLayout mLinearLayoutRoot;
    protected LDJSService jsBridgeService;
    /**
     * Defaults to "0", which keeps the title bar; only "1" switches to full-screen mode.
     */
    private String mStringTitleStatus = "0";
    private WebView mWebView;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so only a finish that follows a start
     * fires the bridge-ready calls.
     */
    private boolean isWebviewStarted = false;
    private RelativeLayout mRelativeTitle, mRelativeBack, mRelativeBackFullsc;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextTitle;
    /**
     * Bound to the main looper so the delayed refresh-stop task can touch the SwipeRefreshLayout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        initview();
    }

    private void initview() {
        try {
            //设置下载回调监听
            DownloadListenerToWebInstance.getInstance().setDownloadListenerToWeb(createDownLoadListener());
            String configStr = getIntent().getStringExtra("config");
            // Without a config the activity closes before any view field is assigned, which is why
            // later callbacks null-check mWebView.
            if (TextUtils.isEmpty(configStr)) {
                finish();
                return;
            }
            JSONObject config = new JSONObject(configStr);
            if (config.has("titleStatus")) {
                mStringTitleStatus = config.getString("titleStatus");
            }
            if (config.has("url")) {
                mStringUrl = config.getString("url");
            }
            if (config.has("refreshStatus")) {
                mStringRefreshStatus = config.getString("refreshStatus");
            }
            if (config.has("backfinish")) {
                mStringIsFinish = config.getString("backfinish");
            }
            if (TextUtils.isEmpty(mStringUrl)) {
                finish();
                return;
            }
            // The config URL is percent-decoded once here. A malformed escape throws
            // IllegalArgumentException, which lands in the outer catch, so no page is loaded.
            mStringUrl = URLDecoder.decode(mStringUrl);
            mLinearLayoutRoot = findViewById(R.id.ll_root);
            mRelativeTitle = findViewById(R.id.rl_tile);
            // The title bar height is fitted to the screen from a 53 dp base.
            LayoutParamsUtil.setLinearLayoutParams(mRelativeTitle, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(this, 53), null);
            ImageView ivBack = findViewById(R.id.iv_back);
            LayoutParamsUtil.setRelativeLayoutParams(ivBack, ScreenUtils.getFitScreenSizeDp2Px(this, 9.5f), ScreenUtils.getFitScreenSizeDp2Px(this, 16), null);
            mRelativeBackFullsc = findViewById(R.id.rl_back_fullsc);
            mTextTitle = findViewById(R.id.tv_title);
            mSwipeRefreshLayout = findViewById(R.id.sw_web);
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ffc33e"));
            mRelativeBack = findViewById(R.id.rl_back);
            mRelativeBack.setOnClickListener(mClickListener);

            // 下拉刷新
            if ("2".equals(mStringRefreshStatus)) {
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }
            // In full-screen mode the root padding is dropped, the title bar is hidden, and the
            // floating back button is pushed below the translucent status bar through its top
            // margin.
            if ("1".equals(mStringTitleStatus)) {
                mLinearLayoutRoot.setPadding(0, 0, 0, 0);
                mRelativeTitle.setVisibility(View.GONE);
                mRelativeBackFullsc.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRelativeBackFullsc.getLayoutParams();
                lp.topMargin = StatusBarUtils.getStatusBarHeight(this);
                mRelativeBackFullsc.setLayoutParams(lp);
                mRelativeBackFullsc.setOnClickListener(mClickListener);
            } else {
                // With the title bar shown, the whole layout is padded by the status bar height
                // instead, because the status bar is translucent.
                mLinearLayoutRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                mRelativeTitle.setVisibility(View.VISIBLE);
            }
            // Web
            mWebView = findViewById(R.id.web_common);
            WebSettings settings = mWebView.getSettings();
            HttpUtil.getInstance().setWebViewUserAgent(mWebView);
            // 支持js
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            // 启用DOM存储
            settings.setDomStorageEnabled(true);
            //布局方式
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // 此方法可以在webview初始化时调用，也可以在你想要清除缓存时调用。
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setTextZoom(100);
            //5.0以上 不允许 https 中加载 http
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!"1".equals(mStringTitleStatus) && mTextTitle != null) {
                        try {
                            if (!TextUtils.isEmpty(title) &&
                                    !TextUtils.isEmpty(view.getUrl()) &&
                                    !URLDecoder.decode(view.getUrl()).contains(URLDecoder.decode(title))) {
                                mTextTitle.setText(title);
                            }
                        } catch (IllegalArgumentException e) {
                            // 不是合法的 URL 编码时照常显示标题
                            mTextTitle.setText(title);
                        }
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Alerts become toasts. Calling confirm lets the script's alert call return,
                    // and returning true suppresses the default dialog.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(CommonWebView.this, message);
                    }
                    result.confirm();
                    return true;
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 拦截URL
                    if (url.startsWith("ldjsbridge")) {
                        jsBridgeService.handleURLFromWebview(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling means a page with a certificate error is never shown.
                    handler.cancel();//证书无效时拒绝加载
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isWebviewStarted = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The order is: the bridge learns the page finished, then its ready event
                    // fires, then the page's "pageViewDidLoaded" handler is called.
                    if (isWebviewStarted) {
                        jsBridgeService.onWebPageFinished();
                        jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                        JsUtil.webLoadJs(mWebView, "pageViewDidLoaded");
                    }
                    isWebviewStarted = false;
                    // The spinner is stopped on every finish, including the reload started by
                    // onRefresh.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // An instance already set on this protected field is kept instead of replaced.
            if (jsBridgeService == null) {
                jsBridgeService = new LDJSService(mWebView, this, "PluginConfig.json");
            }
            // Exposes JavaScriptInterface to page script under the global name "android".
            mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
            //地址
            loadUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除回调监听
        DownloadListenerToWebInstance.getInstance().release();
    }

    /**
     * Each callback calls a fixed JavaScript function with the URL plus the path, the error or the
     * progress. It does nothing if initview exited before the WebView was found.
     */
    private DownloadListenerToWeb createDownLoadListener() {
        return new DownloadListenerToWeb() {
            @Override
            public void downLoadComplated(String url, String path) {
                if (mWebView != null) {
                    JsUtil.webLoadJs(mWebView, "downloadApkFileFinishListener", url, path);
                }
            }

            @Override
            public void downLoadError(String url, String error) {
                if (mWebView != null) {
                    JsUtil.webLoadJs(mWebView, "downloadApkFileErrorListener", url, error);
                }
            }

            @Override
            public void downLoadProgress(String url, int progress) {
                if (mWebView != null) {
                    JsUtil.webLoadJs(mWebView, "downloadApkFileProcessListener", url, progress);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System UI and status bar styling are reapplied on every resume, and the page then gets
        // "pageViewDidAppear".
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "pageViewDidAppear");
        }
    }

    private void loadUrl() {
        // Both the first load and reloads go through joinUrlConfig, here with an empty string and
        // null as the extra arguments.
        String url = HttpUtil.getInstance().joinUrlConfig(this, mStringUrl, "", null);
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onRefresh() {
        // With refreshStatus "1", the page's onRefresh runs and the spinner stops after 1000 ms.
        // Otherwise the URL reloads and the spinner stops after 2500 ms, or earlier via
        // onPageFinished. If the WebView is null in mode "1", neither action runs and the delay
        // stays 2500.
        int duration = 2500;
        if ("1".equals(mStringRefreshStatus)) {
            if (mWebView != null) {
                JsUtil.webLoadJs(mWebView, "onRefresh");
                duration = 1000;
            }
        } else {
            loadUrl();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, duration);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // Clicks that mAntiShake.check reports as true are dropped before any navigation.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_back:
                // Only backfinish "1" steps back through the WebView history first, finishing when
                // there is none; any other value closes the activity at once.
                if ("1".equals(mStringIsFinish)) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.rl_back_fullsc:
                // The full-screen button reuses the title-bar back button's click, so both follow
                // the same backfinish rule.
                mRelativeBack.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Hides only the floating full-screen button; the title-bar back button is untouched.
     */
    public void hideBackBtn() {
        if (mRelativeBackFullsc != null) {
            mRelativeBackFullsc.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than this activity; callers needing the activity
        // use getActivity instead.
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
