/*
 * Runs the app under Robolectric against the test server and checks the ad views, the addAdTj and
 * addTapTj forms the server records, and the activation overlay. Cold-start tests accept the
 * privacy dialog, then wait for network answers and the main looper before asserting.
 * Back-from-background tests rebuild the process lifecycle state first, because its static fields
 * survive earlier tests.
 */
package com.lz.localgamehrdxl;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.activity.SplashActivity;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash ads (cold start and back from background), the activation overlay, in-game ads and the
 * statistics they send to tongji.ashx.
 */
public class AdsStatsTest extends AppTest {

    /**
     * Path of the stats endpoint; adActions and taps read every form posted to it and filter by
     * action.
     */
    private static final String TJ = "/webservice/game/tongji.ashx";
    /** fl_head (the avatar) on the home page, as CustClickListener writes its path */
    private static final String HEAD_PATH = "IndexActivity:FrameLayout/LinearLayout[0]/FrameLayout[0]/FrameLayout[0]";

    /**
     * Built directly in one test instead of through start, so it is not among the base class's
     * controllers and is destroyed in stopHome.
     */
    private ActivityController<IndexActivity> home;

    @After
    public void stopHome() {
        // Answers still in flight land before the activity is destroyed, not in a later test.
        settle();
        if (home != null && !home.get().isDestroyed()) {
            home.pause().stop().destroy();
        }
    }

    /** "scene adtype codeid clickcnt" of each addAdTj received */
    private List<String> adActions() {
        // One entry per ad form, e.g. "kp1 type_csj_kp csj_kp_001 0" for the cold-start splash ad.
        List<String> list = new ArrayList<>();
        for (Map<String, String> f : server.received(TJ)) {
            if ("addAdTj".equals(f.get("action"))) {
                list.add(f.get("scene") + " " + f.get("adtype") + " " + f.get("codeid") + " " + f.get("clickcnt"));
            }
        }
        return list;
    }

    private List<String> taps() {
        List<String> list = new ArrayList<>();
        for (Map<String, String> f : server.received(TJ)) {
            if ("addTapTj".equals(f.get("action"))) {
                list.add(f.get("tapid"));
            }
        }
        return list;
    }

    /** The meta-data of a build for another channel than the manifest's 1. */
    private static void channel0() {
        // Edits the installed package's meta-data, so the app reads channel 0 for PCDD_CHANNEL_ID.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putInt("PCDD_CHANNEL_ID", 0);
    }

