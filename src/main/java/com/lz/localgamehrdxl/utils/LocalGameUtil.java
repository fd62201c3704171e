/*
 * One-time startup wiring for the game library, called with the Application. It first initialises
 * the file-download and toast helpers, then stores the app company and name in
 * SharedPreferencesUtil, and finally passes the ad and ocpc ids to AdAndOcpcInitUtil. A null
 * application skips every step.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Application;

import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

public class LocalGameUtil {

    /**
     * 初始化游戏
     *
     * @param application
     */
    public static void init(Application application, String ttAppId, String ttsplashId, long ocpcAppId, String ocpcAppKey, String appName, String appCompany) {
        if (application == null) {
            return;
        }

        // 全局的文件下载工具
        FileDownLoadUtil.init(application);

        // 全局的吐司工具
        ToastUtils.init(application);

        SharedPreferencesUtil.getInstance(application).setAppCompany(appCompany);
        SharedPreferencesUtil.getInstance(application).setAppName(appName);

        // 广告+ocpc初始化工具
        AdAndOcpcInitUtil.initIds(application, ttAppId, ttsplashId, ocpcAppId, ocpcAppKey, appName);

    }

}
