/*
 * Builds and shows the app's full-screen modal dialogs: a version-update prompt with browser or
 * in-app download, a privacy-agreement prompt, two follow-up prompts shown after refusal, and a
 * generic two-button confirmation. One lazily created instance keeps a single Dialog reference
 * that every show method shares. Each method therefore returns without doing anything while an
 * earlier dialog is still showing, and every button dismisses through that same reference. Each
 * method creates an AlertDialog, shows it, swaps in an inflated layout as the window content, and
 * then wires up the views. Choices go back through IOnBtnClick codes (0 for the first or agree
 * button, 1 for the second or refuse button) and through preference writes.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.activity.BaseActivity;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.interfac.IOnBtnClick;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.localgamehrdxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamehrdxl.utils.html.HtmlTextUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {
    /**
     * The most recently created dialog from any show method; the isShowing check on it is what
     * allows only one of these dialogs on screen at a time.
     */
    private Dialog myDialog;


    /**
     * Shared by the update dialog's two buttons; a click is ignored whenever check reports true
     * for the clicked view.
     */
    private AntiShake mAntiShake = new AntiShake();
    private static DialogUtil instance;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checkbox state of the privacy dialog. It lives on the shared instance, so
     * showYinSiXieYiDialog resets it to false each time it builds the dialog, and the agree button
     * reads it.
     */
    private boolean hasXuanzhongXieyi_gxb;

    /**
     * Returns whichever dialog was built last, which may already be dismissed, or null if no show
     * method has run.
     */
    public Dialog getMyDialog() {
        return myDialog;
    }

    private DialogUtil() {
    }

    /**
     * Lazy creation with no locking; callers are the UI-thread dialog methods, and all of them
     * share the one myDialog field.
     */
    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }

        return instance;
    }


    /**
     * 更新版本弹框
     * 需要version（不为空），releasenotes（可以为空），url(不为空)
     * showCloseButton 1 显示关闭按钮
     * downloadType 1 浏览器下载  其他 应用内下载
     * */
    public void showUpdataVersionDialog(BaseActivity activity, String showCloseButton, String newversion, String releaseNotes, String updateUrl, String downloadType) {
        // Version and URL are required and the close-button flag must be non-empty; release notes
        // may be empty. Otherwise nothing is shown.
        if (activity == null || TextUtils.isEmpty(showCloseButton) || TextUtils.isEmpty(newversion) || TextUtils.isEmpty(updateUrl)) {
            return;
        }

        // A dialog already on screen wins, so a second update check while the prompt is open is
        // dropped.
        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        myDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        // show() comes before setContentView because the AlertDialog installs its own layout when
        // it is first created during show(). Content set earlier would be replaced.
        myDialog.show();
        myDialog.setOwnerActivity(activity);
        Window window = myDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//宽高
        View view = View.inflate(activity, R.layout.dialog_update_version, null);
        window.setContentView(view);
        // Back key and outside taps cannot close it; only the close icon (when shown) or leaving
        // through the browser ends the prompt.
        myDialog.setCancelable(false);

        LinearLayout llRoot = view.findViewById(R.id.ll_root);
        llRoot.setBackground(null);

        TextView tvReleasenotes = view.findViewById(R.id.tv_verison_check_releasenotes);//更新说明
        // Notes arrive URL-encoded and are decoded before being turned into clickable text, so the
        // link movement method below is needed for any links in them to respond.
        CharSequence spannableString = HtmlTextUtil.getClickableSpan(activity, TextUtils.isEmpty(releaseNotes) ? "" : URLDecoder.decode(releaseNotes));
        tvReleasenotes.setText(spannableString);
        tvReleasenotes.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout llProgress = view.findViewById(R.id.ll_progress);//进度条组合
        TextView tvProgress = view.findViewById(R.id.tv_progress);//进度百分比
        ProgressBar progressBar = view.findViewById(R.id.pb_versin_check);//进度条
        // The progress row starts hidden and swaps places with the button row once an in-app
        // download begins.
        llProgress.setVisibility(View.GONE);
        LinearLayout llBtn = view.findViewById(R.id.ll_version_btn);//开始更新
        TextView startupdate = view.findViewById(R.id.tv_verison_startupdate);//开始更新
        ImageView ivVersionNot = view.findViewById(R.id.iv_version_not);

        ivVersionNot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mAntiShake.check(v)) {
                    return;
                }
                // Dismissing through the close icon stores the offered version in preferences
                // before closing.
                SharedPreferencesUtil.getInstance(activity).setNewVerison(newversion);
                if(myDialog!=null){
                    myDialog.dismiss();
                }
            }
        });

        // Only the exact string "1" shows the close icon. Any other value makes it INVISIBLE,
        // which keeps its layout space, and unclickable, so the user cannot skip the update.
        if ("1".equals(showCloseButton)) {
            ivVersionNot.setVisibility(View.VISIBLE);
            ivVersionNot.setClickable(true);
        } else {
            ivVersionNot.setVisibility(View.INVISIBLE);
            ivVersionNot.setClickable(false);
        }
        llBtn.setVisibility(View.VISIBLE);
        // The percentage label slides with the bar: its left margin runs from minLeftMargin at 0%
        // to minLeftMargin + qujian at 100%. For example, a 1080px-wide screen at density 3 gives
        // 72px and 1080 − 579 = 501px.
        int minLeftMargin = ScreenUtils.dp2px(activity, 24);
        int qujian = ScreenUtils.getScreenWidth(activity)- ScreenUtils.dp2px(activity, 193);//进度条移动的范围
        startupdate.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mAntiShake.check(v)) {
                    return;
                }

                // Download type "1" hands the decoded URL to whatever app handles ACTION_VIEW.
                // Failures are only printed and the dialog stays open; any other value downloads
                // inside the app.
                if ("1".equals(downloadType)) {//浏览器下载
                    try {
                        Uri uri = Uri.parse(URLDecoder.decode(updateUrl));
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //应用内下载
                    if (llProgress != null) {
                        llProgress.setVisibility(View.VISIBLE);
                    }
                    if (llBtn != null) {
                        llBtn.setVisibility(View.GONE);
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    if (tvProgress != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvProgress.getLayoutParams();
                        layoutParams.leftMargin = minLeftMargin;
                        tvProgress.setLayoutParams(layoutParams);
                        tvProgress.setText("0%");
                    }


                    String appName = LzAdAndOcpcSharedPreferencesUtil.getInstance(activity).getAppName();
                    // The file name is the URL-encoded app name followed by the version and
                    // ".apk". With an empty app name and version 2.1.0 it is "2.1.0.apk".
                    String apkname = (TextUtils.isEmpty(appName) ? "" : URLEncoder.encode(appName)) + newversion + ".apk";
                    String path = ApkFile.getDownLoadPath(activity, apkname);//下载到本地路径
                    // With no usable download path the download is not started.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }

                    // The URL is decoded the same way as in the browser branch. The callbacks
                    // below update the views captured from this dialog's layout.
                    FileDownLoadUtil.startDownLoadFile(URLDecoder.decode(updateUrl), path, "", new FileDownLoadUtil.FileDownLoaderCallBack() {

                        @Override
                        public void downLoadComplated(BaseDownloadTask task) {
                            // On completion the bar is forced to 100, the button row returns, and
                            // the label is pinned to the far end before the installer is launched
                            // with the file path the task reports.
                            if (progressBar != null) {
                                progressBar.setProgress(100);
                            }
                            if (llProgress != null) {
                                llProgress.setVisibility(View.GONE);
                            }
                            if (llBtn != null) {
                                llBtn.setVisibility(View.VISIBLE);
                            }

                            if (tvProgress != null) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvProgress.getLayoutParams();
                                layoutParams.leftMargin = minLeftMargin + qujian;//进度条移动的范围
                                tvProgress.setLayoutParams(layoutParams);
                                tvProgress.setText("100%");
                            }

                            ApkFile.install(activity, new File(task.getPath()));

                        }

                        // Pauses leave the progress UI as it is.
                        @Override
                        public void downLoadPause(BaseDownloadTask task, int soFarBytes, int totalBytes) {


                        }

                        @Override
                        public void downLoadError(BaseDownloadTask task, Throwable e) {

                            // On error, the button row comes back in place of the progress row so
                            // the user can press the update button again.
                            if (llProgress != null) {
                                llProgress.setVisibility(View.GONE);
                            }
                            if (llBtn != null) {
                                llBtn.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // A non-positive total means the size is unknown. Skipping the update
                            // also avoids dividing by zero.
                            if (totalBytes <= 0) {
                                return;
                            }
                            double fraction = (double) soFarBytes / totalBytes;
                            // Truncates to a whole percent, so 3,500,000 of 10,000,000 bytes gives
                            // 35, and 999 of 1000 still shows 99 until completion sets 100.
                            int value = (int) (fraction * 100);
                            if (progressBar != null) {
                                progressBar.setProgress(value);
                            }
                            if (tvProgress != null) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvProgress.getLayoutParams();
                                // Moves the label by the same fraction as the bar. At 40% on the
                                // example screen the margin is 72 + 501 × 0.4 = 272px.
                                layoutParams.leftMargin = (int) (minLeftMargin + qujian * ((double) value / 100));//进度条移动的范围
                                tvProgress.setLayoutParams(layoutParams);
                                tvProgress.setText(value + "%");
                            }
                        }
                    });

                }
            }
        });

    }


    /**
     * Privacy-agreement prompt. Agreeing requires the checkbox to be ticked and records agreement;
     * refusing reports code 1 without writing any preference.
     */
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        if (activity == null) {
            return;
        }

        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        // Same create-then-show-then-replace-content order as the update dialog, and the same
        // non-cancelable behaviour.
        myDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        myDialog.show();
        myDialog.setOwnerActivity(activity);
        Window window = myDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//宽高
        View view = View.inflate(activity, R.layout.dialog_yinsixieyi, null);
        window.setContentView(view);
        myDialog.setCancelable(false);

        RelativeLayout rlRoot = view.findViewById(R.id.rl_root);
        rlRoot.setBackground(null);
        ScrollView scrollView = view.findViewById(R.id.scrollview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        // The scrollable description is fixed at a quarter of the screen height, e.g. 600px on a
        // 2400px-tall screen, so the checkbox and buttons below stay visible.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(activity) * 0.25);
        scrollView.setLayoutParams(layoutParams);
        LinearLayout llToggle = view.findViewById(R.id.ll_toggle);
        llToggle.setVisibility(View.VISIBLE);

        FrameLayout frameLayout = view.findViewById(R.id.fl_status);
        final ImageView ivStatus = view.findViewById(R.id.iv_stauts);
        final View viewStatusBg = view.findViewById(R.id.view_status_bg);
        ivStatus.setImageDrawable(null);
        // The checkbox always starts unticked, even if an earlier showing of this dialog left the
        // shared field set to true.
        hasXuanzhongXieyi_gxb = false;
        // Two oval backgrounds in the same color: an outline for unticked and a filled one for
        // ticked, which is also drawn 3dp larger.
        GradientDrawable notConfirnDrawable = new GradientDrawable();
        notConfirnDrawable.setShape(GradientDrawable.OVAL);
        notConfirnDrawable.setStroke(ScreenUtils.dp2px(activity, 1), Color.parseColor("#5fa7b6"));
        GradientDrawable hasConfirnDrawable = new GradientDrawable();
        hasConfirnDrawable.setShape(GradientDrawable.OVAL);
        hasConfirnDrawable.setColor(Color.parseColor("#5fa7b6"));

        int notConfirmSize = ScreenUtils.dp2px(activity, 14);
        int hasConfirmSize = ScreenUtils.dp2px(activity, 17);

        LayoutParamsUtil.setFrameLayoutParams(viewStatusBg, notConfirmSize, notConfirmSize, null);
        viewStatusBg.setBackground(notConfirnDrawable);
        // Each tap swaps the icon, background and size to the opposite state, then flips the flag,
        // so the visuals and the flag change together.
        frameLayout.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (hasXuanzhongXieyi_gxb) {
                    ivStatus.setImageDrawable(null);
                    viewStatusBg.setBackground(notConfirnDrawable);
                    LayoutParamsUtil.setFrameLayoutParams(viewStatusBg, notConfirmSize, notConfirmSize, null);
                } else {
                    ivStatus.setImageResource(R.mipmap.g);
                    viewStatusBg.setBackground(hasConfirnDrawable);
                    LayoutParamsUtil.setFrameLayoutParams(viewStatusBg, hasConfirmSize, hasConfirmSize, null);
                }
                hasXuanzhongXieyi_gxb = !hasXuanzhongXieyi_gxb;
            }
        });



        // Opening the policy goes through ClickUtil with method "WebViewWithoutParams" and a JSON
        // config holding the bundled asset page URL. The same span object is attached to both
        // texts below.
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    ClickBean clickBean = new ClickBean();

                    JSONObject configJson = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(configJson.toString());
                    ClickUtil.click(activity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        TextView tvAgreeDes = view.findViewById(R.id.tv_agree_des);
        // The index is 8 and the link covers characters 8 to 12. The no-underline span starts at 0
        // and reaches the same end, so it covers the whole sentence.
        int fwIndex = "已阅读并同意遵循隐私政策".indexOf("隐私政策");
        SpannableString spannableString = new SpannableString("已阅读并同意遵循隐私政策");
        spannableString.setSpan(privacyClickSpan, fwIndex, fwIndex + "隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new HtmlTextUtil.NoUnderlineSpan(), 0, fwIndex + "隐私政策".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//去掉下划线
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4097aa")), fwIndex, fwIndex + "隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreeDes.setText(spannableString);
        // The link movement method is what makes the ClickableSpan respond to taps.
        tvAgreeDes.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("用户和隐私协议");

        TextView tvDes = view.findViewById(R.id.tv_des);
        // The app name is read from preferences three times and embedded in the text; the 《隐私政策》
        // marker must stay in the text for the span indexes below.
        String str = "      感谢您安装使用" + LzAdAndOcpcSharedPreferencesUtil.getInstance(activity).getAppName() + "！在您使用前请仔细阅读《隐私政策》的条款内容，" +
                LzAdAndOcpcSharedPreferencesUtil.getInstance(activity).getAppName() + "将严格遵守相关法律与政策收集使用您的个人信息，" +
                LzAdAndOcpcSharedPreferencesUtil.getInstance(activity).getAppName() + "将严格保护您的个人信息。" +
                "\n\n        为了您享受本平台的优质服务，使用过程中可能需要开启手机以下权限，否则可能会导致本平台功能缺失。" +

                "  \n\n  网络状态：提供网络服务，为了正常使用此互联网软件app，我们需要此权限功能" +
                "\n\n    安装应用：app在版本管理，升级安装的时候，需要申请此权限" +
                "\n\n   如您已经阅读并同意用户协议和隐私政策的相关服务说明，请点击下方同意并继续按钮开始使用吧！";
        // indexOf finds the first 《隐私政策》. If the marker were removed from the text it would return
        // -1, and setSpan rejects a negative start.
        int yszcIndex = str.indexOf("《隐私政策》");
        SpannableString spannableString1 = new SpannableString(str);
        spannableString1.setSpan(privacyClickSpan, yszcIndex, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new HtmlTextUtil.NoUnderlineSpan(), 0, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//去掉下划线
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#4097aa")), yszcIndex, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(spannableString1);
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvKnow = view.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Without the tick, a toast asks the user to tick the box and the dialog stays
                // open.
                if (!hasXuanzhongXieyi_gxb) {
                    ToastUtils.showShortToast(activity, "请先勾选同意用户协议与隐私政策");
                    return;
                }

                // Agreement is recorded before the dialog closes and before the caller gets code
                // 0.
                SharedPreferencesUtil.getInstance(activity).setHasshowysxy(true);
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        TextView tvNoagree = view.findViewById(R.id.tv_noagree);
        tvNoagree.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }

                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

    }

    /**
     * Shown after a refusal. Agreeing here writes the same preference and code 0 with no checkbox
     * step; refusing again reports code 1.
     */
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        if (activity == null) {
            return;
        }

        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        myDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        myDialog.show();
        myDialog.setOwnerActivity(activity);
        Window window = myDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//宽高
        View view = View.inflate(activity, R.layout.dialog_disagree_xieyi, null);
        window.setContentView(view);

        // Not cancelable, so the user must pick one of the two buttons.
        myDialog.setCancelable(false);
        RelativeLayout rlRoot = view.findViewById(R.id.rl_root);
        rlRoot.setBackground(null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("温馨提示");

        // Uses the same policy-link handling as the main prompt but its own span instance and a
        // different link color.
        TextView tvDes = view.findViewById(R.id.tv_des);
        String str = "      根据相关法律规定，请您同意《隐私政策》的条款内容后再开始使用我们的应用服务。";
        int yszcIndex = str.indexOf("《隐私政策》");
        SpannableString spannableString1 = new SpannableString(str);

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    ClickBean clickBean = new ClickBean();

                    JSONObject configJson = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(configJson.toString());
                    ClickUtil.click(activity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        spannableString1.setSpan(privacyClickSpan, yszcIndex, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new HtmlTextUtil.NoUnderlineSpan(), 0, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//去掉下划线
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#f18b7d")), yszcIndex, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(spannableString1);
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvKnow = view.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                SharedPreferencesUtil.getInstance(activity).setHasshowysxy(true);
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        TextView tvNoagree = view.findViewById(R.id.tv_noagree);
        tvNoagree.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }

                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

        // A short toast appears as soon as the dialog is built, alongside it.
        ToastUtils.showShortToast(activity, "同意后可继续使用");
    }

    /**
     * Last prompt after a further refusal: same layout and agree behaviour, but the refuse button
     * is relabeled and exits the app instead of calling back.
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        if (activity == null) {
            return;
        }

        // If another dialog is still showing, neither this prompt nor the exit path appears.
        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        myDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        myDialog.show();
        myDialog.setOwnerActivity(activity);
        Window window = myDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//宽高
        View view = View.inflate(activity, R.layout.dialog_disagree_xieyi, null);
        window.setContentView(view);

        myDialog.setCancelable(false);
        RelativeLayout rlRoot = view.findViewById(R.id.rl_root);
        rlRoot.setBackground(null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("亲，要不再想想");

        TextView tvDes = view.findViewById(R.id.tv_des);
        String str = "      根据相关法律规定，请您同意《隐私政策》的条款内容后再开始使用我们的应用服务。";
        int yszcIndex = str.indexOf("《隐私政策》");
        SpannableString spannableString1 = new SpannableString(str);

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    ClickBean clickBean = new ClickBean();

                    JSONObject configJson = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(configJson.toString());
                    ClickUtil.click(activity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        spannableString1.setSpan(privacyClickSpan, yszcIndex, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new HtmlTextUtil.NoUnderlineSpan(), 0, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//去掉下划线
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#f18b7d")), yszcIndex, yszcIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(spannableString1);
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvKnow = view.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                SharedPreferencesUtil.getInstance(activity).setHasshowysxy(true);
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        TextView tvNoagree = view.findViewById(R.id.tv_noagree);
        // The label from the layout is replaced so the button reads as quitting the app.
        tvNoagree.setText("退出应用");
        tvNoagree.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {

                if (myDialog != null) {
                    myDialog.dismiss();
                }
                // Calls AppManager.appExit() right after dismissing; iOnBtnClick is not called on
                // this path.
                AppManager.getInstance().appExit();
            }
        });
    }

    /**
     * Generic confirmation dialog. Empty title, description or first-button text keep the layout's
     * own text, an empty second-button text hides that button, and needtoclose decides whether the
     * dialog can be dismissed without choosing.
     */
    public void showZhuxiaoDialog(Activity activity, String title, String des, String btn1Text, String btn2Text, boolean needtoclose, IOnBtnClick iOnBtnClick) {

        if (activity == null) {
            return;
        }

        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        myDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        myDialog.show();
        myDialog.setOwnerActivity(activity);
        Window window = myDialog.getWindow();
        // Height is set to the screen height in pixels rather than MATCH_PARENT, unlike the other
        // dialogs here.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(activity));//宽高
        View view = View.inflate(activity, R.layout.dialog_zhuxiao, null);
        window.setContentView(view);

        myDialog.setCancelable(needtoclose);//是否可点击弹窗以外和返回键关闭弹窗

        RelativeLayout rlRoot = view.findViewById(R.id.rl_root);

        // Taps on the root layout close the dialog only when needtoclose is true, matching the
        // cancelable setting above. No callback is made in that case.
        rlRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (myDialog != null && needtoclose) {
                    myDialog.dismiss();
                }
            }
        });
        LinearLayout llFloat = view.findViewById(R.id.ll_float);
        // The card width comes from ScreenUtils.getFitScreenSizeDp2Px(activity, 285f); its height
        // fills the parent.
        LayoutParamsUtil.setRelativeLayoutParams(llFloat, ScreenUtils.getFitScreenSizeDp2Px(activity, 285f), RelativeLayout.LayoutParams.MATCH_PARENT, null);
        // Looking views up through the window finds the same views as the inflated layout, since
        // that layout is now the window content.
        TextView tvTitle = window.findViewById(R.id.tv_title);
        LayoutParamsUtil.setLinearLayoutParams(tvTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 35f), 0, 0});
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }


        TextView tvDes = window.findViewById(R.id.tv_des);

        LayoutParamsUtil.setLinearLayoutParams(tvDes, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{ScreenUtils.getFitScreenSizeDp2Px(activity, 32f), ScreenUtils.getFitScreenSizeDp2Px(activity, 17f), ScreenUtils.getFitScreenSizeDp2Px(activity, 32f), ScreenUtils.getFitScreenSizeDp2Px(activity, 15f)});
        if (!TextUtils.isEmpty(des)) {
            tvDes.setText(des);
        }


        final TextView tvBtn1 = view.findViewById(R.id.tv_btn1);
        LayoutParamsUtil.setLinearLayoutParams(tvBtn1, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getFitScreenSizeDp2Px(activity, 49f), new int[]{ScreenUtils.getFitScreenSizeDp2Px(activity, 40f), 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 40f), ScreenUtils.getFitScreenSizeDp2Px(activity, 17f)});
        // The first button gets a rounded, filled background built in code rather than taken from
        // the layout.
        GradientDrawable gdnotscan = new GradientDrawable();
        gdnotscan.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(activity, 25f));
        gdnotscan.setColor(Color.parseColor("#34b2ff"));
        tvBtn1.setBackground(gdnotscan);
        if (!TextUtils.isEmpty(btn1Text)) {
            tvBtn1.setText(btn1Text);
        }

        // Both buttons dismiss first and then report 0 for the first button and 1 for the second,
        // so the caller can safely open another dialog from the callback.
        tvBtn1.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {

                if (myDialog != null) {
                    myDialog.dismiss();
                }

                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        final TextView tvBtn2 = view.findViewById(R.id.tv_btn2);
        LayoutParamsUtil.setLinearLayoutParams(tvBtn2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 20f)});
        tvBtn2.setPadding(ScreenUtils.getFitScreenSizeDp2Px(activity, 5f), 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 5f), ScreenUtils.getFitScreenSizeDp2Px(activity, 5f));
        if (!TextUtils.isEmpty(btn2Text)) {
            tvBtn2.setText(btn2Text);
        } else {
            // Without text the second button is removed from layout (GONE), leaving a
            // single-button dialog; its listener is still attached but cannot be reached.
            tvBtn2.setVisibility(View.GONE);
        }

        tvBtn2.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {

                if (myDialog != null) {
                    myDialog.dismiss();
                }

                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

    }


}
