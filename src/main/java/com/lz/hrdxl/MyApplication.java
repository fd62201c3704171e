/*
 * Application subclass that initializes the local game library once, when the process starts,
 * passing the app context and the app name and company strings from resources.
 */
package com.lz.hrdxl;

import android.app.Application;

import com.lz.localgamehrdxl.utils.LocalGameUtil;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate so the Application context is set up before it is handed to
        // the library.
        initVariousSDK();

    }
    /**
     * 初始化各种SDK
     */
    private void initVariousSDK(){
        LocalGameUtil.init(
                MyApplication.this,
                "YOUR_APP_ID",
                "",
                0L,
                "",
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.app_company));
    }
}
