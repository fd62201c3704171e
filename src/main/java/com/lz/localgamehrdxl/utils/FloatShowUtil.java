/*
 * Builds and shows modal overlays by inflating a layout into a caller-supplied container: WeChat
 * login with an agreement checkbox, VIP agreement consent, payment confirmation, the end-of-game
 * result screen and the leave-game prompt. Every method follows the same pattern. It bails out if
 * the container already has a child, makes the container visible, adds the inflated view, sizes
 * the pieces through ScreenUtils and LayoutParamsUtil, and wires listeners. Dismissing hides the
 * container and removes all its views, which empties it so the next call can show again. Button
 * results go back through IOnBtnClick or IOnWxLoginOrBind callbacks, and the result screen also
 * reads and writes the stored best time.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.interfac.IOnBtnClick;
import com.lz.localgamehrdxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowUtil {


    /**
     * Shows the WeChat login float. Login is gated first on the agreement checkbox, then on the
     * WeChat client being installed. Returns without doing anything if context or parent is null,
     * or if parent already holds a view, so repeated calls never stack two floats.
     */
    public static void showWxLoginFloat(final Context context, final ViewGroup parent, final IOnWxLoginOrBind onWxLoginOrBind) {
        if (context == null || parent == null || parent.getChildCount() > 0) {
            return;
        }

        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_wx_login, null);
        parent.addView(view);

        LinearLayout llFloat = view.findViewById(R.id.ll_float);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 10));
        llFloat.setBackground(gradientDrawable);
        // Tablets get a card 70% of the screen width; phones get a fixed 283 scaled-dp width. The
        // height stays at the layout's own size.
        if (ScreenUtils.isPad(context)) {
            LayoutParamsUtil.setFrameLayoutParams(llFloat, (int) (ScreenUtils.getScreenWidth(context) * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        } else {
            LayoutParamsUtil.setFrameLayoutParams(llFloat, ScreenUtils.getFitScreenSizeDp2Px(context, 283), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }
        LayoutParamsUtil.setLinearLayoutParams(view.findViewById(R.id.ll_title1), LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 5), 0, 0});
        LayoutParamsUtil.setLinearLayoutParams(view.findViewById(R.id.ll_title2), LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 12), 0, 0});

        FrameLayout flCheckBox = view.findViewById(R.id.fl_check_box);
        // The tap target is a 50x50 frame with asymmetric padding, so the visible check circle is
        // small while the touchable area stays large.
        LayoutParamsUtil.setLinearLayoutParams(flCheckBox, ScreenUtils.getFitScreenSizeDp2Px(context, 50), ScreenUtils.getFitScreenSizeDp2Px(context, 50), null);
        flCheckBox.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 25), ScreenUtils.getFitScreenSizeDp2Px(context, 16.5f),
                ScreenUtils.getFitScreenSizeDp2Px(context, 8), ScreenUtils.getFitScreenSizeDp2Px(context, 16.5f));
        final ImageView ivCheckBox = view.findViewById(R.id.iv_check_box);
        final View viewCheckBg = view.findViewById(R.id.view_check_box_bg);
        // The checkbox starts unchecked. Seeding the tag with false matters because the login
        // handler casts getTag() to boolean, and a missing tag would fail there before the first
        // toggle.
        ivCheckBox.setImageDrawable(null);
        ivCheckBox.setTag(false);
        // Two circle drawables are built once and swapped on each toggle: an outlined ring when
        // unchecked and a filled disc when checked.
        final GradientDrawable notConfirnDrawable = new GradientDrawable();
        notConfirnDrawable.setShape(GradientDrawable.OVAL);
        notConfirnDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(context, 1), Color.parseColor("#258da4"));
        final GradientDrawable hasConfirnDrawable = new GradientDrawable();
        hasConfirnDrawable.setShape(GradientDrawable.OVAL);
        hasConfirnDrawable.setColor(Color.parseColor("#258da4"));
        viewCheckBg.setBackground(notConfirnDrawable);
        // The anonymous listener keeps its own check flag, starting false, and mirrors it into the
        // ImageView tag. The tag is what tvLogin reads, so both must change together.
        flCheckBox.setOnClickListener(new CustClickListener() {
            boolean check;

            @Override
            public void onViewClick(View v) {
                if (check) {
                    ivCheckBox.setImageDrawable(null);
                    viewCheckBg.setBackground(notConfirnDrawable);
                } else {
                    ivCheckBox.setImageResource(R.mipmap.g);
                    viewCheckBg.setBackground(hasConfirnDrawable);
                }
                check = !check;
                ivCheckBox.setTag(check);
            }
        });
        TextView tvYinsi = view.findViewById(R.id.tv_yinsi);
        LayoutParamsUtil.setLinearLayoutParams(tvYinsi, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 50), null);
        // Opens the bundled privacy-policy page from the app assets through ClickUtil with the
        // "WebViewWithoutParams" method. A JSON failure while building the config is only logged,
        // and nothing opens.
        tvYinsi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvXieyi = view.findViewById(R.id.tv_xieyi);
        LayoutParamsUtil.setLinearLayoutParams(tvXieyi, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 50), null);
        // Same flow as the privacy link, but for the user-agreement asset page.
        tvXieyi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLogin = view.findViewById(R.id.tv_login);
        LayoutParamsUtil.setLinearLayoutParams(tvLogin, ScreenUtils.getFitScreenSizeDp2Px(context, 172), ScreenUtils.getFitScreenSizeDp2Px(context, 43),
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 24), 0, 0});
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setColor(Color.parseColor("#3aae79"));
        gradientDrawable3.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 22));
        tvLogin.setBackground(gradientDrawable3);
        tvLogin.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Agreement check comes first, so a user who hasn't ticked the box gets that toast
                // even if WeChat is missing.
                if (!(boolean) ivCheckBox.getTag()) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }

                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // Hands the login/bind callback to the running IndexActivity found through
                // AppManager before the auth request is sent. If that activity isn't found, this
                // code stores the callback nowhere.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    ((IndexActivity) activity).setiOnWxLoginOrBind(onWxLoginOrBind);
                }

                String APP_ID = "YOUR_WX_APP_ID";
                // Creates the SDK API object, registers the app id, checks installation a second
                // time through the SDK, and then sends a SendAuth request with the user-info scope
                // and a fixed state string.
                IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
                api.registerApp(APP_ID);
                if (api.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                }
            }
        });
        final ImageView iv_close = view.findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(iv_close, ScreenUtils.getFitScreenSizeDp2Px(context, 46), ScreenUtils.getFitScreenSizeDp2Px(context, 46), null);
        int closePdd = ScreenUtils.getFitScreenSizeDp2Px(context, 15.25f);
        iv_close.setPadding(closePdd, closePdd, closePdd, closePdd);
        // Closing hides the container and clears it. That returns parent to the empty state the
        // guard at the top of each show method requires.
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        LinearLayout llBottom = view.findViewById(R.id.ll_bottom);
        LayoutParamsUtil.setLinearLayoutParams(llBottom, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 58), null);
        llBottom.setPadding(0, 0, 0, ScreenUtils.getFitScreenSizeDp2Px(context, 7));

        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        // A tap on the root frame is routed through the close icon, so both dismiss paths behave
        // identically.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });
    }

    /**
     * Shows the VIP agreement consent float. It returns early on a null context or parent, or on a
     * non-empty parent. Agree first dismisses the float through Cancel and then fires the optional
     * no-argument callback.
     */
    public static void showAgreeVipXieYi(final Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null || parent.getChildCount() > 0) {
            return;
        }

        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_agree_vip_xieyi_float, null);
        parent.addView(view);

        LinearLayout llFloat = view.findViewById(R.id.ll_float);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 10));
        llFloat.setBackground(gradientDrawable);
        // Card width uses the same rule as the login float: 70% of the screen width on tablets,
        // otherwise 283 scaled dp.
        if (ScreenUtils.isPad(context)) {
            LayoutParamsUtil.setFrameLayoutParams(llFloat, (int) (ScreenUtils.getScreenWidth(context) * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        } else {
            LayoutParamsUtil.setFrameLayoutParams(llFloat, ScreenUtils.getFitScreenSizeDp2Px(context, 283), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }
        TextView tvTitle1 = view.findViewById(R.id.tv_title1);
        LayoutParamsUtil.setLinearLayoutParams(tvTitle1, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 50), 0, 0});
        LinearLayout llVipXieyi = view.findViewById(R.id.ll_vip_xieyi);
        LayoutParamsUtil.setLinearLayoutParams(llVipXieyi, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, ScreenUtils.getFitScreenSizeDp2Px(context, 25)});
        // The whole agreement row opens the VIP service agreement page through ClickUtil using the
        // "WebView" method, unlike the asset pages above, which use "WebViewWithoutParams".
        llVipXieyi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebView");
                    jsonObject.put("url", "https://app.example//miniapp/com/page/vip_fwxy.aspx");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The two divider lines use getFitScreenSizePx2Px rather than the dp variant, so their 1.5
        // thickness is scaled from pixels. The first is a horizontal rule set by height; the
        // second is a vertical rule set by width.
        LayoutParamsUtil.setLinearLayoutParams(view.findViewById(R.id.view_line1), LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizePx2Px(context, 1.5f), null);
        LayoutParamsUtil.setLinearLayoutParams(view.findViewById(R.id.ll_bottom_btn), LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 48), null);
        TextView tvXieyi = view.findViewById(R.id.tv_xieyi);
        // setFlags replaces every paint flag with the underline flag, which is why anti-aliasing
        // is switched back on in the next call.
        tvXieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvXieyi.getPaint().setAntiAlias(true);
        final TextView tvCancle = view.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        LayoutParamsUtil.setLinearLayoutParams(view.findViewById(R.id.view_line2), ScreenUtils.getFitScreenSizePx2Px(context, 1.5f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        tvAgree.getPaint().setFakeBoldText(true);
        // Dismissal runs before the callback, so the callback sees an empty container and may show
        // another float into the same parent.
        tvAgree.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                tvCancle.performClick();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Shows a payment confirmation sheet with the given amount and description. Nothing is shown
     * when money or des is null or empty, in addition to the usual null and non-empty-parent
     * checks.
     */
    public static void showConfirmPayFloat(Context context, ViewGroup parent, String money, String des, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null || parent.getChildCount() > 0 || TextUtils.isEmpty(money) || TextUtils.isEmpty(des)) {
            return;
        }

        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parent.addView(view);

        LinearLayout llFloat = view.findViewById(R.id.ll_float);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        int conner = ScreenUtils.getFitScreenSizeDp2Px(context, 10);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Filling only the first four rounds the top corners and leaves the bottom corners square.
        gradientDrawable.setCornerRadii(new float[]{conner, conner, conner, conner, 0, 0, 0, 0});
        llFloat.setBackground(gradientDrawable);

        TextView tvPayTitle = view.findViewById(R.id.tv_pay_title);
        LayoutParamsUtil.setFrameLayoutParams(tvPayTitle, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 23), 0, 0});

        final ImageView iv_close = view.findViewById(R.id.iv_close);
        // Padding is 17 scaled dp horizontally and 24 vertically, so the close icon gets a taller
        // touch area than its drawn size.
        iv_close.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 17), ScreenUtils.getFitScreenSizeDp2Px(context, 24), ScreenUtils.getFitScreenSizeDp2Px(context, 17), ScreenUtils.getFitScreenSizeDp2Px(context, 24));
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout llPrice = view.findViewById(R.id.ll_price);
        LayoutParamsUtil.setLinearLayoutParams(llPrice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 8), 0, 0});
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        // Tapping the backdrop dismisses through the close icon's handler.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });

        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(money);
        TextView tvDes = view.findViewById(R.id.tv_des);
        LayoutParamsUtil.setLinearLayoutParams(tvDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 10), 0, 0});
        tvDes.setText(des);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        LayoutParamsUtil.setLinearLayoutParams(tvConfirm, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 43),
                new int[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15), ScreenUtils.getFitScreenSizeDp2Px(context, 42),
                        ScreenUtils.getFitScreenSizeDp2Px(context, 15), ScreenUtils.getFitScreenSizeDp2Px(context, 15)});
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(Color.parseColor("#34ad4d"));
        gradientDrawable1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 5));
        tvConfirm.setBackground(gradientDrawable1);
        // Confirm closes the sheet first and then notifies the caller, so the caller runs with the
        // container already cleared.
        tvConfirm.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Shows the end-of-game result screen. It fills in the mode label, elapsed time, best time and
     * move count, then shows either the replay button or the out-of-stamina options depending on
     * TiLiUtil. Nothing is shown for a null activity or parent, a non-empty parent, or a totalTime
     * or totalCount that is zero or negative.
     */
    public static void showFinishGameFloat(final Activity activity, final ViewGroup parent, String gameType, String modeValue,
                                           long totalTime, int totalCount, int tiliNeed, int tiliCount, int tiliLimit, final IOnBtnClick onBtnClick) {
        if (activity == null || parent == null || parent.getChildCount() > 0 || totalTime <= 0 || totalCount <= 0)
            return;

        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(activity, R.layout.view_float_finish_game, null);
        parent.addView(view);

        ImageView ivBackIndex = view.findViewById(R.id.iv_back_index);
        // The top margin equals the status bar height, so the back icon sits below the status bar.
        // Tapping it finishes the whole activity rather than only dismissing the float.
        LayoutParamsUtil.setLinearLayoutParams(ivBackIndex, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(activity, 68), new int[]{0, StatusBarUtils.getStatusBarHeight(activity), 0, 0});
        ivBackIndex.setPadding(ScreenUtils.getFitScreenSizeDp2Px(activity, 13), 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 13), 0);
        ivBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                activity.finish();
            }
        });

        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        LayoutParamsUtil.setLinearLayoutParams(ivIcon, ScreenUtils.getFitScreenSizeDp2Px(activity, 132), ScreenUtils.getFitScreenSizeDp2Px(activity, 132), new int[]{0, 0, 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 25)});

        TextView tvMode = view.findViewById(R.id.tv_mode);
        LayoutParamsUtil.setLinearLayoutParams(tvMode, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 15), 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 15)});
        // For "game_schrd", mode "5" shows the five-character label, and any other value shows the
        // seven-character label. Every other game type shows the mode twice around a coloured x;
        // for example, modeValue "4" renders as 4 x 4.
        if ("game_schrd".equals(gameType)) {
            if ("5".equals(modeValue)) {
                tvMode.setText("五言");
            } else {
                tvMode.setText("七言");
            }
        } else {
            tvMode.setText(Html.fromHtml(modeValue + " <font color=#4097aa>x</font> " + modeValue));
        }

        TextView tvUsertimeDes = view.findViewById(R.id.tv_usertime_des);
        LayoutParamsUtil.setLinearLayoutParams(tvUsertimeDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, ScreenUtils.getFitScreenSizeDp2Px(activity, 14), 0});
        TextView tvUsertimeTime = view.findViewById(R.id.tv_usertime_time);
        LayoutParamsUtil.setLinearLayoutParams(tvUsertimeTime, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{ScreenUtils.getFitScreenSizeDp2Px(activity, 14), 0, 0, 0});
        tvUsertimeTime.setText(TimeFormatUtil.second2TimeSecond(totalTime));

        TextView tvHistoryDes = view.findViewById(R.id.tv_history_des);
        LayoutParamsUtil.setLinearLayoutParams(tvHistoryDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 4), ScreenUtils.getFitScreenSizeDp2Px(activity, 14), 0});
        TextView tvHistoryTime = view.findViewById(R.id.tv_history_time);
        LayoutParamsUtil.setLinearLayoutParams(tvHistoryTime, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{ScreenUtils.getFitScreenSizeDp2Px(activity, 14), ScreenUtils.getFitScreenSizeDp2Px(activity, 4), 0, 0});
        // A stored best is kept only when it is positive and strictly less than this run. Stored
        // 90 with this run 120 shows 90 and leaves storage alone. Stored 90 with this run 60 saves
        // and shows 60. A stored 0 or below is treated as no record, so this run is saved. An
        // equal time rewrites the same value.
        long bestHistory = SharedPreferencesUtil.getInstance(activity).getBestHistory(gameType, modeValue);
        if (bestHistory > 0 && bestHistory < totalTime) {
            tvHistoryTime.setText(TimeFormatUtil.second2TimeSecond(bestHistory));
        } else {
            SharedPreferencesUtil.getInstance(activity).setBestHistory(gameType, modeValue, totalTime);
            tvHistoryTime.setText(TimeFormatUtil.second2TimeSecond(totalTime));
        }

        TextView tvTotalStepDes = view.findViewById(R.id.tv_total_step_des);
        LayoutParamsUtil.setLinearLayoutParams(tvTotalStepDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 4), ScreenUtils.getFitScreenSizeDp2Px(activity, 14), 0});
        TextView tvTotalStepCnt = view.findViewById(R.id.tv_total_step_cnt);
        LayoutParamsUtil.setLinearLayoutParams(tvTotalStepCnt, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{ScreenUtils.getFitScreenSizeDp2Px(activity, 14), ScreenUtils.getFitScreenSizeDp2Px(activity, 4), 0, 0});
        // The empty-string concatenation turns the int into the TextView text; passing the int
        // directly would make setText treat it as a resource id.
        tvTotalStepCnt.setText("" + totalCount);

        final TextView tvStartAgain = view.findViewById(R.id.tv_start_again);
        LayoutParamsUtil.setFrameLayoutParams(tvStartAgain, ScreenUtils.getFitScreenSizeDp2Px(activity, 166), ScreenUtils.getFitScreenSizeDp2Px(activity, 43), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 45), 0, 0});
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#436e8f"));
        gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(activity, 22));
        tvStartAgain.setBackground(gradientDrawable);
        // Replay reports code 0 to the caller. The isclick flag is set before the callback and
        // cleared after it returns, so it only rejects a click that arrives while onClick(0) is
        // still running on the same call stack.
        tvStartAgain.setOnClickListener(new CustClickListener() {
            private boolean isclick;

            @Override
            public void onViewClick(View v) {
                if (isclick) {
                    return;
                }
                isclick = true;

                if (onBtnClick != null) {
                    onBtnClick.onClick(0);
                }

                isclick = false;
            }
        });
        LinearLayout llNotiliArea = view.findViewById(R.id.ll_notili_area);
        TextView tvNotiliDes = view.findViewById(R.id.tv_notili_des);
        LayoutParamsUtil.setLinearLayoutParams(tvNotiliDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 40), 0, 0});
        FrameLayout flMoreChance = view.findViewById(R.id.fl_more_chance);
        LayoutParamsUtil.setLinearLayoutParams(flMoreChance, ScreenUtils.getFitScreenSizeDp2Px(activity, 180), ScreenUtils.getFitScreenSizeDp2Px(activity, 43), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 28), 0, 0});
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(Color.parseColor("#46769b"));
        gradientDrawable1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(activity, 22));
        flMoreChance.setBackground(gradientDrawable1);
        ImageView ivAd = view.findViewById(R.id.iv_more_chance_ad);
        // Negative top and right margins pull the 25x25 ad badge 4 scaled dp outside the button's
        // corner.
        LayoutParamsUtil.setFrameLayoutParams(ivAd, ScreenUtils.getFitScreenSizeDp2Px(activity, 25), ScreenUtils.getFitScreenSizeDp2Px(activity, 25), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(activity, 4), -ScreenUtils.getFitScreenSizeDp2Px(activity, 4), 0});
        // More-chance reports code 1 through the same callback, with the same re-entry guard as
        // replay.
        flMoreChance.setOnClickListener(new CustClickListener() {
            private boolean isclick;

            @Override
            public void onViewClick(View v) {
                if (isclick)
                    return;
                isclick = true;

                if (onBtnClick != null) {
                    onBtnClick.onClick(1);
                }

                isclick = false;
            }
        });
        TextView tvNotiliCzvip = view.findViewById(R.id.tv_notili_czvip);
        LayoutParamsUtil.setLinearLayoutParams(tvNotiliCzvip, ScreenUtils.getFitScreenSizeDp2Px(activity, 180), ScreenUtils.getFitScreenSizeDp2Px(activity, 43), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(activity, 13), 0, 0});
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(Color.parseColor("#d77668"));
        gradientDrawable2.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(activity, 22));
        tvNotiliCzvip.setBackground(gradientDrawable2);
        // The VIP recharge button reports code 2. The three codes 0, 1 and 2 are how the caller
        // tells the result-screen buttons apart.
        tvNotiliCzvip.setOnClickListener(new CustClickListener() {
            private boolean isclick;

            @Override
            public void onViewClick(View v) {
                if (isclick)
                    return;
                isclick = true;

                if (onBtnClick != null) {
                    onBtnClick.onClick(2);
                }

                isclick = false;
            }
        });

        // Exactly one of the two areas is visible. With enough stamina only replay shows;
        // otherwise replay is hidden and the more-chance and VIP options show instead.
        boolean hasTili = TiLiUtil.hasTili(activity, gameType, tiliNeed, tiliLimit, tiliCount);
        if (hasTili) {
            tvStartAgain.setVisibility(View.VISIBLE);
            llNotiliArea.setVisibility(View.GONE);
        } else {
            tvStartAgain.setVisibility(View.GONE);
            llNotiliArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the leave-game prompt. Exit finishes the activity. Cancel or a backdrop tap dismisses
     * the prompt and reports code 0. A feed ad may load under the buttons.
     */
    public static void showExistGameFloat(final Activity activity, final ViewGroup parent, final String gameType, final IOnBtnClick iOnBtnClick) {
        if (activity == null || parent == null || parent.getChildCount() > 0)
            return;

        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(activity, R.layout.view_exist_game, null);
        parent.addView(view);

        final FrameLayout flRoot = view.findViewById(R.id.fl_root);
        // Dismissal clears the container before calling back with 0, so the caller can treat 0 as
        // "stayed in the game".
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        LinearLayout llPage = view.findViewById(R.id.ll_page);
        // pageWidth is kept in pixels because it is reused below to size the feed ad.
        int pageWidth = ScreenUtils.getFitScreenSizeDp2Px(activity, 244);
        LayoutParamsUtil.setFrameLayoutParams(llPage, pageWidth, LayoutParamsUtil.ORIGINNAL_SIZE, null);
        LayoutParamsUtil.setLinearLayoutParams(view.findViewById(R.id.ll_float), LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(activity, 173), null);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        // The negative top margin of about half the 53 dp icon makes it overlap the card's upper
        // edge.
        LayoutParamsUtil.setLinearLayoutParams(ivIcon, ScreenUtils.getFitScreenSizeDp2Px(activity, 53), ScreenUtils.getFitScreenSizeDp2Px(activity, 53), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(activity, 27), 0, 0});
        TextView tvExist = view.findViewById(R.id.tv_exist);
        LayoutParamsUtil.setLinearLayoutParams(tvExist, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(activity, 36), null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#436e8f"));
        gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(activity, 18));
        tvExist.setBackground(gradientDrawable);
        tvExist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        LayoutParamsUtil.setLinearLayoutParams(tvCancle, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(activity, 36), null);
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(Color.parseColor("#f7f6f4"));
        gradientDrawable1.setStroke(ScreenUtils.getFitScreenSizeDp2Px(activity, 2), Color.parseColor("#436e8f"));
        gradientDrawable1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(activity, 18));
        tvCancle.setBackground(gradientDrawable1);
        // Cancel is routed through the root frame, so it both dismisses and fires the callback.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flRoot.performClick();
            }
        });

        FrameLayout flXxl = view.findViewById(R.id.fl_xxl);
        // The feed ad loads only when a feed ad id is cached and the user cannot use VIP. Any feed
        // ad already showing is hidden first, before a new one is placed into fl_xxl.
        if (!TextUtils.isEmpty(LzAdAndOcpcSharedPreferencesUtil.getInstance(activity).getCsjXxlId())) {
            if (!UserAccountUtil.canUseVip(activity)) {
                AdPlayUtil.getInstance(activity).hideXXLAd();
                // The ad size is given in dp: the page width in pixels is converted back to dp,
                // and the height follows a 375:211 ratio with integer division. A width of 244
                // gives 244 * 211 / 375 = 137.
                int adPlayWidth = ScreenUtils.px2dp(activity, pageWidth);
                int adPlayHeight = adPlayWidth * 211 / 375;
                AdPlayUtil.getInstance(activity).showXxlAd(activity, flXxl, adPlayWidth, adPlayHeight, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {
                        // Each ad impression is reported with an action name of "xxl" followed by
                        // the game type, plus the ad code id. Success and failure callbacks are
                        // ignored.
                        if (adShowBean != null) {
                            String codeid = adShowBean.getCodeid();
                            GameActionUpLoadUtil.submitAdAction(activity, "xxl" + gameType, "type_csj_xxl", codeid, 0);
                        }
                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {

                    }
                });

            }
        }
    }
}
