package com.lz.localgamehrdxl.utils.JsBridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 网页可调用的原生插件。插件名与类名的对应写在 assets/PluginConfig.json，
 * 由 LDJSService 按需创建（需要无参构造方法）。
 */
public abstract class LDJSPlugin {

    protected WebView webView;
    protected LDJSActivityInterface activityInterface;

    void init(WebView webView, LDJSActivityInterface activityInterface) {
        this.webView = webView;
        this.activityInterface = activityInterface;
    }

    /**
     * 执行网页调用的 action（主线程）
     *
     * @param action 动作名
     * @param params 网页传来的参数，不为 null
     * @return 回给网页的数据，可为 null
     * @throws Exception 无法执行时抛出，异常信息作为错误回给网页
     */
    public abstract JSONObject execute(String action, JSONObject params) throws Exception;
}
