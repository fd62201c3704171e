/*
 * Connects web pages to native plugins. The injected BRIDGE_JS turns LDJSBridge.call into a hidden
 * iframe load of an ldjsbridge URL, which the page's WebViewClient passes to handleURLFromWebview.
 * That method parses plugin, action and params, runs the plugin, and sends a JSON result back
 * through LDJSBridge._callback. Plugins are created on first use by reflection, from class names
 * read from an asset at construction, and then cached for this WebView. onWebPageFinished has to
 * run for each newly loaded document, since both calls and replies rely on window.LDJSBridge.
 */
package com.lz.localgamehrdxl.utils.JsBridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lz.localgamehrdxl.utils.JsUtils.JsUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 网页与原生插件之间的桥。
 * <p>
 * 网页调用：LDJSBridge.call(plugin, action, params, callback)，由注入的 js 打开地址
 * ldjsbridge://&lt;plugin&gt;/&lt;action&gt;?callbackId=&lt;id&gt;&amp;params=&lt;encodeURIComponent(JSON)&gt;，
 * 页面的 WebViewClient 把该地址交给 handleURLFromWebview。
 * 有 callbackId 时结果回给 callback：成功 {"status":0,"msg":"","data":{...}}，失败 {"status":-1,"msg":"原因"}。
 * 插件名与类名的对应写在 assets 中的配置文件（如 PluginConfig.json：{"插件名":"类名"}），插件名不区分大小写。
 */
public class LDJSService {

    /**
     * 桥的 js：定义 window.LDJSBridge（call、回调分发、事件派发），同一个网页只定义一次
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.LDJSBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.LDJSBridge={"
            + "call:function(plugin,action,params,callback){"
            + "var id='';"
            + "if(typeof callback==='function'){id='cb'+(++seq);callbacks[id]=callback;}"
            + "var frame=document.createElement('iframe');"
            + "frame.style.display='none';"
            + "frame.src='ldjsbridge://'+encodeURIComponent(plugin)+'/'+encodeURIComponent(action)"
            + "+'?callbackId='+id+'&params='+encodeURIComponent(JSON.stringify(params||{}));"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function(){frame.parentNode.removeChild(frame);},0);"
            + "},"
            + "_callback:function(id,result){"
            + "var cb=callbacks[id];"
            + "if(!cb){return;}"
            + "delete callbacks[id];"
            + "cb(JSON.parse(result));"
            + "},"
            + "_fireEvent:function(name){"
            + "var e=document.createEvent('Events');"
            + "e.initEvent(name,true,true);"
            + "document.dispatchEvent(e);"
            + "}"
            + "};"
            + "})();";

    private WebView mWebView;
    private LDJSActivityInterface mActivityInterface;
    /**
     * 插件名（小写）-> 类名
     */
    private HashMap<String, String> mPluginClasses = new HashMap<>();
    /**
     * 已创建的插件，插件名（小写）-> 插件
     */
    private HashMap<String, LDJSPlugin> mPlugins = new HashMap<>();

    /**
     * The config is read synchronously here, so mActivityInterface must already return a usable
     * Context. A missing or malformed asset leaves no plugins, and every call then fails as an
     * unknown plugin.
     */
    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String pluginConfigAssetName) {
        this.mWebView = webView;
        this.mActivityInterface = activityInterface;
        loadPluginConfig(pluginConfigAssetName);
    }

    /**
     * 读取插件配置
     */
    private void loadPluginConfig(String assetName) {
        InputStream inputStream = null;
        try {
            inputStream = mActivityInterface.getContext().getAssets().open(assetName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            JSONObject config = new JSONObject(outputStream.toString("UTF-8"));
            Iterator<String> names = config.keys();
            while (names.hasNext()) {
                String name = names.next();
                // Names are lower-cased with Locale.US so lookup ignores case without depending on
                // the device locale. Two keys that differ only in case collapse into one entry.
                mPluginClasses.put(name.toLowerCase(Locale.US), config.getString(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 网页加载完成：注入桥的 js
     */
    public void onWebPageFinished() {
        if (mWebView != null) {
            // evaluateJavascript is called directly, so this must run on the WebView's thread. The
            // script returns early when LDJSBridge already exists, so injecting twice into one
            // document keeps pending callbacks.
            mWebView.evaluateJavascript(BRIDGE_JS, null);
        }
    }

    /**
     * 在网页的 document 上派发事件，如 "LDJSBridgeServiceReady"
     */
    public void readyWithEventName(String eventName) {
        // Goes through JsUtil, so the event name is quoted as a JS string and the call is posted
        // to the WebView's thread.
        JsUtil.webLoadJs(mWebView, "LDJSBridge._fireEvent", eventName);
    }

    /**
     * 处理网页打开的 ldjsbridge:// 地址
     */
    public void handleURLFromWebview(String url) {
        // callbackId is declared outside try so that an error after it is read still reaches the
        // page's callback. If the failure comes earlier, it stays "" and the error is only logged.
        String callbackId = "";
        try {
            Uri uri = Uri.parse(url);
            callbackId = uri.getQueryParameter("callbackId");
            // The host is the plugin name, and the path minus its leading slash is the action.
            // Example: host ApkDownload with path /downloadApkFile gives plugin ApkDownload and
            // action downloadApkFile.
            String pluginName = uri.getHost();
            String action = uri.getPath();
            if (action != null && action.startsWith("/")) {
                action = action.substring(1);
            }
            if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(action)) {
                throw new Exception("无效的地址：" + url);
            }
            String paramsStr = uri.getQueryParameter("params");
            // getQueryParameter undoes the encodeURIComponent encoding, so params is parsed as
            // plain JSON. Missing params become an empty object, so plugins never receive null.
            JSONObject params = TextUtils.isEmpty(paramsStr) ? new JSONObject() : new JSONObject(paramsStr);
            LDJSPlugin plugin = getPlugin(pluginName);
            if (plugin == null) {
                throw new Exception("未知的插件：" + pluginName);
            }
            // execute runs synchronously on the thread that called handleURLFromWebview. Its
            // return value, possibly null, becomes the data field.
            sendResult(callbackId, 0, "", plugin.execute(action, params));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception without a message falls back to toString, so the page always gets a
            // non-null msg.
            sendResult(callbackId, -1, e.getMessage() == null ? e.toString() : e.getMessage(), null);
        }
    }

    private LDJSPlugin getPlugin(String pluginName) throws Exception {
        String key = pluginName.toLowerCase(Locale.US);
        LDJSPlugin plugin = mPlugins.get(key);
        if (plugin == null) {
            String className = mPluginClasses.get(key);
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            // Needs a no-argument constructor and a subclass of LDJSPlugin. A bad class name or
            // cast throws, which handleURLFromWebview turns into a failure result. Nothing is
            // cached in that case, so the next call tries again.
            plugin = (LDJSPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            // init runs before caching, so every cached plugin already has its WebView and page
            // set.
            plugin.init(mWebView, mActivityInterface);
            mPlugins.put(key, plugin);
        }
        return plugin;
    }

    /**
     * 把结果回给网页的 callback；没有 callbackId 时不回
     */
    private void sendResult(String callbackId, int status, String msg, JSONObject data) {
        // Without a callbackId the result, including any error, is dropped, so the page never
        // learns about failures of calls made without a callback.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("status", status);
            result.put("msg", msg);
            if (data != null) {
                result.put("data", data);
            }
            // The JSON text is passed as a quoted string and parsed again by _callback. _callback
            // also deletes the entry, so each id is answered at most once.
            JsUtil.webLoadJs(mWebView, "LDJSBridge._callback", callbackId, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
