/*
 * Builds a JavaScript call expression from a function name and Java arguments, then runs it in a
 * WebView. webLoadJs formats each argument and uses quote for anything that is not null, a number
 * or a boolean. It posts the finished script to the WebView's thread. LDJSService uses it for
 * bridge events and callback results.
 */
package com.lz.localgamehrdxl.utils.JsUtils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 调用网页中的js方法
 */
public class JsUtil {

    /**
     * 执行 function(arg1, arg2, ...)：数字和布尔值原样传入，其他参数按字符串加引号转义后传入。
     * 通过 webView.post 在 WebView 的线程上执行。
     *
     * @param webView  目标WebView
     * @param function js方法名，如 "pageViewDidLoaded"
     * @param args     参数
     */
    public static void webLoadJs(final WebView webView, String function, Object... args) {
        if (webView == null || TextUtils.isEmpty(function)) {
            return;
        }
        StringBuilder builder = new StringBuilder(function).append("(");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                Object arg = args[i];
                // Example: the arguments "cb1", 0 and null produce f('cb1',0,null) for function f.
                if (arg == null) {
                    builder.append("null");
                } else if (arg instanceof Number || arg instanceof Boolean) {
                    // Numbers use Java's toString, so a NaN or infinite double appears as NaN or
                    // Infinity, which JavaScript reads as the same values.
                    builder.append(arg);
                } else {
                    builder.append(quote(arg.toString()));
                }
            }
        }
        builder.append(")");
        final String js = builder.toString();
        // Posting lets this be called from any thread, such as OkHttp's. The script runs later,
        // not before this method returns.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists only from KitKat on, so older versions load a
                // javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js, null);
                } else {
                    webView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * 转成js的字符串字面量（单引号）
     */
    private static String quote(String str) {
        StringBuilder builder = new StringBuilder(str.length() + 2).append('\'');
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Backslashes, quotes and common whitespace get short escapes, so the text cannot end
            // the single-quoted literal or break it across lines.
            switch (c) {
                case '\'':
                    builder.append("\\'");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
                    break;
            }
        }
        return builder.append('\'').toString();
    }
}
