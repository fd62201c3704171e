/*
 * Wraps com.hjq.toast.ToastUtils. init passes the Application to the library, and each
 * showShortToast call sets the black style before showing the message.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hjq.toast.style.BlackToastStyle;

public class ToastUtils {

    /**
     * 初始化，最好在Application里面
     */
    public static void init(Application application){
        // A null Application is ignored, so the library is left uninitialized.
        if(application == null){
            return;
        }
        com.hjq.toast.ToastUtils.init(application);
    }

    public static void showShortToast(Context context,String msg){
        // Null or empty messages return before the library is called.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        com.hjq.toast.ToastUtils.setStyle(new BlackToastStyle());
        com.hjq.toast.ToastUtils.show(msg);
    }

    public static void showShortToast(String msg){
        showShortToast(null,msg);
    }
}
