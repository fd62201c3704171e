/*
 * Wraps one private SharedPreferences file in a lazily created singleton, with a typed getter and
 * setter pair per key. Every setter writes through apply, which updates the in-memory values at
 * once and writes to disk in the background, so a getter called right after a setter sees the new
 * value. Per-game and per-scene values use keys built by joining a prefix and the arguments with
 * underscores. Getters fall back to "", 0 or false for a key never written.
 */
package com.lz.localgamehrdxl.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存工具，所有数据保存在同一个 SharedPreferences 文件里。
 * 单例只保存 application context，任何 Context 都可以用来获取。
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "localgamehrdxl_cache";

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile SharedPreferencesUtil mInstance;

    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context matters only on the first call, where a null context throws. Later calls return
     * the same instance whatever is passed.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 应用名称，默认 ""
     */
    public String getAppName() {
        return mSharedPreferences.getString("appName", "");
    }

    public void setAppName(String appName) {
        mSharedPreferences.edit().putString("appName", appName).apply();
    }

    /**
     * 公司名称，默认 ""
     */
    public String getAppCompany() {
        return mSharedPreferences.getString("appCompany", "");
    }

    public void setAppCompany(String appCompany) {
        mSharedPreferences.edit().putString("appCompany", appCompany).apply();
    }

    /**
     * 某个游戏某个模式的最好成绩（秒），0 表示没有记录
     */
    public long getBestHistory(String gameType, String mode) {
        // Key example: gameType "hrd" with mode "3" reads "bestHistory_hrd_3".
        return mSharedPreferences.getLong("bestHistory_" + gameType + "_" + mode, 0);
    }

    public void setBestHistory(String gameType, String mode, long seconds) {
        mSharedPreferences.edit().putLong("bestHistory_" + gameType + "_" + mode, seconds).apply();
    }

    /**
     * 某个游戏某个模式的挑战次数
     */
    public int getTzGameCnt(String gameType, String mode) {
        // A missing count reads as 0, so incrementing needs no first-time check.
        return mSharedPreferences.getInt("tzGameCnt_" + gameType + "_" + mode, 0);
    }

    public void setTzGameCnt(String gameType, String mode, int cnt) {
        mSharedPreferences.edit().putInt("tzGameCnt_" + gameType + "_" + mode, cnt).apply();
    }

    /**
     * 某个游戏上次选择的模式，默认 ""
     */
    public String getGameMode(String gameType) {
        return mSharedPreferences.getString("gameMode_" + gameType, "");
    }

    public void setGameMode(String gameType, String mode) {
        mSharedPreferences.edit().putString("gameMode_" + gameType, mode).apply();
    }

    /**
     * 某个场景某个模式是否已看激励视频解锁
     */
    public boolean getGameModeUnlock(String scene, String mode) {
        // Stored per scene and mode pair, for example scene "sz_3" with mode "2" uses
        // "gameModeUnlock_sz_3_2". The false default keeps modes locked.
        return mSharedPreferences.getBoolean("gameModeUnlock_" + scene + "_" + mode, false);
    }

    public void setGameModeUnlock(String scene, String mode, boolean unlock) {
        mSharedPreferences.edit().putBoolean("gameModeUnlock_" + scene + "_" + mode, unlock).apply();
    }

    /**
     * 是否已同意隐私协议（读写用同一个 key）
     */
    public boolean getHasShowysxy() {
        return mSharedPreferences.getBoolean("hasShowysxy", false);
    }

    public void setHasshowysxy(boolean hasShow) {
        mSharedPreferences.edit().putBoolean("hasShowysxy", hasShow).apply();
    }

    /**
     * 首次安装时的版本号，默认 0
     */
    public int getInstallVerisonCode() {
        // 0 means not yet recorded, since Android version codes are positive.
        return mSharedPreferences.getInt("installVersionCode", 0);
    }

    public void setInstallVerisonCode(int versionCode) {
        mSharedPreferences.edit().putInt("installVersionCode", versionCode).apply();
    }

    /**
     * 是否微信登录
     */
    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean("isWxLogin", false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mSharedPreferences.edit().putBoolean("isWxLogin", isWxLogin).apply();
    }

    /**
     * 是否会员（缓存）
     */
    public boolean getIsVip() {
        // Only a cached flag; it keeps its last written value until set again.
        return mSharedPreferences.getBoolean("isVip", false);
    }

    public void setIsVip(boolean isVip) {
        mSharedPreferences.edit().putBoolean("isVip", isVip).apply();
    }

    /**
     * 激活状态
     */
    public boolean getJiHuoStatus() {
        // Stays false until some caller writes true; nothing here checks it against the server.
        return mSharedPreferences.getBoolean("jiHuoStatus", false);
    }

    public void setJiHuoStatus(boolean status) {
        mSharedPreferences.edit().putBoolean("jiHuoStatus", status).apply();
    }

    /**
     * 启动次数
     */
    public int getLaunchTimes() {
        // int counter that reads 0 before the first write.
        return mSharedPreferences.getInt("launchTimes", 0);
    }

    public void setLaunchTimes(int launchTimes) {
        mSharedPreferences.edit().putInt("launchTimes", launchTimes).apply();
    }

    /**
     * 首次进入时间（毫秒字符串），默认 ""
     */
    public String getFirstInTime() {
        // Milliseconds kept as a String, so callers parse it; "" means never set.
        return mSharedPreferences.getString("firstInTime", "");
    }

    public void setFirstInTime(String time) {
        mSharedPreferences.edit().putString("firstInTime", time).apply();
    }

    /**
     * 用户选择暂不更新的版本名，默认 ""
     */
    public String getNewVerison() {
        return mSharedPreferences.getString("newVersion", "");
    }

    public void setNewVerison(String versionName) {
        mSharedPreferences.edit().putString("newVersion", versionName).apply();
    }

    /**
     * 某个场景已消耗的体力次数
     */
    public int getSpendTiLiCnt(String scene) {
        // Counted per scene, for example scene "sk" uses the key "spendTiLiCnt_sk".
        return mSharedPreferences.getInt("spendTiLiCnt_" + scene, 0);
    }

    public void setSpendTiLiCnt(String scene, int cnt) {
        mSharedPreferences.edit().putInt("spendTiLiCnt_" + scene, cnt).apply();
    }

    /**
     * 某个场景已消耗的赠送体力次数
     */
    public int getSpendNewPersonTiLiCnt(String scene) {
        // Kept separately from the daily count, so each has its own key for the same scene.
        return mSharedPreferences.getInt("spendNewPersonTiLiCnt_" + scene, 0);
    }

    public void setSpendNewPersonTiLiCnt(String scene, int cnt) {
        mSharedPreferences.edit().putInt("spendNewPersonTiLiCnt_" + scene, cnt).apply();
    }

    /**
     * 某个场景上次消耗体力的时间（毫秒），默认 0
     */
    public long getSpentTiliTime(String scene) {
        // The millisecond timestamp the caller supplies; 0 means no stamina spent yet.
        return mSharedPreferences.getLong("spentTiliTime_" + scene, 0);
    }

    public void setSpentTiliTime(String scene, long time) {
        mSharedPreferences.edit().putLong("spentTiliTime_" + scene, time).apply();
    }

    /**
     * 用户 id，默认 ""
     */
    public String getUserid() {
        // ZhuXiaoActivity clears this and the token by writing "", which reads the same as never
        // logged in.
        return mSharedPreferences.getString("userid", "");
    }

    public void setUserid(String userid) {
        mSharedPreferences.edit().putString("userid", userid).apply();
    }

    /**
     * 登录 token，默认 ""
     */
    public String getToken() {
        // WXEntryActivity writes the token without an empty check, so a null token from the reply
        // is stored as given.
        return mSharedPreferences.getString("token", "");
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString("token", token).apply();
    }

    /**
     * 设备 id（ANDROID_ID），默认 ""
     */
    public String getAnZhuoid() {
        // Only returns what was stored; this getter does not read ANDROID_ID itself.
        return mSharedPreferences.getString("anZhuoid", "");
    }

    public void setAnZhuoid(String anZhuoid) {
        mSharedPreferences.edit().putString("anZhuoid", anZhuoid).apply();
    }
}
