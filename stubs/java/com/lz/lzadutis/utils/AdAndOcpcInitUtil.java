// Stand-in for the maker's ad library com.lz.lzadutis (not served): stores the ad ids and the app name;
// there is no ad network or oCPC SDK to start.
package com.lz.lzadutis.utils;

import android.app.Application;
import android.content.Context;

import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

public class AdAndOcpcInitUtil {

    /**
     * 只保存id，隐私同意前调用
     */
    public static void initIds(Application application, String ttAppId, String ttSplashId, long ocpcAppId, String ocpcAppKey, String appName) {
        LzAdAndOcpcSharedPreferencesUtil util = LzAdAndOcpcSharedPreferencesUtil.getInstance(application);
        util.setTtAppId(ttAppId);
        util.setTtSplashId(ttSplashId);
        util.setOcpcAppId(ocpcAppId);
        util.setOcpcAppKey(ocpcAppKey);
        util.setAppName(appName);
    }

    /**
     * 隐私同意后调用；stand-in: no ad SDK to initialise.
     */
    public static void initAdSdks(Context context) {
    }
}
