// Stand-in for the toast library com.hjq.toast (not served): shows a plain android.widget.Toast,
// from any thread (posted to the main looper when called off it).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Application sApplication;
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * The stand-in keeps the system toast look whatever the style.
     */
    public static void setStyle(Object style) {
    }

    public static void show(final CharSequence text) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
