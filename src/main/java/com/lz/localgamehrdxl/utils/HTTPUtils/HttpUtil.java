/*
 * Sends OkHttp form POSTs that carry a common parameter set, and delivers their results on the
 * main thread. It also builds page URLs and the WebView user agent for web pages. Every outgoing
 * address first goes through rewriteUrl, which swaps scheme, host and port for the hrdxl.server
 * system property when that is set. getRequestParams merges common and caller parameters for both
 * postFormRequest and joinUrlConfig. deliverSuccess and deliverFailure post each callback to the
 * main-thread Handler created with the singleton.
 */
package com.lz.localgamehrdxl.utils.HTTPUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求工具（OkHttp），单例。
 * 每个请求都带上公共参数：userid、token、anzhuoid、appname、versionname、versioncode、channel。
 * 设置了系统属性 hrdxl.server（如 http://127.0.0.1:8089）时，所有地址的协议、主机和端口换成它。
 */
public class HttpUtil {

    /**
     * Created lazily with double-checked locking. volatile makes the fully constructed instance
     * visible to other threads before they use it.
     */
    private static volatile HttpUtil mInstance;

    /**
     * One OkHttpClient is shared by all requests, so connections and threads are pooled across
     * calls.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Bound to the main Looper, so anything posted here runs on the UI thread, whichever OkHttp
     * thread finished the call.
     */
    private Handler mHandler;

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 请求回调，两个方法都在主线程调用
     */
    public interface DataCallBack {

        /**
         * 请求成功，result 为返回的原始内容；抛出的异常交给 requestFailure
         */
        void requestSuccess(String result) throws Exception;

        /**
         * 网络错误、非 2xx 返回或 requestSuccess 抛出异常
         */
        void requestFailure(Request request, IOException e);
    }

    /**
     * 设置了 hrdxl.server 时，把地址的协议、主机和端口换成它，路径（包括开头的 "//"）和参数不变；
     * 没有设置或不是 http(s) 地址时原样返回。
     * 例：https://app.example//webservice/a.ashx?x=1 -> http://127.0.0.1:8089//webservice/a.ashx?x=1
     */
    public static String rewriteUrl(String url) {
        // The property is read on every call, so setting or clearing it at runtime takes effect
        // from the next request.
        String server = System.getProperty("hrdxl.server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int rest = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = url.indexOf(c, hostStart);
            if (index >= 0 && index < rest) {
                rest = index;
            }
        }
        // Trailing slashes are dropped from the server so that the path's own leading slash, or
        // double slash, appears exactly as given.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(rest);
    }

    /**
     * POST 表单请求
     *
     * @param url        完整地址
     * @param params     请求参数，可以为 null
     * @param paramsJson 未使用（调用方都传 ""）
     * @param callBack   回调，可以为 null
     */
    public void postFormRequest(Context context, String url, HashMap<String, String> params, String paramsJson, final DataCallBack callBack) {
        // The form lists common parameters first and then the caller's, following the insertion
        // order of getRequestParams.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : getRequestParams(context, params).entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        final Request request = new Request.Builder()
                .url(rewriteUrl(url))
                .post(builder.build())
                .build();
        // enqueue runs the call on OkHttp's own threads, so this method returns at once. All
        // results reach callBack through the Handler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // The body is read before the status check, so the response is consumed either
                    // way. A null body counts as empty content.
                    String result = body == null ? "" : body.string();
                    // A non-2xx status becomes an IOException carrying the code and URL, so
                    // callers see it as a failure rather than as content.
                    if (!response.isSuccessful()) {
                        deliverFailure(request, new IOException("HTTP " + response.code() + " " + request.url()), callBack);
                        return;
                    }
                    deliverSuccess(request, result, callBack);
                } catch (IOException e) {
                    deliverFailure(request, e, callBack);
                } finally {
                    // close in finally releases the response on every path, including the early
                    // return and a read failure.
                    response.close();
                }
            }
        });
    }

    /**
     * 地址后面拼上公共参数（和 params），用于网页
     */
    public String joinUrlConfig(Context context, String url, String paramsJson, HashMap<String, String> params) {
        // A null or empty url is returned unchanged, skipping both the rewrite and the parameters.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String newUrl = rewriteUrl(url);
        String fragment = "";
        // The fragment is cut off first and appended last, because parameters placed after a '#'
        // would not be part of the query.
        int fragmentIndex = newUrl.indexOf('#');
        if (fragmentIndex >= 0) {
            fragment = newUrl.substring(fragmentIndex);
            newUrl = newUrl.substring(0, fragmentIndex);
        }
        StringBuilder builder = new StringBuilder(newUrl);
        // first is true only when there is no '?' yet. Otherwise '&' is added unless the URL
        // already ends in '?' or '&'. Example: page?a=1 becomes page?a=1&userid=..., and page?
        // becomes page?userid=...
        boolean first = !newUrl.contains("?");
        for (Map.Entry<String, String> entry : getRequestParams(context, params).entrySet()) {
            if (first) {
                builder.append('?');
                first = false;
            } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append('&');
            }
            // Keys and values are URL-encoded in UTF-8 here, while postFormRequest leaves encoding
            // to FormBody, so the merged map holds raw values.
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.append(fragment).toString();
    }

    /**
     * 在 WebView 的 UserAgent 后面加上 app 标识：" hrdxl/版本名"
     */
    public void setWebViewUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        String userAgent = webView.getSettings().getUserAgentString();
        // The suffix is appended, not substituted, so each call adds it again. Calling this once
        // per WebView keeps a single suffix.
        webView.getSettings().setUserAgentString((userAgent == null ? "" : userAgent) + " hrdxl/" + getVersionName(webView.getContext()));
    }

    /**
     * 公共参数在前，调用方的参数在后（同名时以调用方为准）
     */
    private Map<String, String> getRequestParams(Context context, HashMap<String, String> params) {
        // LinkedHashMap keeps insertion order. A caller key equal to a common one overwrites the
        // value in place and keeps the common key's position.
        Map<String, String> map = new LinkedHashMap<>();
        SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.getInstance(context);
        map.put("userid", preferencesUtil.getUserid());
        map.put("token", preferencesUtil.getToken());
        map.put("anzhuoid", preferencesUtil.getAnZhuoid());
        map.put("appname", preferencesUtil.getAppName());
        PackageInfo info = getPackageInfo(context);
        map.put("versionname", info == null || info.versionName == null ? "" : info.versionName);
        map.put("versioncode", String.valueOf(info == null ? 0 : info.versionCode));
        // channel is the integer meta-data PCDD_CHANNEL_ID, or 0 when it is absent or cannot be
        // read.
        map.put("channel", String.valueOf(getChannel(context)));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys are skipped and null values become "", so every entry carries a
                // non-null string into FormBody or the query string.
                if (entry.getKey() != null) {
                    map.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        return map;
    }

    private void deliverSuccess(final Request request, final String result, final DataCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An exception thrown by requestSuccess on the main thread is turned into
                // requestFailure. Non-IOExceptions are wrapped so the signature fits.
                // requestFailure itself is not guarded.
                try {
                    callBack.requestSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.requestFailure(request, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }

    /**
     * UnsupportedEncodingException cannot occur for UTF-8, which every Java platform must support.
     * The fallback returns the raw value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Any failure, including a null context, yields null, which callers treat as having no version
     * info.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static int getChannel(Context context) {
        try {
            // Bundle.getInt returns 0 when the key is missing or not an integer, matching the
            // fallback below.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getInt("PCDD_CHANNEL_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
