/*
 * Routes the user back to IndexActivity with a "type" extra telling it to show either the login
 * page or a given menu tab. Both intents carry NEW_TASK and CLEAR_TOP, so a non-Activity context
 * can start them, and any activities above an existing IndexActivity in the task are cleared.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgamehrdxl.activity.IndexActivity;

public class PageUtils {

    public static final String LOGIN = "login";

    public static final String MENU = "menu";

    /**
     * 跳转到登陆页面
     *
     * @param context
     */
    public static void turnLogin(Context context) {
        if (context == null) {
            return;
        }

        // 获取首页的对象
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // No new login intent is sent while the registered IndexActivity already reports that it
        // is showing login.
        if (activity != null && ((IndexActivity) activity).isShowLogin()) {
            return;
        }

        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("type", LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 选择特定的主页面
     *
     * @param context
     * @param tabid
     * @param tagid
     */
    public static void selectPage(Context context, String tabid, String tagid) {
        if (context == null) {
            return;
        }

        // An empty tab id sends nothing. tagid is passed through as given and may be null.
        if (TextUtils.isEmpty(tabid)) {
            return;
        }

        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("type", MENU);
        intent.putExtra("tabid", tabid);
        intent.putExtra("tagid", tagid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
