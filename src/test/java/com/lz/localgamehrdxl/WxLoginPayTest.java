/*
 * Covers WeChat login from the VIP page's float and from the home login page, buying VIP through
 * WeChat pay, and an expired session. installWeChat comes before any login or pay step, because
 * without it the app only toasts that the client is missing. followStart brings up the activity
 * the app launched for the WeChat answer, and the server's request logs confirm which calls were
 * made and with what fields.
 */
package com.lz.localgamehrdxl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lz.hrdxl.wxapi.WXPayEntryActivity;
import com.lz.localgamehrdxl.activity.CzVipActivity;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login (VIP page float, home login page), the VIP page, WeChat pay and session expiry. */
public class WxLoginPayTest extends AppTest {

    private static SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static View inFloat(Activity a, int id) {
        // Searches only inside fl_float, so a view with the same id elsewhere on the page is not
        // picked.
        return ((ViewGroup) a.findViewById(R.id.fl_float)).findViewById(id);
    }

    private static void tap(View v) {
        // performClick returns false when no listener is set, and the 50 ms idle lets the click's
        // work run.
        assertTrue(v.performClick());
        idle(50);
    }

    private CzVipActivity openVipPage(IndexActivity index) {
        click(index, R.id.iv_head_czvip);
        CzVipActivity cz = (CzVipActivity) followStart(index);
        // Waits until the first product card is shown before the page is used.
        waitFor(() -> visible(cz, R.id.fl_cz1));
        return cz;
    }

    /** Buying while not logged in opens the login float; login there as WeChat answers it. */
    private void loginOnFloat(CzVipActivity cz) {
        // When not logged in, the buy button opens the login float. The agreement is ticked first,
        // because login is refused without it.
        click(cz, R.id.ll_lijikaitong);
        tap(inFloat(cz, R.id.fl_check_box));
        tap(inFloat(cz, R.id.tv_login));
        Activity wx = followStart(cz);
        // Login is done once the WeChat activity has finished and the float has closed.
        waitFor(() -> wx.isFinishing() && !visible(cz, R.id.fl_float));
        pauseClicks();
    }

    private long vipQueries() {
        // Counts only vip.ashx requests whose action is getUserVipInfo.
        return server.received("/miniapp/com/vip/vip.ashx").stream()
                .filter(f -> "getUserVipInfo".equals(f.get("action"))).count();
    }

    @Test
    public void loginOnVipPageNeedsWeChatAndTickedAgreement() {
        IndexActivity index = launchAndAccept();
        String guest = sp().getUserid();
        CzVipActivity cz = openVipPage(index);
        assertEquals("暂未开通会员", text(cz, R.id.tv_vip_info));
        click(cz, R.id.ll_lijikaitong);
        // Without the WeChat client, the buy button only toasts and opens no float.
        assertEquals("您的设备未安装微信客户端", lastToast());
        assertFalse(visible(cz, R.id.fl_float));

        installWeChat();
        pauseClicks();
        click(cz, R.id.ll_lijikaitong);
        tap(inFloat(cz, R.id.tv_login));
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        assertTrue(server.received("/webservice/account/WxLogin.ashx").isEmpty());

        tap(inFloat(cz, R.id.fl_check_box));
        tap(inFloat(cz, R.id.tv_login));
        Activity wx = followStart(cz);
        // A successful login queries the VIP state exactly once.
        waitFor(() -> wx.isFinishing() && vipQueries() == 1);
        assertFalse(visible(cz, R.id.fl_float));
        assertTrue(sp().getIsWxLogin());
        // WeChat is bound to the guest account: same user, and the code reached the server
        assertEquals(guest, sp().getUserid());
        assertFalse(server.received("/webservice/account/WxLogin.ashx").get(0).get("code").isEmpty());
    }

    @Test
    public void purchaseWithConfirmFloatsEndsUnpaid() {
        // With showPayConfirm "1", the page shows the confirmation area, and buying goes through
        // the agree and confirm floats.
        server.showPayConfirm = "1";
        installWeChat();
        CzVipActivity cz = openVipPage(launchAndAccept());
        assertTrue(visible(cz, R.id.ll_need_confirm_area));
        assertEquals("季卡", text(cz, R.id.tv_name_cz2));
        assertEquals("¥ 36", text(cz, R.id.tv_old_price_cz2));
        loginOnFloat(cz);

        // The third card cannot be bought: it gives a toast and no float.
        click(cz, R.id.fl_cz3);
        click(cz, R.id.ll_lijikaitong);
        assertEquals("永久卡暂未开放购买", lastToast());
        assertFalse(visible(cz, R.id.fl_float));

        click(cz, R.id.fl_cz2);
        pauseClicks();
        click(cz, R.id.ll_lijikaitong);
        pauseClicks();
        tap(inFloat(cz, R.id.tv_agree));
        // The confirm float shows the amount and name of the selected second card, and that card's
        // order is sent with waresid "2".
        assertEquals("15", ((TextView) inFloat(cz, R.id.tv_money)).getText().toString());
        assertEquals("季卡", ((TextView) inFloat(cz, R.id.tv_des)).getText().toString());
        tap(inFloat(cz, R.id.tv_confirm));
        waitFor(() -> shadowOf(cz).peekNextStartedActivity() != null);
        List<Map<String, String>> orders = server.received("/miniapp/com/vip/pay/wx/createOrder.ashx");
        assertEquals(1, orders.size());
        assertEquals("2", orders.get(0).get("waresid"));

        // WeChat's answer to the PayReq: not paid
        Activity pay = followStart(cz);
        // A failed pay answer toasts, closes only the WeChat activity, leaves the user without VIP
        // and never queries the order.
        assertEquals("支付失败", lastToast());
        assertTrue(pay.isFinishing());
        assertFalse(cz.isFinishing());
        assertFalse(sp().getIsVip());
        assertTrue(server.received("/miniapp/com/vip/pay/wx/queryOrder.ashx").isEmpty());
    }

