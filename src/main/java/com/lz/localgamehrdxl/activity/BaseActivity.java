/*
 * Serves as a base for the app's screens. Each instance is registered with AppManager when created
 * and removed when finished, and subclasses get an AntiShake and a Gson. It also drives APK
 * installation: a subclass stores the file path, then the result for REQUEST_INSTALL opens the
 * installer or calls ApkFile.install. A REQUEST_SDCARD denial gets either a toast or a dialog
 * leading to settings. versionCheck posts a form request and shows the update dialog from
 * DialogUtil according to the server's forceupdate value.
 */
package com.lz.localgamehrdxl.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamehrdxl.bean.VersionCheckBean;
import com.lz.localgamehrdxl.utils.ApkFile;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.DialogUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamehrdxl.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseActivity extends AppCompatActivity {
    /*apk要安装的地址*/
    private String mStringInstallPath = "";

    public void setmStringInstallPath(String mStringInstallPath) {
        this.mStringInstallPath = mStringInstallPath;
    }

    /**
     * Request code 101, used both as an activity-result code and as a permission-result code.
     */
    public static final int REQUEST_INSTALL = 101;

    /**
     * Request code 102, used only for the storage permission result.
     */
    public static final int REQUEST_SDCARD = REQUEST_INSTALL + 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_INSTALL is acted on, and only with RESULT_OK and a stored path. Other codes
        // and results fall through with no effect.
        switch (requestCode) {
            case REQUEST_INSTALL:
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(mStringInstallPath)) {
                        ApkFile.install(this, new File(mStringInstallPath));
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_SDCARD:
                // Treated as denied when the result array is null or empty or its first entry is
                // not granted. Only the first permission is examined.
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions != null && permissions.length > 0) {
                        // True means the user refused but can still be asked, so a toast is
                        // enough. False also covers "don't ask again", so the dialog sends the
                        // user to app settings.
                        boolean shouldShowPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                        if (shouldShowPermission) {
                            ToastUtils.showShortToast(this, "请先允许权限再下载！");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("请在设置界面打开储存权限！");
                            // A non-cancelable dialog forces a choice between the two buttons.
                            builder.setCancelable(false);
                            builder.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // Dismisses first, then opens this app's settings page through
                            // ApkFile.toSelfSetting.
                            builder.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ApkFile.toSelfSetting(BaseActivity.this);
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
                break;
            // Starts the system installer directly from the stored path. Any exception, such as a
            // missing FileProvider entry, is caught and logged.
            case REQUEST_INSTALL:
                try {
                    if (TextUtils.isEmpty(mStringInstallPath)) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK opens the installer in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(BaseActivity.this,
                                ApkFile.getProviderAuthor(BaseActivity.this), new File(mStringInstallPath));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {   //7.0以下
                        intent.setDataAndType(Uri.fromFile(new File(mStringInstallPath)),
                                "application/vnd.android.package-archive");
                    }
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Public fields for subclasses. mAntiShake stays null until onCreate runs.
     */
    public AntiShake mAntiShake;
    public Gson mGson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mAntiShake = new AntiShake();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared DialogUtil dialog only when this activity owns it, so a dialog
        // shown by another live activity stays open.
        if (DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() == (BaseActivity.this)) {
            DialogUtil.getInstance().getMyDialog().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Removal errors are only logged, so super.finish() always runs.
        try {
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Sends action=versionCheck as form fields with an empty JSON string. A network failure is
     * ignored, so no dialog appears.
     */
    public void versionCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        String paramsJson = "";
        HttpUtil.getInstance().postFormRequest(BaseActivity.this, "https://app.example//webservice/base/VersionCheck.ashx", params, paramsJson, new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (!TextUtils.isEmpty(result)) {
                    VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                    if (versionCheckBean != null) {
                        // Status 0 carries update data. Any other status in a parsed body goes to
                        // RequestFailStausUtil, and an empty body or a null parse does nothing.
                        if (versionCheckBean.getStatus() == 0) {
                            String versionname = versionCheckBean.getVersionname();
                            String forceupdate = versionCheckBean.getForceupdate();
                            String note = versionCheckBean.getNote();
                            String url = versionCheckBean.getUrl();
                            String dloadtype = versionCheckBean.getDloadtype();
                            // With forceupdate 1 the dialog is skipped when versionname matches
                            // the version saved in SharedPreferences: saved "1.2" and received
                            // "1.2" returns early. Value 2 always shows the dialog, and other
                            // values show nothing.
                            if (Integer.valueOf(forceupdate) == 1) {
                                if (versionname.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())) {
                                    return;
                                }
                                DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                            } else if (Integer.valueOf(forceupdate) == 2) {
                                DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this, result);
                        }
                    }
                }
            }
        });
    }
}
