package com.lz.localgamehrdxl.utils.JsUtils;

import android.app.Activity;

/**
 * 以 "android" 注册到 WebView 的 js 对象（addJavascriptInterface），持有所在的页面。
 * 网页与原生的交互走 LDJSService（ldjsbridge://），这里没有提供给网页的方法。
 */
public class JavaScriptInterface {

    private Activity mActivity;

    public JavaScriptInterface(Activity activity) {
        this.mActivity = activity;
    }
}
