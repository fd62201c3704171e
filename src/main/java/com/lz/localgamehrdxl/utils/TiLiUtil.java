/*
 * Tracks a per-scene stamina allowance stored in SharedPreferencesUtil. hasTili checks whether
 * another play is allowed, cutTili records one use, and clearTili resets the regular count.
 * hasTili and cutTili return early for VIP users as reported by UserAccountUtil. Each method maps
 * an old game_* scene to a tl_* key. When the open IndexActivity supplies a complete TiliBean for
 * that key, the bean's scene and limits replace the caller's arguments. Uses fall into two
 * buckets, a first-use quota (zs) and regular uses, and the regular count resets tlReset days
 * after the last regular use.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.bean.TiliBean;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.CalendarUtil;

public class TiLiUtil {

    /**
     * 是否有体力
     * @param tlReset 多少天体力恢复
     */
    public static boolean hasTili(Context context,String scene,int num,int numzs,int tlReset){
        if(UserAccountUtil.canUseVip(context)){
            return true;
        }else {
            // Bean limits apply only while an IndexActivity is registered with AppManager;
            // otherwise the passed-in scene and numbers are used.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                IndexActivity indexActivity = (IndexActivity) activity;
                TiliBean tiliBean = indexActivity.getParentScene(changeScene(scene));
                // All four bean fields must be non-empty or the arguments are kept. parseInt
                // throws NumberFormatException on non-numeric text.
                if (tiliBean != null && !TextUtils.isEmpty(tiliBean.getScene())
                        && !TextUtils.isEmpty(tiliBean.getTl_num())
                        && !TextUtils.isEmpty(tiliBean.getTl_num_zs())
                        && !TextUtils.isEmpty(tiliBean.getTl_reset_day())) {
                    scene = tiliBean.getScene();
                    num = Integer.parseInt(tiliBean.getTl_num());
                    numzs = Integer.parseInt(tiliBean.getTl_num_zs());
                    tlReset = Integer.parseInt(tiliBean.getTl_reset_day());
                }
            }
        }
        // 检验是否重置
        long spentTime = SharedPreferencesUtil.getInstance(context).getSpentTiliTime(scene);
        long currentTime  = System.currentTimeMillis();
        // Once tlReset or more days have passed since the last regular use, the regular count is
        // zeroed and play is allowed without checking the buckets.
        if(CalendarUtil.getDayDiffer(spentTime,currentTime) >= tlReset){
            SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(scene,0);
            return  true;
        }
        // 正常计算
        int spentDaojuCount = SharedPreferencesUtil.getInstance(context).getSpendTiLiCnt(scene);
        int zsCount = SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(scene);
        // A num of 0 or less means no limit. Otherwise the two buckets together are compared with
        // both allowances. Example: num 3 and numzs 2, with 3 regular and 2 first-use spent, gives
        // 5 >= 5, so false.
        if(num > 0 && spentDaojuCount + zsCount >= (num+numzs)){
            return  false;
        }
        return true;
    }

    /**
     * 消耗一条体力
     */
    public static void cutTili(Context context,String scene,int numZs){
        if(UserAccountUtil.canUseVip(context)){
            return;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            IndexActivity indexActivity = (IndexActivity) activity;
            TiliBean tiliBean = indexActivity.getParentScene(changeScene(scene));
            if(tiliBean != null && !TextUtils.isEmpty(tiliBean.getScene())
                && !TextUtils.isEmpty(tiliBean.getTl_num())
                && !TextUtils.isEmpty(tiliBean.getTl_num_zs())
                && !TextUtils.isEmpty(tiliBean.getTl_reset_day())){
                scene = tiliBean.getScene();
                // Only the scene and the first-use quota are taken from the bean here, because the
                // other limits do not affect consumption.
                numZs = Integer.parseInt(tiliBean.getTl_num_zs());
            }
        }



        // Uses come from the first-use quota until it reaches numZs, then from the regular count.
        // Only regular uses record the time that hasTili measures the reset from.
        int zsCount = SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(scene);

        if(zsCount < numZs){
            SharedPreferencesUtil.getInstance(context).setSpendNewPersonTiLiCnt(scene,SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(scene)+1);
        }else {
            SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(scene,SharedPreferencesUtil.getInstance(context).getSpendTiLiCnt(scene)+1);
            SharedPreferencesUtil.getInstance(context).setSpentTiliTime(scene,System.currentTimeMillis());
        }
    }

    /**
     * 清空体力
     */
    public static void clearTili(Context context,String scene){
        // Unlike the other two methods, this one does not check VIP status.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            IndexActivity indexActivity = (IndexActivity) activity;
            TiliBean tiliBean = indexActivity.getParentScene(changeScene(scene));
            if(tiliBean != null && !TextUtils.isEmpty(tiliBean.getScene())
                    && !TextUtils.isEmpty(tiliBean.getTl_num())
                    && !TextUtils.isEmpty(tiliBean.getTl_num_zs())
                    && !TextUtils.isEmpty(tiliBean.getTl_reset_day())){
                scene = tiliBean.getScene();
            }
        }
        // Only the regular count is zeroed; the first-use count and last-use time are left
        // unchanged.
        SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(scene,0);
    }

    /**
     * 老场景到新场景的转换
     */
    private static String changeScene(String scene){
        // Scenes not listed pass through unchanged, so tl_* keys or other names are looked up as
        // given.
        String result = scene;
        if("game_szhrd".equals(scene)){
            result = "tl_sz";
        }else if("game_skhrd".equals(scene)){
            result = "tl_sk";
        }else if("game_schrd".equals(scene)){
            result = "tl_sc";
        }else if("game_zmhrd".equals(scene)){
            result = "tl_zm";
        }else if("game_mwhrd".equals(scene)){
            result = "tl_mw";
        }
        return result;
    }
}
