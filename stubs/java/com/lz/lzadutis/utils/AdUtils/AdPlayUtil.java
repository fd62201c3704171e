// Stand-in for the maker's ad library com.lz.lzadutis (not served): plays no real ad (no ad network).
// Each play reports its result on the main thread; splash and feed ads show a plain placeholder view.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AdPlayUtil {

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);

        void playShow(AdShowBean adShowBean);
    }

    private static AdPlayUtil instance;

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Gson mGson = new Gson();
    /** 当前信息流占位view */
    private View mXxlView;

    private AdPlayUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlayUtil(context);
        }
        return instance;
    }

    /**
     * 激励视频：直接算作看完
     */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        reportSuccess(nextAd("jl"), status);
    }

    /**
     * 插屏
     */
    public void playCpAd(Activity activity, AdPlayStatus status) {
        reportSuccess(nextAd("cp"), status);
    }

    /**
     * 开屏：宽高为像素；占位view约1秒后报告一次成功
     */
    public void playKpAd(Activity activity, ViewGroup container, int width, int height, final AdPlayStatus status) {
        final AdSuccessBean bean = nextAd("kp");
        container.addView(placeholder(activity, Color.rgb(63, 81, 181), Color.WHITE), new ViewGroup.LayoutParams(width, height));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    status.playSuccess(bean);
                }
            }
        }, 1000);
    }

    /**
     * 信息流：宽高为dp
     */
    public void showXxlAd(Activity activity, ViewGroup container, int widthDp, int heightDp, final AdPlayStatus status) {
        hideXXLAd();
        float density = activity.getResources().getDisplayMetrics().density;
        mXxlView = placeholder(activity, Color.rgb(224, 224, 224), Color.DKGRAY);
        container.addView(mXxlView, new ViewGroup.LayoutParams((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f)));
        final AdShowBean bean = new AdShowBean(LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getCsjXxlId());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    status.playShow(bean);
                }
            }
        });
    }

    /**
     * 移除当前信息流，不论它在哪个容器里
     */
    public void hideXXLAd() {
        if (mXxlView != null && mXxlView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mXxlView.getParent()).removeView(mXxlView);
        }
        mXxlView = null;
    }

    private View placeholder(Activity activity, int background, int textColor) {
        TextView view = new TextView(activity);
        view.setText("广告");
        view.setTextSize(18);
        view.setTextColor(textColor);
        view.setBackgroundColor(background);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void reportSuccess(final AdSuccessBean bean, final AdPlayStatus status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    status.playSuccess(bean);
                }
            }
        });
    }

    /**
     * 按播放计划选平台（每个平台播够targetPlayCount次后轮到下一个，都播够后从头计），计数写回；
     * 没有计划时按csj，id为空
     */
    private AdSuccessBean nextAd(String type) {
        LzAdAndOcpcSharedPreferencesUtil util = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext);
        String plat = "plat_csj";
        String configStr = util.getAdShowConfig();
        if (!TextUtils.isEmpty(configStr)) {
            List<AdPlayDetailBean> plan = mGson.fromJson(configStr, new TypeToken<List<AdPlayDetailBean>>() {
            }.getType());
            List<AdPlayDetailBean> ofType = new ArrayList<>();
            for (AdPlayDetailBean bean : plan) {
                if (bean != null && type.equals(bean.getType()) && bean.getPlat() != null) {
                    ofType.add(bean);
                }
            }
            if (ofType.size() > 0) {
                AdPlayDetailBean pick = firstNotDone(ofType);
                if (pick == null) {
                    for (AdPlayDetailBean bean : ofType) {
                        bean.setHasPlayCount(0);
                    }
                    pick = firstNotDone(ofType);
                    if (pick == null) {
                        pick = ofType.get(0);
                    }
                }
                pick.setHasPlayCount(pick.getHasPlayCount() + 1);
                util.setAdShowConfig(mGson.toJson(plan));
                plat = pick.getPlat();
            }
        }
        String platName = plat.replace("plat_", "");
        return new AdSuccessBean(codeId(platName, type), "type_" + platName + "_" + type, 0);
    }

    private AdPlayDetailBean firstNotDone(List<AdPlayDetailBean> beans) {
        for (AdPlayDetailBean bean : beans) {
            if (bean.getHasPlayCount() < bean.getTargetPlayCount()) {
                return bean;
            }
        }
        return null;
    }

    private String codeId(String platName, String type) {
        String idsStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getAdShowIds();
        Adids ids = null;
        try {
            ids = mGson.fromJson(idsStr, Adids.class);
        } catch (Exception e) {
            // 不是Adids JSON（例如尚未写入）
        }
        String id = null;
        if (ids != null) {
            boolean csj = "csj".equals(platName);
            boolean gdt = "gdt".equals(platName);
            if ("jl".equals(type)) {
                id = csj ? ids.getCsj_aw_codeid() : gdt ? ids.getGdt_aw_codeid() : null;
            } else if ("kp".equals(type)) {
                id = csj ? ids.getCsj_kp_codeid() : gdt ? ids.getGdt_kp_codeid() : null;
            } else if ("cp".equals(type)) {
                id = csj ? ids.getCsj_cp_codeid() : gdt ? ids.getGdt_cp_codeid() : null;
            }
        }
        return id == null ? "" : id;
    }
}
