/*
 * Runs the app through AppTest's launch, click and server helpers to check how scene locks and
 * stamina gate play. Server data (locked points and scene configs) is set before launchAndAccept,
 * or SharedPreferencesUtil values are written directly, and the tests then read view visibility or
 * call LockUtil and TiLiUtil. The stamina tests follow spend counters across scenes that share one
 * counter, through a new-player allowance and a reset once enough time has passed since the last
 * spend.
 */
package com.lz.localgamehrdxl;

import android.app.Activity;

import com.lz.localgamehrdxl.activity.CzVipActivity;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.activity.SkHrdActivity;
import com.lz.localgamehrdxl.bean.LockPointBean;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.LockUtil;
import com.lz.localgamehrdxl.utils.TiLiUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locks (config locked_points, unlocked by a rewarded ad or VIP) and stamina (sceneConfig rounds per period).
 */
public class LockTiliTest extends AppTest {

    /**
     * One day in milliseconds, used to move the stored time of the last spend back.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void lockedCardUnlocksByAdThenLockedModeUnlocksOnStart() {
        IndexActivity index = launchAndAccept();
        // A fresh launch records install version code 1020, the value the lock rules compare
        // against.
        assertEquals(1020, SharedPreferencesUtil.getInstance(index).getInstallVerisonCode());
        assertTrue(visible(index, R.id.fl_skhrd_lock));
        // Clicking the locked card clears its lock, while the next card's lock stays shown.
        click(index, R.id.ll_skhrd_content);
        idle(100);
        assertFalse(visible(index, R.id.fl_skhrd_lock));
        assertTrue(visible(index, R.id.fl_schrd_lock));
        Activity sk = followStart(index);
        assertEquals(SkHrdActivity.class, sk.getClass());

        // Inside the scene, mode 5 puts a lock on the start button; one click on start removes it
        // and leaves the start button showing.
        click(sk, R.id.fl_select_mode);
        click(sk, R.id.ll_select_5);
        assertTrue(visible(sk, R.id.iv_start_lock));
        click(sk, R.id.ll_start_btn);
        idle(100);
        assertFalse(visible(sk, R.id.iv_start_lock));
        assertTrue(visible(sk, R.id.ll_start_btn));
    }

    @Test
    public void staminaRunsOutThenMoreChancesAndVipButton() {
        // tl_sz's config is replaced before launch; with it two started rounds use up the stamina.
        server.scenes.put("tl_sz", new String[]{"tl_sz", "2", "0", "1"});
        IndexActivity index = launchAndAccept();
        for (int i = 0; i < 2; i++) {
            click(index, R.id.fl_szhrd_content);
            Activity sz = followStart(index);
            click(sz, R.id.ll_start_btn);
            // Each round goes back to the index page, and idle 600 lets the return finish before
            // the next click.
            click(sz, R.id.iv_back);
            idle(600);
        }
        click(index, R.id.fl_szhrd_content);
        Activity sz = followStart(index);
        assertFalse(visible(sz, R.id.ll_start_btn));
        assertTrue(visible(sz, R.id.fl_notili_area));

        // The VIP button starts CzVipActivity for a result; the more-chances button brings the
        // start button back and hides the no-stamina area.
        click(sz, R.id.tv_notili_czvip);
        ShadowActivity.IntentForResult vip = shadowOf(sz).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        click(sz, R.id.fl_more_chance);
        idle(100);
        assertTrue(visible(sz, R.id.ll_start_btn));
        assertFalse(visible(sz, R.id.fl_notili_area));
    }

    @Test
    public void lockTypeOnePlaysAdTwoOpensVipPageOtherIsOpen() {
        // Lock type "0" for zm leaves its card with no lock.
        server.lockedPoints.put("zm", "0");
        IndexActivity index = launchAndAccept();
        assertFalse(visible(index, R.id.fl_zmhrd_lock));
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        boolean[] done = new boolean[1];
        LockPointBean bean = new LockPointBean();
        bean.setScene("sk");
        bean.setLocktype("2");
        bean.setUnlock(false);

        // Lock type "2" starts the VIP page with request code 1, without running the callback or
        // storing an unlock.
        LockUtil.unLockScene(index, bean, () -> done[0] = true);
        idle(100);
        ShadowActivity.IntentForResult vip = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(1, vip.requestCode);
        assertFalse(done[0]);
        assertFalse(sp.getGameModeUnlock("sk", ""));

        // Lock type "1" runs the callback and stores the unlock, which checkUnLockStatus then
        // reports.
        bean.setLocktype("1");
        LockUtil.unLockScene(index, bean, () -> done[0] = true);
        idle(100);
        assertTrue(done[0]);
        assertTrue(sp.getGameModeUnlock("sk", ""));
        assertTrue(LockUtil.checkUnLockStatus("sk").isUnlock());
    }

    @Test
    public void oldInstallKeepsBaseScenesFreeButNotHigherModes() {
        // sz_3 is marked locked in the server config, yet the old install below still has it open.
        server.lockedPoints.put("sz_3", "1");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Written before launch so the app sees an existing install; launch keeps 1011 rather than
        // writing 1020.
        sp.setFirstInTime("1500000000000");
        sp.setInstallVerisonCode(1011);
        IndexActivity index = launchAndAccept();
        assertEquals(1011, sp.getInstallVerisonCode());
        assertFalse(visible(index, R.id.fl_skhrd_lock));
        assertFalse(visible(index, R.id.fl_mwhrd_lock));
        assertTrue(LockUtil.checkUnLockStatus("sz_3").isUnlock());
        // Higher modes in the same scenes stay locked for the old install.
        assertFalse(LockUtil.checkUnLockStatus("sz_6").isUnlock());
        assertFalse(LockUtil.checkUnLockStatus("sk_5").isUnlock());

        // Changing the stored version after launch changes checkUnLockStatus at once, so the check
        // reads it on every call; with 1012 the base scene and sz_3 are locked again.
        sp.setInstallVerisonCode(1012);
        assertFalse(LockUtil.checkUnLockStatus("sk").isUnlock());
        assertFalse(LockUtil.checkUnLockStatus("sz_3").isUnlock());
    }

    @Test
    public void vipNeedsWxLoginAndPassesLocksAndStamina() {
        // With this one-round config, the single cut below uses up the stamina.
        server.scenes.put("tl_sz", new String[]{"tl_sz", "1", "0", "1"});
        IndexActivity index = launchAndAccept();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        TiLiUtil.cutTili(index, "game_szhrd", 0);
        // VIP without WeChat login still shows the no-stamina area, and mode 6 still shows its
        // start lock.
        sp.setIsVip(true);
        click(index, R.id.fl_szhrd_content);
        Activity sz = followStart(index);
        assertTrue(visible(sz, R.id.fl_notili_area));
        click(sz, R.id.fl_select_mode);
        click(sz, R.id.ll_select_6);
        assertTrue(visible(sz, R.id.iv_start_lock));

        // With WeChat login added, mode 7 opens and the start button shows despite the used-up
        // stamina.
        sp.setIsWxLogin(true);
        click(sz, R.id.fl_select_mode);
        click(sz, R.id.ll_select_7);
        assertFalse(visible(sz, R.id.iv_start_lock));
        assertTrue(visible(sz, R.id.ll_start_btn));
        assertFalse(visible(sz, R.id.fl_notili_area));
        click(sz, R.id.ll_start_btn);
        // After the earlier cut and this start the spent count reads one.
        assertEquals(1, sp.getSpendTiLiCnt("tl_sz"));
        assertTrue(LockUtil.checkUnLockStatus("sk").isUnlock());
    }

    @Test
    public void allowanceFirstSharedParentResetDayAndNoLimit() {
        // tl_zm's first field names tl_sz, so zm spends from sz's counter; tl_sk is the config
        // that still has stamina after eight cuts below.
        server.scenes.put("tl_sz", new String[]{"tl_sz", "2", "1", "2"});
        server.scenes.put("tl_zm", new String[]{"tl_sz", "5", "0", "1"});
        server.scenes.put("tl_sk", new String[]{"tl_sk", "0", "0", "1"});
        IndexActivity index = launchAndAccept();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);

        // The first sz cut goes to the new-player count and leaves the regular count at zero.
        TiLiUtil.cutTili(index, "game_szhrd", 0);
        assertEquals(1, sp.getSpendNewPersonTiLiCnt("tl_sz"));
        assertEquals(0, sp.getSpendTiLiCnt("tl_sz"));
        // A zm cut lands on tl_sz's regular count.
        TiLiUtil.cutTili(index, "game_zmhrd", 0);
        assertEquals(1, sp.getSpendTiLiCnt("tl_sz"));
        assertTrue(TiLiUtil.hasTili(index, "game_szhrd", 5, 0, 1));
        // A second regular spend empties both sz and zm, since they share the counter.
        TiLiUtil.cutTili(index, "game_szhrd", 0);
        assertFalse(TiLiUtil.hasTili(index, "game_szhrd", 5, 0, 1));
        assertFalse(TiLiUtil.hasTili(index, "game_zmhrd", 5, 0, 1));

        // Moving the last spend back one day leaves stamina empty; two days back refills it and
        // the regular count reads zero again.
        long spent = sp.getSpentTiliTime("tl_sz");
        sp.setSpentTiliTime("tl_sz", spent - DAY);
        assertFalse(TiLiUtil.hasTili(index, "game_szhrd", 5, 0, 1));
        sp.setSpentTiliTime("tl_sz", spent - 2 * DAY);
        assertTrue(TiLiUtil.hasTili(index, "game_szhrd", 5, 0, 1));
        assertEquals(0, sp.getSpendTiLiCnt("tl_sz"));
        TiLiUtil.cutTili(index, "game_szhrd", 0);
        TiLiUtil.cutTili(index, "game_szhrd", 0);
        // The new-player count stays at one after the reset, so the allowance is not given again
        // and two regular cuts empty the stamina.
        assertEquals(1, sp.getSpendNewPersonTiLiCnt("tl_sz"));
        assertFalse(TiLiUtil.hasTili(index, "game_szhrd", 5, 0, 1));

        // Eight cuts on sk still leave stamina.
        for (int i = 0; i < 8; i++) {
            TiLiUtil.cutTili(index, "game_skhrd", 0);
        }
        assertTrue(TiLiUtil.hasTili(index, "game_skhrd", 5, 0, 1));
    }
}
