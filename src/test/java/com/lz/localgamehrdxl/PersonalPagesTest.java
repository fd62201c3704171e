/*
 * Walks the personal page and the pages it opens with Robolectric shadows, checking texts,
 * drawables, toasts, started intents and the requests the test server records. Login goes through
 * wxLogin, which installs WeChat and ticks the agreement before tapping login. A page started for
 * a result gets that result only through returnResult, which replays the child's result into the
 * parent. waitFor polls for work that ends later, such as server replies and image loads, and
 * several tests call pauseClicks before clicking again.
 */
package com.lz.localgamehrdxl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamehrdxl.activity.AboutUsActivity;
import com.lz.localgamehrdxl.activity.AccountActivity;
import com.lz.localgamehrdxl.activity.ActivityShare;
import com.lz.localgamehrdxl.activity.CzVipActivity;
import com.lz.localgamehrdxl.activity.FanKuiActivity;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.activity.MyResultActivity;
import com.lz.localgamehrdxl.activity.PersonalInfoActivity;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal page and the pages it opens: account and its cancellation, about us, feedback,
 * share and the agreements.
 */
public class PersonalPagesTest extends AppTest {

    /**
     * Clicking the head on the index page opens the personal page, which followStart returns.
     */
    private PersonalInfoActivity openPersonal(IndexActivity index) {
        click(index, R.id.fl_head);
        return (PersonalInfoActivity) followStart(index);
    }

    /** WeChat login as the personal page does it: agreement ticked, WeChat answers, the code is exchanged. */
    private void wxLogin(PersonalInfoActivity p) {
        installWeChat();
        click(p, R.id.fl_yinsi_check_box);
        click(p, R.id.tv_login);
        Activity wx = followStart(p);
        // Login is done once the WeChat entry activity is finishing and the personal info area
        // shows.
        waitFor(() -> wx.isFinishing() && visible(p, R.id.ll_person_info_area));
    }

    /** Hands the result of a finished child back to the activity that started it. */
    private static void returnResult(Activity parent, Intent request, Activity child) {
        // Feeds the child's result code and intent into the parent's onActivityResult; the short
        // idle lets the parent's follow-up work run.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(50);
    }

