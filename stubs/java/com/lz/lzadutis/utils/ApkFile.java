// Stand-in for the maker's ad library com.lz.lzadutis (not served): installed-package check.
package com.lz.lzadutis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkFile {

    /**
     * 包名为pkg的应用是否已安装
     */
    public static boolean isAPKinstall(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
