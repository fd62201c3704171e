/*
 * Drives app start-up against the test server. It covers the agreement dialog on first launch, its
 * decline and accept paths, a second launch that skips the dialog, and a launch with the server
 * stopped. Request counts from server.received show which account calls each path makes.
 */
package com.lz.localgamehrdxl;

import android.app.Dialog;

import com.lz.localgamehrdxl.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchAcceptedReachesHome() {
        IndexActivity index = launchAndAccept();
        // A fresh install has no best times and shows the lock overlays.
        assertEquals("最佳 --", text(index, R.id.tv_szhrd_best_time));
        assertEquals("最佳 --", text(index, R.id.tv_mwhrd_best_time));
        assertTrue(visible(index, R.id.fl_skhrd_lock));
        assertTrue(visible(index, R.id.fl_mwhrd_lock));
        // Accepting registers a new account with exactly one UserReg call.
        assertEquals(1, server.received("/webservice/base/UserReg.ashx").size());
    }

    @Test
    public void untickedAgreeThenTwoDeclinesThenAcceptGoesOn() {
        IndexActivity index = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        // Agreeing without the tick is refused, and the same dialog stays up.
        click(first, R.id.tv_know);
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        assertTrue(first.isShowing());
        // Each decline replaces the dialog with a new one, and no config is fetched until the user
        // agrees.
        click(first, R.id.tv_noagree);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        click(second, R.id.tv_noagree);
        Dialog third = ShadowDialog.getLatestDialog();
        assertNotSame(second, third);
        assertTrue(server.received("/webservice/config/appConfig.ashx").isEmpty());
        click(third, R.id.tv_know);
        waitFor(() -> !server.received("/webservice/config/sceneConfig.ashx").isEmpty());
        assertTrue(visible(index, R.id.fl_skhrd_lock));
    }

    @Test
    public void secondLaunchLogsInAgainWithoutDialog() {
        launchAndAccept();
        destroyAll();
        // Comparing the count of shown dialogs before and after the relaunch proves that none was
        // added.
        int dialogs = ShadowDialog.getShownDialogs().size();
        IndexActivity index = launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Both launches fetch the scene config, but the second reuses the stored account: UserReg
        // stays at one and AutoLogin is called once.
        waitFor(() -> server.received("/webservice/config/sceneConfig.ashx").size() == 2);
        assertTrue(visible(index, R.id.fl_skhrd_lock));
        assertEquals(1, server.received("/webservice/base/UserReg.ashx").size());
        assertEquals(1, server.received("/webservice/base/AutoLogin.ashx").size());
    }

    @Test
    public void serverDownLeavesHomeInert() {
        server.stop();
        IndexActivity index = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking fl_status before tv_know gets past the check that refused the unticked click in
        // the previous test. With the server down, the app only toasts the network error, and the
        // game entry starts nothing.
        click(dialog, R.id.fl_status);
        click(dialog, R.id.tv_know);
        waitFor(() -> "请检查当前网络!".equals(lastToast()));
        click(index, R.id.fl_szhrd_content);
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