    private static int drawableRes(Activity a, int id) {
        // The resource id the ImageView's drawable was built from, so a default icon can be
        // checked by id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void personalPageLogsInWithWeChatAndOutLocally() {
        PersonalInfoActivity p = openPersonal(launchAndAccept());
        // Guest state: guest texts, the default head icon and the login area.
        assertEquals("未登录", text(p, R.id.tv_nickname));
        assertEquals("登录体验更顺畅", text(p, R.id.tv_login_des));
        assertEquals("暂未开通会员", text(p, R.id.tv_vip_info));
        assertEquals(R.mipmap.tx_mr, drawableRes(p, R.id.iv_head));
        assertTrue(visible(p, R.id.ll_login_area));
        assertFalse(visible(p, R.id.tv_logout));
        // While logged out, the head info opens nothing, and login without the ticked agreement
        // only toasts.
        click(p, R.id.fl_head_info);
        assertNull(shadowOf(p).getNextStartedActivity());
        click(p, R.id.tv_login);
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        assertNull(shadowOf(p).getNextStartedActivity());

        wxLogin(p);
        String userid = sp().getUserid();
        // The nickname is "玩家" followed by the stored user id.
        assertEquals("玩家" + userid, text(p, R.id.tv_nickname));
        assertEquals("畅玩数字 解锁超能力", text(p, R.id.tv_login_des));
        assertEquals("暂未开通会员", text(p, R.id.tv_vip_info));
        assertFalse(visible(p, R.id.ll_login_area));
        assertTrue(visible(p, R.id.tv_logout));
        // The head turns into a BitmapDrawable once the avatar image has loaded.
        waitFor(() -> ((ImageView) p.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);

        // Logout is local: the head goes back to the default, the login flag is cleared and the
        // user id is kept.
        click(p, R.id.tv_logout);
        assertEquals("未登录", text(p, R.id.tv_nickname));
        assertEquals(R.mipmap.tx_mr, drawableRes(p, R.id.iv_head));
        assertTrue(visible(p, R.id.ll_login_area));
        assertFalse(sp().getIsWxLogin());
        assertEquals(userid, sp().getUserid());

        // My results opens MyResultActivity while logged out.
        click(p, R.id.ll_my_result);
        assertEquals(MyResultActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalPageShowsVipExpiryAfterPurchase() {
        IndexActivity index = launchAndAccept();
        PersonalInfoActivity p = openPersonal(index);
        wxLogin(p);
        click(p, R.id.fl_vip_info);
        CzVipActivity vip = (CzVipActivity) followStart(p);
        // The buy button gets its click listener only later, so the test waits for it before
        // clicking.
        waitFor(() -> vip.findViewById(R.id.ll_lijikaitong).hasOnClickListeners());
        click(vip, R.id.ll_lijikaitong);
        // Once the pay activity is started, the server marks the last order paid without that page
        // answering.
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        // WeChat pay (stand-in: unpaid) is left unanswered; the server is told the order is paid
        assertTrue(shadowOf(vip).getNextStartedActivity().getComponent().getClassName().endsWith("WXPayEntryActivity"));
        assertTrue(server.markPaid(server.lastOrderId()));
        vip.finish();
        p.finish();

        // A freshly opened personal page shows the expiry text, the VIP head icon and a stored VIP
        // flag.
        pauseClicks();
        PersonalInfoActivity again = openPersonal(index);
        waitFor(() -> text(again, R.id.tv_vip_info).startsWith("到期时间: 20"));
        assertEquals(R.mipmap.v2, drawableRes(again, R.id.iv_head_vip_icon));
        assertTrue(sp().getIsVip());
    }

    @Test
    public void accountCancellationLogsOutAndNextStartRegistersNewGuest() {
        IndexActivity index = launchAndAccept();
        PersonalInfoActivity p = openPersonal(index);
        wxLogin(p);
        String userid = sp().getUserid();
        click(p, R.id.fl_head_info);
        // The request intent is kept so the account page's result can be handed back later.
        Intent toAccount = shadowOf(p).peekNextStartedActivityForResult().intent;
        AccountActivity account = (AccountActivity) followStart(p);
        waitFor(() -> text(account, R.id.tv_userid).equals(userid));
        assertEquals("玩家" + userid, ((EditText) account.findViewById(R.id.et_nickname)).getText().toString());
        waitFor(() -> ((ImageView) account.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);

        // 取消: nothing is cancelled
        click(account, R.id.ll_zhuxiao);
        // The second dialog button closes the cancellation page with no request to the
        // cancellation endpoint, and handing back its result leaves the account page open.
        Intent toZhuXiao = shadowOf(account).peekNextStartedActivityForResult().intent;
        Activity zhuxiao = followStart(account);
        click(ShadowDialog.getLatestDialog(), R.id.tv_btn2);
        assertTrue(zhuxiao.isFinishing());
        returnResult(account, toZhuXiao, zhuxiao);
        assertFalse(account.isFinishing());
        assertTrue(server.received("/webservice/account/ZhuXiao.ashx").isEmpty());

        pauseClicks();
        click(account, R.id.ll_zhuxiao);
        Activity zhuxiao2 = followStart(account);
        Dialog ask = ShadowDialog.getLatestDialog();
        // This time the dialog titled "注销账号" is confirmed with its first button.
        assertEquals("注销账号", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        click(ask, R.id.tv_btn1);
        // Success clears the stored user id; handing back the result finishes the account page,
        // and the personal page then shows the logged-out state.
        waitFor(zhuxiao2::isFinishing);
        assertEquals("注销成功", lastToast());
        assertEquals("", sp().getUserid());
        returnResult(account, toZhuXiao, zhuxiao2);
        assertTrue(account.isFinishing());
        returnResult(p, toAccount, account);
        assertEquals("未登录", text(p, R.id.tv_nickname));
        assertFalse(sp().getIsWxLogin());

        // A new launch sends a second registration request and stores a user id different from the
        // cancelled one.
        p.finish();
        index.finish();
        launch();
        waitFor(() -> server.received("/webservice/base/UserReg.ashx").size() == 2 && !sp().getUserid().isEmpty());
        assertFalse(userid.equals(sp().getUserid()));
    }

    @Test
    public void accountPageClosesForGuestWithoutWeChatInfo() {
        launchAndAccept();
        // Started directly for a guest without WeChat info, the account page still requests user
        // info, then finishes with the user id text left empty.
        Activity account = start(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        waitFor(account::isFinishing);
        assertFalse(server.received("/webservice/account/UserInfo.ashx").isEmpty());
        assertEquals("", text(account, R.id.tv_userid));
    }

    @Test
    public void aboutUsChecksVersionByHand() {
        PersonalInfoActivity p = openPersonal(launchAndAccept());
        click(p, R.id.ll_gywm);
        AboutUsActivity about = (AboutUsActivity) followStart(p);
        assertEquals("V1.2.0", text(about, R.id.tv_app_version));
        assertTrue(text(about, R.id.tv_beian).startsWith("华容道游戏工作室（版权所有）"));

        // The first check toasts that the version is current; after the server reports 1.3.0, the
        // next check shows an update dialog whose release notes name it, and the close icon
        // dismisses it.
        click(about, R.id.fl_check_version);
        waitFor(() -> "当前已是最新版本".equals(lastToast()));
        server.setVersion("1.3.0", "1");
        pauseClicks();
        click(about, R.id.fl_check_version);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_verison_startupdate) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.tv_verison_check_releasenotes)).getText()
                .toString().contains("1.3.0"));
        click(update, R.id.iv_version_not);
        assertFalse(update.isShowing());
    }

    @Test
    public void aboutUsOpensCustomerServiceInWeChatAndFilingInBrowser() {
        PersonalInfoActivity p = openPersonal(launchAndAccept());
        click(p, R.id.ll_gywm);
        AboutUsActivity about = (AboutUsActivity) followStart(p);
        // Without WeChat installed, customer service only toasts and starts nothing.
        click(about, R.id.fl_kefu);
        assertEquals("您的设备未安装微信客户端", lastToast());
        assertNull(shadowOf(about).getNextStartedActivity());

        installWeChat();
        int toasts = ShadowToast.shownToastCount();
        pauseClicks();
        click(about, R.id.fl_kefu);
        // With WeChat installed, a view intent aimed at WeChat's package opens the
        // customer-service link and no toast is shown.
        Intent chat = shadowOf(about).getNextStartedActivity();
        assertEquals("com.tencent.mm", chat.getPackage());
        assertEquals("https://work.weixin.qq.com/kfid/YOUR_KFID", chat.getDataString());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The filing line opens the filing site with ACTION_VIEW.
        click(about, R.id.tv_beian);
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/", browser.getDataString());
    }

    @Test
    public void feedbackRejectsEmptyTextAndSubmitsToServer() {
        PersonalInfoActivity p = openPersonal(launchAndAccept());
        click(p, R.id.ll_yjfk);
        FanKuiActivity fankui = (FanKuiActivity) followStart(p);
        EditText edit = fankui.findViewById(R.id.et_fankui);
        // The counter shows three for three spaces, yet submitting is refused as empty: a toast,
        // no request and the page stays open.
        edit.setText("   ");
        assertEquals("3", text(fankui, R.id.tv_text_length));
        click(fankui, R.id.tv_upload);
        assertEquals("意见和建议不能为空", lastToast());
        assertTrue(server.received("/miniapp/com/feedback.ashx").isEmpty());
        assertFalse(fankui.isFinishing());

        // 16 characters: four, a space, five for "10x10", a space, "&", a space and three. The
        // server receives the text exactly as typed, "&" included.
        edit.setText("希望增加 10x10 & 排行榜");
        assertEquals("16", text(fankui, R.id.tv_text_length));
        pauseClicks();
        click(fankui, R.id.tv_upload);
        waitFor(fankui::isFinishing);
        assertEquals("提交成功", lastToast());
        assertEquals("[希望增加 10x10 & 排行榜]", server.feedback().toString());
    }

    @Test
    public void shareCopiesConfigShareText() {
        // The share text comes from the server config.
        server.shareText = "一起来玩数字华容道";
        PersonalInfoActivity p = openPersonal(launchAndAccept());
        click(p, R.id.iv_share);
        ActivityShare share = (ActivityShare) followStart(p);
        idle(400);
        // Copying puts the share text on the clipboard and shows the success note.
        click(share, R.id.ll_copy);
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一起来玩数字华容道", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(visible(share, R.id.ll_success_des));
        // After 2600 ms the note is INVISIBLE rather than GONE, and the close icon finishes the
        // page.
        idle(2600);
        assertEquals(View.INVISIBLE, share.findViewById(R.id.ll_success_des).getVisibility());
        click(share, R.id.iv_close);
        assertTrue(share.isFinishing());
    }
}
