package com.lz.localgamehrdxl;

import com.lz.hrdxl.MyApplication;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.DialogUtil;
import com.lz.localgamehrdxl.utils.FileDownLoad.DownloadListenerToWebInstance;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's own Application, started fresh for each test: the process-wide singletons that one test's
 * application left behind are dropped first, as a new process would have none.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        for (Class<?> cls : new Class<?>[]{SharedPreferencesUtil.class, LzAdAndOcpcSharedPreferencesUtil.class,
                AdPlayUtil.class, DialogUtil.class, AppManager.class, HttpUtil.class, DownloadListenerToWebInstance.class}) {
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        super.onCreate();
    }
}
