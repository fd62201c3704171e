/*
 * Reports VIP access only when the stored getIsWxLogin and getIsVip flags are both true. TiLiUtil
 * uses this to skip stamina limits.
 */
package com.lz.localgamehrdxl.utils;

import android.content.Context;

import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * 是否可以使用vip
     */
    public static boolean canUseVip(Context context){

        return SharedPreferencesUtil.getInstance(context).getIsWxLogin() && SharedPreferencesUtil.getInstance(context).getIsVip();
    }
}
