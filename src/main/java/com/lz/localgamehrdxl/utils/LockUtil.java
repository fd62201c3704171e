/*
 * Decides whether a game scene is locked and carries out its unlocking. checkUnLockStatus builds a
 * LockPointBean from the lock table held by the live IndexActivity, the stored install version
 * code, the user's VIP status and stored per-mode unlock flags. unLockScene takes that bean and
 * does one of three things: records the unlock, sends the user to the VIP screen, or plays a
 * rewarded ad and records the unlock on success. The private helpers split a scene such as "sk_3"
 * into a game key ("game_skhrd") and a mode ("3"), which together key the stored unlock flag.
 */
package com.lz.localgamehrdxl.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.LockPointBean;
import com.lz.localgamehrdxl.interfac.IOnSuccess;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class LockUtil {

    public static LockPointBean checkUnLockStatus(String scene) {

        // The bean starts unlocked, and only lock type "1" or "2" below can lock it. Without a
        // registered IndexActivity, a non-empty scene and a table entry, it stays unlocked with no
        // lock type.
        LockPointBean lockPointBean = new LockPointBean();
        lockPointBean.setScene(scene);
        lockPointBean.setUnlock(true);

        // 获取首页
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null) {
            return lockPointBean;
        }

        IndexActivity indexActivity = (IndexActivity) activity;
        if (indexActivity == null || TextUtils.isEmpty(scene)) {
            return lockPointBean;
        }

        // 获取锁定对象
        LockPointBean unLockBean = indexActivity.getUnLockBean(scene);
        if (unLockBean == null) {
            return lockPointBean;
        }
        String locktype = unLockBean.getLocktype();

        // 修改锁定场景
        String lockSceneX = changeLockScene(scene);
        String lockModeSceneX = changeLockModeScene(scene);
        lockPointBean.setLocktype(locktype);

        // Type "2" skips the install-version exemptions below, so VIP locks always go through the
        // VIP check.
        if ("2".equals(locktype)) {
        } else {
            // 旧版本安装的用户对部分场景直接解锁
            int vc = SharedPreferencesUtil.getInstance(indexActivity).getInstallVerisonCode();

            // Installs with a version code of at most 1011 return unlocked before the lock-type
            // checks for certain scenes. These are the bare scenes "sk", "sc", "zm" and "mw", plus
            // the modes "sz_3", "sz_4", "sk_3", "sc_5", "zm_3" and "mw_3". Example: scene "sc_5"
            // with version 1005 maps to "game_schrd" and mode "5", so it returns unlocked.
            if (vc <= 1011 && ("sk".equals(scene) || "sc".equals(scene) || "zm".equals(scene) || "mw".equals(scene))) {
                return lockPointBean;
            }

            // 测试游戏主场景锁定
            else if (vc <= 1011 && scene.startsWith("sz_") && "game_szhrd".equals(lockSceneX) && ("3".equals(lockModeSceneX) || "4".equals(lockModeSceneX))) {
                lockPointBean.setUnlock(true);
                return lockPointBean;
            } else if (vc <= 1011 && scene.startsWith("sk_") && "game_skhrd".equals(lockSceneX) && "3".equals(lockModeSceneX)) {
                lockPointBean.setUnlock(true);
                return lockPointBean;
            } else if (vc <= 1011 && scene.startsWith("sc_") && "game_schrd".equals(lockSceneX) && "5".equals(lockModeSceneX)) {
                lockPointBean.setUnlock(true);
                return lockPointBean;
            } else if (vc <= 1011 && scene.startsWith("zm_") && "game_zmhrd".equals(lockSceneX) && "3".equals(lockModeSceneX)) {
                lockPointBean.setUnlock(true);
                return lockPointBean;
            } else if (vc <= 1011 && scene.startsWith("mw_") && "game_mwhrd".equals(lockSceneX) && "3".equals(lockModeSceneX)) {
                lockPointBean.setUnlock(true);
                return lockPointBean;
            }
        }

        // vip lock
        if ("2".equals(locktype)) {
            // Type "2" unlocks only for a user who can use VIP.
            if (UserAccountUtil.canUseVip(indexActivity)) {
                lockPointBean.setUnlock(true);
            } else {
                lockPointBean.setUnlock(false);
            }
        }

        // jll lock
        if ("1".equals(locktype)) {
            // Type "1" unlocks for VIP users. For anyone else it reads the flag stored for this
            // game key and mode, which unLockScene sets; for example, scene "zm_2" reads the flag
            // for "game_zmhrd" and "2".
            if (UserAccountUtil.canUseVip(indexActivity)) {
                lockPointBean.setUnlock(true);
            } else {
                boolean unlockX = SharedPreferencesUtil.getInstance(indexActivity).getGameModeUnlock(lockSceneX, lockModeSceneX);
                lockPointBean.setUnlock(unlockX);
            }
        }

        return lockPointBean;
    }

    public static void unLockScene(final Activity activity, LockPointBean lockPointBean, final IOnSuccess iOnSuccess) {
        // The storage key, mode and tili key all come from the bean's scene. The storage key and
        // mode are the same ones checkUnLockStatus reads.
        final String scene = changeLockScene(lockPointBean.getScene());
        final String mode = changeLockModeScene(lockPointBean.getScene());
        final String tiliScene = getTiliScene(lockPointBean.getScene());

        // With no activity, no bean or no scene key, the callback still fires at once.
        if (activity == null || lockPointBean == null || TextUtils.isEmpty(scene)) {
            if (iOnSuccess != null) {
                iOnSuccess.onSuccess();
            }
            return;
        }

        // 状态
        if (lockPointBean.isUnlock()) {
            // An already unlocked bean also stores the flag, so later type "1" checks find it
            // unlocked even without VIP.
            SharedPreferencesUtil.getInstance(activity).setGameModeUnlock(scene, mode, true);
            if (iOnSuccess != null) {
                iOnSuccess.onSuccess();
            }
            return;
        }

        // 分发动作
        String locktype = lockPointBean.getLocktype();
        // 跳转到会员
        if ("2".equals(locktype)) {
            // For VIP locks, the VIP screen is started for a result, and the success callback is
            // not invoked here.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(activity, clickBean);
        }

        // 观看激励视频
        else if ("1".equals(locktype)) {
            // For rewarded-ad locks, the callback runs only from playSuccess; a failed play never
            // calls it.
            AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    // 1.设置解锁
                    SharedPreferencesUtil.getInstance(activity).setGameModeUnlock(scene, mode, true);

                    // 2.设置时间间隔
                    TiLiUtil.clearTili(activity, tiliScene);

                    // 3.解锁成功回调
                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }

                    // 4.上传
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String type = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        // The ad action is reported under the game key joined with the mode, so
                        // "game_skhrd" and "3" give "game_skhrd3".
                        GameActionUpLoadUtil.submitAdAction(activity, scene + mode, type, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    if (adErrorBean == null) {
                        return;
                    }
                    // A null error or error code -1 returns without a toast; any other error shows
                    // one.
                    if(adErrorBean.getErrorCode() == -1) {
                        return;
                    }

                    ToastUtils.showShortToast("广告加载失败");
                }

                @Override
                public void playShow(AdShowBean adShowBean) {
                }
            });
        }

        // 其他锁定类型直接回调成功
        else {
            // Lock types other than "1" and "2" count as no lock and succeed immediately.
            if (iOnSuccess != null) {
                iOnSuccess.onSuccess();
            }
        }


    }

    /**
     * Maps a prefixed scene to its game key: "sz_", "sk_", "sc_", "zm_" and "mw_" become
     * "game_szhrd" through "game_mwhrd". Any other scene, including a bare "sk", is returned
     * unchanged.
     */
    private static String changeLockScene(String scene){

        // sz
        if(scene.startsWith("sz_")) {
            return "game_szhrd";
        }

        // sk
        if(scene.startsWith("sk_")) {
            return "game_skhrd";
        }

        // sc
        if(scene.startsWith("sc_")) {
            return "game_schrd";
        }

        // zm
        if(scene.startsWith("zm_")) {
            return "game_zmhrd";
        }

        // mw
        if(scene.startsWith("mw_")) {
            return "game_mwhrd";
        }

        return scene;
    }

    /**
     * Returns the mode left after removing the prefix, so "mw_3" gives "3". replace removes every
     * occurrence of the prefix text, not only the first. Unprefixed scenes give "".
     */
    private static String changeLockModeScene(String scene){
        String mode = "";

        if(scene.startsWith("sz_")) {
            mode = scene.replace("sz_", "");
            return mode;
        }

        if(scene.startsWith("sk_")) {
            mode = scene.replace("sk_", "");
            return mode;
        }

        if(scene.startsWith("sc_")) {
            mode = scene.replace("sc_", "");
            return mode;
        }

        if(scene.startsWith("zm_")) {
            mode = scene.replace("zm_", "");
            return mode;
        }

        if(scene.startsWith("mw_")) {
            mode = scene.replace("mw_", "");
            return mode;
        }

        return "";
    }

    /**
     * Unlike changeLockScene, this also maps the bare scenes "sk", "sc", "zm" and "mw" to their
     * game keys, so TiLiUtil.clearTili receives a game key for them. A bare "sz" and any other
     * unprefixed scene pass through unchanged.
     */
    private static String getTiliScene(String scene) {

        if ("sk".equals(scene)) {
            return "game_skhrd";
        }

        if ("sc".equals(scene)) {
            return "game_schrd";
        }

        if ("zm".equals(scene)) {
            return "game_zmhrd";
        }

        if ("mw".equals(scene)) {
            return "game_mwhrd";
        }

        // sz
        if(scene.startsWith("sz_")) {
            return "game_szhrd";
        }

        // sk
        if(scene.startsWith("sk_")) {
            return "game_skhrd";
        }

        // sc
        if(scene.startsWith("sc_")) {
            return "game_schrd";
        }

        // zm
        if(scene.startsWith("zm_")) {
            return "game_zmhrd";
        }

        // mw
        if(scene.startsWith("mw_")) {
            return "game_mwhrd";
        }

        return scene;
    }


}
