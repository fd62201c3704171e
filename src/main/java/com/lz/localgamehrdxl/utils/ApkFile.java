/*
 * Static helpers for apk files: checking whether a package is installed, starting the system
 * installer, opening this app's settings page, and building a download path. install and
 * getDownLoadPath may stop to ask for a permission instead of finishing their work. install then
 * leaves the apk path on BaseActivity, while getDownLoadPath returns "". On 7.0 and above, install
 * passes the file through the FileProvider authority built by getProviderAuthor.
 */
package com.lz.localgamehrdxl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.lz.localgamehrdxl.activity.BaseActivity;

import java.io.File;

/**
 * apk 文件工具：是否安装、安装、下载路径
 */
public class ApkFile {

    /**
     * 是否安装了某个应用
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        // Null inputs give false rather than throwing.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package data. Only NameNotFoundException is caught, and it
            // is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装 apk。8.0 及以上没有安装未知应用的权限时，先记下路径（BaseActivity 回来后再安装），
     * 再打开授权页面（REQUEST_INSTALL）。
     */
    public static void install(Activity activity, File apkFile) {
        if (activity == null || apkFile == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                // Only a BaseActivity can hold the pending path. Any other activity is sent to the
                // settings page without one.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).setmStringInstallPath(apkFile.getAbsolutePath());
                }
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, BaseActivity.REQUEST_INSTALL);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer open in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(activity, getProviderAuthor(activity), apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {   //7.0以下
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a file outside the provider's paths, is printed and the
            // installer does not start.
            e.printStackTrace();
        }
    }

    /**
     * 打开本应用的系统设置页面
     */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * FileProvider 的 authority，与清单里的 provider 一致
     */
    public static String getProviderAuthor(Context context) {
        // Appends ".fileprovider" to the package name, for example "<package>.fileprovider".
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 下载文件的完整路径：应用专属的外部文件目录（没有时用内部文件目录）+ 文件名。
     * 10.0 以下没有存储权限时先申请（REQUEST_SDCARD），返回 ""。
     */
    public static String getDownLoadPath(Activity activity, String fileName) {
        if (activity == null) {
            return "";
        }
        // From 10.0 the app-specific external directory needs no storage permission, so the check
        // runs only below that. The grant arrives later through the permission result, so this
        // call returns "" and must be made again afterward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BaseActivity.REQUEST_SDCARD);
            return "";
        }
        File dir = activity.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so internal storage
        // is used instead. For example, fileName "update.apk" yields that directory's absolute
        // path plus "/update.apk".
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