    @Test
    public void paidOrderMakesVipAndRefreshesGameStartArea() {
        // Config for the tl_sz scene under which, after one started game, the next entry shows
        // fl_notili_area instead of the start button.
        server.scenes.put("tl_sz", new String[]{"tl_sz", "1", "0", "1"});
        installWeChat();
        IndexActivity index = launchAndAccept();
        click(index, R.id.fl_szhrd_content);
        Activity game = followStart(index);
        click(game, R.id.ll_start_btn);
        click(game, R.id.iv_back);
        pauseClicks();
        click(index, R.id.fl_szhrd_content);
        Activity again = followStart(index);
        assertTrue(visible(again, R.id.fl_notili_area));

        click(again, R.id.tv_notili_czvip);
        // Kept so the VIP page's result can be fed back to the game page later.
        Intent request = shadowOf(again).peekNextStartedActivity();
        CzVipActivity cz = (CzVipActivity) followStart(again);
        waitFor(() -> visible(cz, R.id.fl_cz1));
        loginOnFloat(cz);
        click(cz, R.id.ll_lijikaitong);
        waitFor(() -> shadowOf(cz).getNextStartedActivity() != null);
        String order = server.lastOrderId();

        // WeChat answers paid; the first query is answered only after the next check is due,
        // still unpaid, and the order is paid (tests only) after that
        PayResp r = new PayResp();
        r.errCode = 0;
        r.extData = order;
        Bundle b = new Bundle();
        r.toBundle(b);
        Activity pay;
        // Holding the server's monitor during the start and one second of idle holds back the
        // server's answers, so the first order query still finds the order unpaid.
        synchronized (server) {
            pay = start(WXPayEntryActivity.class, new Intent(cz, WXPayEntryActivity.class).putExtras(b));
            idle(1000);
        }
        settle();
        // Only now is the order paid, so a later query must succeed for both activities to finish.
        server.markPaid(order);
        waitFor(() -> pay.isFinishing() && cz.isFinishing());
        // The first query carried the order id that came back in extData.
        assertEquals(order, server.received("/miniapp/com/vip/pay/wx/queryOrder.ashx").get(0).get("orderid"));
        assertTrue(sp().getIsVip());
        assertEquals("VIP升级成功，已开启无限畅玩", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cz).getResultCode());

        // Delivers the VIP page's RESULT_OK to the game page, which then shows the start button
        // again.
        shadowOf(again).receiveResult(request, shadowOf(cz).getResultCode(), shadowOf(cz).getResultIntent());
        assertTrue(visible(again, R.id.ll_start_btn));
        assertFalse(visible(again, R.id.fl_notili_area));
    }

    @Test
    public void expiredSessionOpensHomeLoginAndLoginReloadsUser() {
        launchAndAccept();
        destroyAll();
        // The stale token makes the next launch's login fail.
        sp().setToken("expired");
        IndexActivity index = launch();
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        // The home starts itself again with type "login" and FLAG_ACTIVITY_CLEAR_TOP.
        Intent login = shadowOf(index).getNextStartedActivity();
        assertEquals("login", login.getStringExtra("type"));
        assertEquals(IndexActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // IndexActivity is singleTask and running: the system hands it the intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(index, login);
        assertTrue(visible(index, R.id.fl_wx_login_page));

        installWeChat();
        // The home login page has the same agreement rule as the float.
        click(index, R.id.tv_login_index);
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        click(index, R.id.iv_check_box_login);
        pauseClicks();
        click(index, R.id.tv_login_index);
        Activity wx = followStart(index);
        // the home loads the user again: its scene config and, as a WeChat user, profile and VIP state
        waitFor(() -> wx.isFinishing() && vipQueries() == 1
                && !server.received("/webservice/account/UserInfo.ashx").isEmpty()
                && server.received("/webservice/config/sceneConfig.ashx").size() == 2);
        assertFalse(visible(index, R.id.fl_wx_login_page));
        assertTrue(sp().getIsWxLogin());
        assertNotEquals("expired", sp().getToken());
        // The second AutoLogin call carries the new token, so the reload used the fresh session.
        assertEquals(sp().getToken(), server.received("/webservice/base/AutoLogin.ashx").get(1).get("token"));
    }
}
