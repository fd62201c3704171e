/*
 * Lets a web page act on its hosting screen. execute checks the action, then calls hideBackBtn on
 * whichever of the two web page Activity classes hosts it. For any other host or action it throws,
 * which reaches the page as an error.
 */
package com.lz.localgamehrdxl.utils.JsBridge;

import android.app.Activity;

import com.lz.localgamehrdxl.activity.CommonWebView;
import com.lz.localgamehrdxl.activity.CommonWebViewWithoutParams;

import org.json.JSONObject;

/**
 * 插件 "WebPage"：操作承载网页的页面。
 * hideBackBtn：隐藏全屏模式下的悬浮返回按钮
 */
public class LDJSWebPagePlugin extends LDJSPlugin {

    @Override
    public JSONObject execute(String action, JSONObject params) throws Exception {
        if ("hideBackBtn".equals(action)) {
            Activity activity = activityInterface.getActivity();
            if (activity instanceof CommonWebView) {
                ((CommonWebView) activity).hideBackBtn();
            } else if (activity instanceof CommonWebViewWithoutParams) {
                ((CommonWebViewWithoutParams) activity).hideBackBtn();
            } else {
                throw new Exception("当前页面不支持 hideBackBtn");
            }
            // Returns null, so the page gets status 0 with no data field.
            return null;
        }
        throw new Exception("未知的 action：" + action);
    }
}