    /**
     * What the system does at process start: creates the manifest's lifecycle provider. A new process
     * has the dispatcher not yet set up and the process owner with no activity, no observer and no event sent;
     * Robolectric keeps static fields from earlier tests, so they are put back first.
     */
    private static void processLifecycle() throws Exception {
        // Clearing the flag lets the provider set up below register its dispatcher again instead
        // of skipping it.
        Field initialized = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // Counters at 0, pause and stop marked as sent, and a new registry: the owner state with
        // no activity started yet.
        Object[][] fresh = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true},
                {"mRegistry", new LifecycleRegistry(owner)}};
        for (Object[] f : fresh) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(owner, f[1]);
        }
        // Creates the initializer as the manifest's provider would at process start, with the
        // authority given here.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lz.hrdxl.lifecycle-trojan");
    }

    private static ViewGroup group(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void coldStartPlaysSplashAdThenOverlayLeaves() {
        channel0();
        IndexActivity index = launch();
        // The two dialog taps accept the privacy terms, which lets the splash ad load.
        click(ShadowDialog.getLatestDialog(), R.id.fl_status);
        click(ShadowDialog.getLatestDialog(), R.id.tv_know);
        waitFor(() -> group(index, R.id.splash_container).getChildCount() > 0);
        assertTrue(visible(index, R.id.ll_splashad));
        // 1500 ms of looper time is enough for the splash overlay to close and its ad view to be
        // removed.
        idle(1500);
        assertFalse(visible(index, R.id.ll_splashad));
        assertEquals(0, group(index, R.id.splash_container).getChildCount());
        waitFor(() -> !adActions().isEmpty());
        assertEquals(List.of("kp1 type_csj_kp csj_kp_001 0"), adActions());
        // channel 0: no activation overlay, whatever force_active says
        waitFor(() -> !server.received("/webservice/config/sceneConfig.ashx").isEmpty());
        assertFalse(visible(index, R.id.fl_jihuo));
    }

    @Test
    public void vipColdStartSkipsSplashAd() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setHasshowysxy(true);
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        IndexActivity index = launch();
        // the overlay leaves as soon as the config answers, with the clock standing still
        long end = System.currentTimeMillis() + 10000;
        // idle() runs only tasks already due without moving the looper clock, so the overlay can
        // only leave because the config answer arrived.
        while (visible(index, R.id.ll_splashad)) {
            assertTrue("overlay kept", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(server.received("/webservice/config/appConfig.ashx").isEmpty());
    }

    @Test
    public void backFromBackgroundAfterCooldownShowsSplash() throws Exception {
        // The server's splash cooldown is one second, which the real-time sleep below passes.
        server.kpCdSec = 1;
        processLifecycle();
        home = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
        IndexActivity index = home.get();
        click(ShadowDialog.getLatestDialog(), R.id.fl_status);
        click(ShadowDialog.getLatestDialog(), R.id.tv_know);
        waitFor(() -> !server.received("/webservice/config/sceneConfig.ashx").isEmpty());
        assertNull(shadowOf(index).getNextStartedActivity());
        home.pause().stop();
        // 800 ms of looper time passes the process owner's 700 ms delay, so its stop event is sent
        // and the app counts as in the background.
        idle(800);
        Thread.sleep(1100);
        home.restart().resume();
        Activity splash = followStart(index);
        assertTrue(splash instanceof SplashActivity);
        // A second null shows that the return started only one activity, the splash.
        assertNull(shadowOf(index).getNextStartedActivity());
        idle(1100);
        assertTrue(splash.isFinishing());
        // Two ad forms: the cold-start splash and the one shown by the returning splash.
        waitFor(() -> adActions().size() == 2);
        assertTrue(adActions().contains("kp2 type_gdt_kp gdt_kp_001 0"));
    }

    @Test
    public void homeReopenedInSameProcessShowsNoExtraSplash() throws Exception {
        server.kpCdSec = 1;
        processLifecycle();
        launchAndAccept();
        // Destroying all activities while the process lives on is leaving the app without killing
        // it.
        destroyAll();
        idle(800);
        Thread.sleep(1100);
        IndexActivity index = launch();
        // The relaunch starts no separate splash activity; the ad is shown in the home page's own
        // splash container instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> group(index, R.id.splash_container).getChildCount() > 0);
    }

    @Test
    public void activationShownOnceForChannel1() {
        IndexActivity index = launchAndAccept();
        assertTrue(visible(index, R.id.fl_jihuo));
        // Tapping the overlay's button hides it and plays the reward ad, the second ad form after
        // the cold-start splash.
        click(index, R.id.iv_jihuo);
        assertFalse(visible(index, R.id.fl_jihuo));
        waitFor(() -> adActions().size() == 2);
        assertEquals("jh type_csj_jl csj_aw_001 0", adActions().get(1));
        destroyAll();
        IndexActivity again = launch();
        // Two sceneConfig requests mean the second launch has its config, yet the overlay stays
        // hidden.
        waitFor(() -> server.received("/webservice/config/sceneConfig.ashx").size() == 2);
        assertFalse(visible(again, R.id.fl_jihuo));
    }

    @Test
    public void gameShowsFeedAdAndInterstitialAtEachStart() {
        IndexActivity index = launchAndAccept();
        click(index, R.id.fl_szhrd_content);
        Activity game = followStart(index);
        idle(100);
        // One feed ad view is added to the game page as soon as it opens.
        assertEquals(1, group(game, R.id.fl_xxl).getChildCount());
        // Start, two mode changes and a second Start make two round starts, each giving one
        // game_szhrd interstitial form.
        click(game, R.id.ll_start_btn);
        click(game, R.id.fl_select_mode);
        click(game, R.id.ll_select_4);
        click(game, R.id.fl_select_mode);
        click(game, R.id.ll_select_3);
        click(game, R.id.ll_start_btn);
        // Feed ad scenes begin with "xxl", so this filter counts only the interstitial forms.
        waitFor(() -> adActions().stream().filter(s -> s.startsWith("game_szhrd")).count() == 2);
        assertTrue(adActions().contains("xxlgame_szhrd type_csj_xxl xxl_001 0"));
        assertTrue(adActions().contains("game_szhrd type_csj_cp csj_cp_001 0"));
        assertTrue(adActions().contains("game_szhrd type_gdt_cp gdt_cp_001 0"));
        game.finish();
        // Finishing the page removes the feed ad view.
        assertEquals(0, group(game, R.id.fl_xxl).getChildCount());
    }

    @Test
    public void noFeedAdCodeIdNoFeedAd() {
        // Without this code id in the server config, the page adds no feed ad view.
        server.codeIds.remove("csj_xxl_codeid");
        IndexActivity index = launchAndAccept();
        click(index, R.id.fl_szhrd_content);
        Activity game = followStart(index);
        idle(100);
        assertEquals(0, group(game, R.id.fl_xxl).getChildCount());
    }

    @Test
    public void exitFloatShowsFeedAdAndExitDropsIt() {
        // force_active "0" keeps the activation overlay hidden, so its reward ad does not add a
        // form.
        server.forceActive = "0";
        IndexActivity index = launchAndAccept();
        assertFalse(visible(index, R.id.fl_jihuo));
        click(index, R.id.fl_szhrd_content);
        Activity game = followStart(index);
        click(game, R.id.ll_start_btn);
        // Back during a round opens the exit float, which takes the feed ad into its own container
        // and empties the page's container.
        game.onBackPressed();
        idle(50);
        ViewGroup exist = group(game, R.id.fl_float_exist);
        ViewGroup floatXxl = exist.findViewById(R.id.fl_xxl);
        assertEquals(1, floatXxl.getChildCount());
        assertEquals(0, group(game, R.id.fl_xxl).getChildCount());
        // Two feed ad forms: one when the page opened and one for the exit float.
        waitFor(() -> adActions().stream().filter(s -> s.startsWith("xxlgame_szhrd")).count() == 2);
        exist.findViewById(R.id.tv_exist).performClick();
        assertTrue(game.isFinishing());
        assertEquals(0, floatXxl.getChildCount());
    }

    @Test
    public void tapOnListedViewIsCountedOthersAreNot() {
        // Only views whose path is listed count: the first tap below is not listed and must not
        // add a form.
        server.tjPoints.put("tap_head", HEAD_PATH);
        IndexActivity index = launchAndAccept();
        click(index, R.id.iv_head_czvip);
        click(index, R.id.fl_head);
        waitFor(() -> !taps().isEmpty());
        assertEquals(List.of("tap_head"), taps());
    }
}
