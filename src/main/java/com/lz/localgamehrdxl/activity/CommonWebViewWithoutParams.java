/*
 * Hosts a web page described by a JSON "config" intent extra. initview reads url, titleStatus,
 * refreshStatus and backfinish, shows either a title bar or a floating back button, sets up the
 * WebView and an LDJSService bridge, and calls loadUrl. loadUrl makes the url absolute, adds
 * appname and company query parameters, and loads it. onRefresh either reloads through loadUrl or
 * asks the page to refresh itself. WebView callbacks send "ldjsbridge" URLs to the bridge, and
 * when a started page finishes they notify the bridge and pass "pageViewDidLoaded" to JsUtil. The
 * activity also serves as the bridge's LDJSActivityInterface.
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
import android.support.v7.app.AppCompatActivity;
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
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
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
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * des:Webview
 * **/

public class CommonWebViewWithoutParams extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, LDJSActivityInterface {

    private LinearLayout mLinearLayoutRoot;
    private RelativeLayout mRelativeTitle, mRelativeBack, mRelativeBackFullsc;
    private TextView mTextTitle;
    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only mStringTitleStatus gets an initial value ("0"); the other three stay null until config
     * supplies them. Because the "1"/"2" comparisons call equals on the constant, a null value
     * simply falls to the default branch.
     */
    private String mStringUrl, mStringRefreshStatus, mStringIsFinish, mStringTitleStatus = "0";
    /**
     * Set in onPageStarted and cleared at the end of onPageFinished, so the load-finished work
     * runs once per started load even if onPageFinished is reported again without a new start.
     */
    private boolean isWebviewStarted = false;
    /**
     * Bound to the main looper, so the delayed spinner reset in onRefresh runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once in initview before the first load. The WebViewClient callbacks dereference it,
     * so it must exist before loadUrl runs.
     */
    protected LDJSService jsBridgeService;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);

        //隐藏顶部状态栏和底部的虚拟导航键
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        initview();
    }

    /**
     * Any exception during setup, including malformed config JSON, is caught and printed, and the
     * activity stays open with whatever was set up so far.
     */
    private void initview() {
        try {
            // A missing or empty config closes the activity before any view is looked up, so view
            // fields can remain null; later code such as onResume and hideBackBtn null-checks
            // them.
            String configString = getIntent().getStringExtra("config");
            if (TextUtils.isEmpty(configString)) {
                finish();
                return;
            }

            JSONObject jsonObject = new JSONObject(configString);
            if (jsonObject.has("titleStatus")) {
                mStringTitleStatus = jsonObject.getString("titleStatus");
            }
            if (jsonObject.has("url")) {
                mStringUrl = jsonObject.getString("url");
            }
            if (jsonObject.has("refreshStatus")) {
                mStringRefreshStatus = jsonObject.getString("refreshStatus");
            }
            if (jsonObject.has("backfinish")) {
                mStringIsFinish = jsonObject.getString("backfinish");
            }
            // Keys absent from the JSON keep their defaults. Without a url there is nothing to
            // show, so the activity closes.
            if (TextUtils.isEmpty(mStringUrl)) {
                finish();
                return;
            }

            mStringUrl = URLDecoder.decode(mStringUrl);
            mLinearLayoutRoot = findViewById(R.id.ll_root);
            mRelativeTitle = findViewById(R.id.rl_tile);
            LayoutParamsUtil.setLinearLayoutParams(mRelativeTitle, LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getFitScreenSizeDp2Px(this, 53), null);
            ImageView backImgView = findViewById(R.id.iv_back);
            LayoutParamsUtil.setRelativeLayoutParams(backImgView, ScreenUtils.getFitScreenSizeDp2Px(this, 9.5f),
                    ScreenUtils.getFitScreenSizeDp2Px(this, 16), null);
            mRelativeBackFullsc = findViewById(R.id.rl_back_fullsc);
            mTextTitle = findViewById(R.id.tv_title);
            mSwipeRefreshLayout = findViewById(R.id.sw_web);
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ffc33e"));
            mRelativeBack = findViewById(R.id.rl_back);
            mRelativeBack.setOnClickListener(mClickListener);
            // refreshStatus "2" turns pull-to-refresh off entirely. Any other value, including
            // none, enables it with this activity's onRefresh as the listener.
            if ("2".equals(mStringRefreshStatus)) {
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }

            // titleStatus "1" means full screen: the title bar is hidden and there is no top
            // padding. The floating back button is pushed down by the status-bar height so it sits
            // below the translucent status bar.
            if ("1".equals(mStringTitleStatus)) {
                mLinearLayoutRoot.setPadding(0, 0, 0, 0);
                mRelativeTitle.setVisibility(View.GONE);
                mRelativeBackFullsc.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRelativeBackFullsc.getLayoutParams();
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                lp.topMargin = statusBarHeight;
                mRelativeBackFullsc.setLayoutParams(lp);
                mRelativeBackFullsc.setOnClickListener(mClickListener);
            } else {
                // Otherwise the whole layout is padded by the status-bar height, so the visible
                // title bar is not drawn under the translucent status bar set in onCreate.
                mLinearLayoutRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                mRelativeTitle.setVisibility(View.VISIBLE);
            }

            mWebView = findViewById(R.id.web_common);
            WebSettings webSettings = mWebView.getSettings();
            HttpUtil.getInstance().setWebViewUserAgent(mWebView);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // LOAD_NO_CACHE makes every load, including the reload from onRefresh, fetch from the
            // network instead of the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setTextZoom(100);
            try {
                // setMixedContentMode exists only from Lollipop onward. NEVER_ALLOW blocks
                // plain-http resources inside an https page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // Titles are used only when the title bar is shown (titleStatus not "1"). An
                    // empty title or an empty current URL leaves the existing text unchanged.
                    if (!"1".equals(mStringTitleStatus) && mTextTitle != null) {
                        if (TextUtils.isEmpty(title)) {
                            return;
                        }
                        if (TextUtils.isEmpty(webView.getUrl())) {
                            return;
                        }
                        try {
                            // A title that is part of the page's own decoded URL, such as a bare
                            // address, is not shown. decode throws IllegalArgumentException on a
                            // bad percent sequence such as "%zz"; in that case the title is
                            // displayed as is.
                            if (URLDecoder.decode(webView.getUrl()).contains(URLDecoder.decode(title))) {
                                return;
                            }
                        } catch (IllegalArgumentException e) {
                            // 不是合法的 URL 编码时照常显示标题
                        }
                        mTextTitle.setText(title);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(CommonWebViewWithoutParams.this, message);
                    }
                    result.confirm();
                    return true;
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {

                /**
                 * JS调用Android方法(拦截js请求)
                 * @param view
                 * @param url
                 * @return
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs starting with ldjsbridge are calls from the page to native code: they
                    // go to the bridge and are never navigated to. All other URLs get default
                    // WebView handling.
                    if (url.startsWith("ldjsbridge")) {
                        jsBridgeService.handleURLFromWebview(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load rather than proceeding.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isWebviewStarted = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The bridge notification and pageViewDidLoaded steps run only if
                    // onPageStarted was seen for this load; the flag is cleared afterwards in
                    // either case.
                    super.onPageFinished(view, url);

                    //LDJs客户端准备就绪
                    if (isWebviewStarted) {
                        //加载完成后做的事情
                        jsBridgeService.onWebPageFinished();
                        jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                        //页面完成渲染
                        JsUtil.webLoadJs(mWebView, "pageViewDidLoaded");
                    }
                    isWebviewStarted = false;

                    // Ends the refresh spinner as soon as a page finishes, usually sooner than the
                    // delayed fallback in onRefresh.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // JSBridge实例化
            if (jsBridgeService == null) {
                // Built after both clients are installed and before loadUrl, so the first
                // callbacks find it non-null. It is given this activity and the name
                // PluginConfig.json.
                jsBridgeService = new LDJSService(mWebView, this,"PluginConfig.json");
            }
            // Exposes a JavaScriptInterface object to page scripts under the global name
            // "android", alongside the ldjsbridge URL channel.
            mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
            loadUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // System UI and status-bar settings are reapplied on every resume, not only in onCreate.
        // The page is then sent "pageViewDidAppear" through JsUtil.
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        //JS页面将要显示
        if(mWebView != null)
        {
            JsUtil.webLoadJs(mWebView, "pageViewDidAppear");
        }
    }

    private void loadUrl() {
        if (TextUtils.isEmpty(mStringUrl)) {
            return;
        }

        if (mStringUrl.startsWith("file://")) {
            // Because mStringUrl is overwritten with the result, this appname check stops repeated
            // calls, such as the reload from onRefresh, from appending the parameters a second
            // time.
            if (!mStringUrl.contains("appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()))) {
                if (mStringUrl.contains("?")) {
                    mStringUrl = mStringUrl + "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                } else {
                    mStringUrl = mStringUrl + "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }
            }
        } else {
            if (!mStringUrl.startsWith("http://") && !mStringUrl.startsWith("https://")) {
                // For example, "game/index.html" becomes the base address plus "game/index.html";
                // with app name A and company C it then gains "?appname=A&company=C".
                mStringUrl = "https://app.wordgame.example/" + mStringUrl;
            }

            if (!mStringUrl.contains("appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()))) {
                if (mStringUrl.contains("?")) {
                    mStringUrl = mStringUrl + "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                } else {
                    mStringUrl = mStringUrl + "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }
            }
        }
        // mWebView is null if initview stopped early; the URL is still rewritten in that case.
        if (mWebView != null) {
            mWebView.loadUrl(mStringUrl);
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * With refreshStatus "1" the page refreshes itself: "onRefresh" goes to JsUtil.webLoadJs and
     * the spinner is cleared after 1000 ms. Otherwise the URL is reloaded and the spinner is
     * cleared after at most 2500 ms, or sooner by onPageFinished. If refreshStatus is "1" but the
     * WebView is null, the delay stays 2500 ms.
     */
    @Override
    public void onRefresh() {

        int delayValue = 2500;
        if ("1".equals(mStringRefreshStatus)) {
            //刷新本地
            if (mWebView != null) {
                delayValue = 1000;
                //页面下拉刷新
                JsUtil.webLoadJs(mWebView, "onRefresh");
            }
        } else {
            //刷新h5
            loadUrl();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, delayValue);
    }

    /**
     * With backfinish "1" the back button steps through WebView history and finishes only when
     * there is no earlier page. Any other value finishes immediately.
     */
    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            if ("1".equals(mStringIsFinish)) {
                if (this.mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (id == R.id.rl_back_fullsc) {
            // The full-screen button forwards to the title-bar back button, so both follow the
            // same backfinish rule even while the title bar is hidden.
            mRelativeBack.performClick();
        }
    }

    /**
     * Null-checked because initview can return before this button is looked up.
     */
    public void hideBackBtn() {
        if (mRelativeBackFullsc != null) {
            mRelativeBackFullsc.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the bridge the application context rather than this activity; getActivity supplies the
     * activity itself.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
