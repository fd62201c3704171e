// Stand-in for the maker's ad library com.lz.lzadutis (not served): the ad library's own store,
// kept in SharedPreferences; every string defaults to "".
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {

    private static LzAdAndOcpcSharedPreferencesUtil instance;

    private SharedPreferences mSharedPreferences;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("lz_ad_ocpc", Context.MODE_PRIVATE);
    }

    public static synchronized LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LzAdAndOcpcSharedPreferencesUtil(context);
        }
        return instance;
    }

    private String get(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getAppName() {
        return get("app_name");
    }

    public void setAppName(String appName) {
        put("app_name", appName);
    }

    public void setTtAppId(String ttAppId) {
        put("tt_app_id", ttAppId);
    }

    public void setTtSplashId(String ttSplashId) {
        put("tt_splash_id", ttSplashId);
    }

    public void setOcpcAppId(long ocpcAppId) {
        mSharedPreferences.edit().putLong("ocpc_app_id", ocpcAppId).apply();
    }

    public void setOcpcAppKey(String ocpcAppKey) {
        put("ocpc_app_key", ocpcAppKey);
    }

    public String getCsjXxlId() {
        return get("csj_xxl_id");
    }

    public void setCsjXxlId(String csjXxlId) {
        put("csj_xxl_id", csjXxlId);
    }

    public String getAdShowJlConfigRelease() {
        return get("ad_show_jl_config_release");
    }

    public void setAdShowJlConfigRelease(String config) {
        put("ad_show_jl_config_release", config);
    }

    public String getAdShowKpConfigRelease() {
        return get("ad_show_kp_config_release");
    }

    public void setAdShowKpConfigRelease(String config) {
        put("ad_show_kp_config_release", config);
    }

    public String getAdShowQpConfigRelease() {
        return get("ad_show_qp_config_release");
    }

    public void setAdShowQpConfigRelease(String config) {
        put("ad_show_qp_config_release", config);
    }

    public String getAdShowCpConfigRelease() {
        return get("ad_show_cp_config_release");
    }

    public void setAdShowCpConfigRelease(String config) {
        put("ad_show_cp_config_release", config);
    }

    /**
     * 广告播放计划，Gson JSON List<AdPlayDetailBean>
     */
    public String getAdShowConfig() {
        return get("ad_show_config");
    }

    public void setAdShowConfig(String config) {
        put("ad_show_config", config);
    }

    /**
     * 广告位id，Gson JSON Adids
     */
    public String getAdShowIds() {
        return get("ad_show_ids");
    }

    public void setAdShowIds(String ids) {
        put("ad_show_ids", ids);
    }
}
