/*
 * Shows up to three VIP membership offers loaded from the server, lets the user pick one and
 * starts a WeChat Pay payment for it. initView sizes the layout, fetches the offers and, for
 * logged-in users, the current VIP status. getVipWares fills the cards through setWaresData, which
 * preselects the first buyable offer. All taps go through onPageViewClick, which keeps
 * mFrameCurrentSelect and mIntSelectIndex in step. The purchase tap checks the client, the
 * selection, login, buyability and, when mStringShow_pay_confirm is "1", agreement consent before
 * createOrder posts the order and hands the signed request to the SDK.
 */
package com.lz.localgamehrdxl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.bean.UserAccountBean;
import com.lz.localgamehrdxl.bean.VipInfoBean;
import com.lz.localgamehrdxl.bean.VipWaresBean;
import com.lz.localgamehrdxl.bean.WxPayCreateOrderBean;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.interfac.IOnBtnClick;
import com.lz.localgamehrdxl.interfac.IOnPaySuccess;
import com.lz.localgamehrdxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.ClickUtil;
import com.lz.localgamehrdxl.utils.FloatShowUtil;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.RequestFailStausUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;
import com.lz.lzadutis.utils.ApkFile;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入时获取在售的商品, 获取商品后会默认选择第一个可购买的商品
 * 需要确认时, 先让用户勾选同意会员协议, 然后才选择支付
 */
public class CzVipActivity extends BaseActivity {
    /**
     * The three offer cards. Card 1, 2 and 3 show list positions 0, 1 and 2, so a card's position
     * is also its index into mListWares.
     */
    private FrameLayout mFrameCz1, mFrameCz2, mFrameCz3;
    private TextView mTextDesCz1, mTextNameCz1, mTextPriceFuhaoCz1, mTextPriceCz1, mTextOldPriceCz1;
    private TextView mTextDesCz2, mTextNameCz2, mTextPriceFuhaoCz2, mTextPriceCz2, mTextOldPriceCz2;
    private TextView mTextDesCz3, mTextNameCz3, mTextPriceFuhaoCz3, mTextPriceCz3, mTextOldPriceCz3;
    /**
     * Separators around the cards; getVipWares hides separators 2 and 3 when fewer than three
     * cards are shown.
     */
    private View mViewCzJianGe1, mViewCzJianGe2, mViewCzJianGe3, mViewCzJianGe4;
    private LinearLayout mLinearPriceCz1, mLinearPriceCz2, mLinearPriceCz3;
    private TextView mTextVipInfo;
    private LinearLayout mLinearStartCz;
    //--------------------------------
    //是否需要勾选vip规则选项, "1" 需要用户勾选
    private String mStringShow_pay_confirm;
    //vip规则选项
    private LinearLayout mLinearNotConfirm, mLinearNeedConfirmArea;
    //vip规则勾选框
    private ImageView mImageCheckBox;
    /**
     * Round background drawn under the check image; it is an outlined oval when unchecked and a
     * filled, slightly larger oval when checked.
     */
    private View mViewCheckBoxBg;
    //checkbox背景选中和未选中时的大小
    private int mIntCheckBoxBgSelectSize;
    private int mIntCheckBoxBgUnSelectSize;
    /**
     * Whether the user has ticked the agreement box; the purchase flow reads it only when
     * mStringShow_pay_confirm is "1".
     */
    private boolean mBooleanHasSelectCheckBox;
    //frame选择, 默认第一个
    private FrameLayout mFrameCurrentSelect;
    /**
     * Index into mListWares of the selected card; it stays -1 until the offers load, and every
     * code path that changes mFrameCurrentSelect also sets this value.
     */
    private int mIntSelectIndex = -1;
    //屏幕宽度
    private int mIntScreenWidth;
    //浮动页面容器
    private FrameLayout mFrameFloat;
    //商品列表
    private List<VipWaresBean.ItemsBean> mListWares;
    /**
     * Bound to the main looper; it holds only the delayed reset of isCreateOrder, and finish
     * clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //防止快速创建订单
    private boolean isCreateOrder;

    /**
     * Inflates the page and hands all view setup and the initial requests to initView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        initView();
    }


    /**
     * Scales every fixed dimension through scaleSize, wires the click listener, fills in the
     * agreement area for the confirm flag, and starts the offers request plus, when logged in, the
     * VIP status request.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        View view_top_bg = findViewById(R.id.view_top_bg);
        // The top background is 240 scaled units tall; the title row below is padded by the status
        // bar height because the status bar is made translucent above.
        LayoutParamsUtil.setFrameLayoutParams(view_top_bg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(240), null);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        FrameLayout flTitle = findViewById(R.id.fl_title);
        flTitle.setPadding(0, statusBarHeight, 0, 0);
        FrameLayout titleContent = findViewById(R.id.fl_title_content);
        LayoutParamsUtil.setFrameLayoutParams(titleContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(50), null);
        ImageView ivBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(ivBack, scaleSize(49.5f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        ivBack.setPadding(scaleSize(20), scaleSize(17), scaleSize(20), scaleSize(17));
        ivBack.setOnClickListener(mClickListener);

        LinearLayout llKeFu = findViewById(R.id.ll_kefu);
        llKeFu.setPadding(scaleSize(15), 0, scaleSize(15), 0);
        llKeFu.setOnClickListener(mClickListener);
        ImageView ivKefu = findViewById(R.id.iv_kefu);
        LayoutParamsUtil.setLinearLayoutParams(ivKefu, scaleSize(17.5f), scaleSize(18), new int[]{0, 0, scaleSize(6), 0});

        FrameLayout fl_content = findViewById(R.id.fl_content);
        // On tablets the content column is fixed at 375 scaled units wide; both branches push it
        // down by the status bar height plus the 50-unit title height set on fl_title_content.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(fl_content, scaleSize(375), LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, statusBarHeight + scaleSize(50), 0, 0});
        } else {
            LayoutParamsUtil.setFrameLayoutParams(fl_content, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, statusBarHeight + scaleSize(50), 0, 0});
        }

        FrameLayout fl_top_vip_info = findViewById(R.id.fl_top_vip_info);
        LayoutParamsUtil.setLinearLayoutParams(fl_top_vip_info, scaleSize(375), scaleSize(144), null);
        LinearLayout ll_top_vip_info = findViewById(R.id.ll_top_vip_info);
        LayoutParamsUtil.setFrameLayoutParams(ll_top_vip_info, scaleSize(129), scaleSize(20), new int[]{0, scaleSize(99), 0, 0});
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        ImageView ivTopZs = findViewById(R.id.iv_top_zs);
        LayoutParamsUtil.setLinearLayoutParams(ivTopZs, scaleSize(16.5f), scaleSize(13.5f), new int[]{0, 0, scaleSize(3), 0});

        ImageView ivTopMid = findViewById(R.id.iv_top_mid);
        LayoutParamsUtil.setLinearLayoutParams(ivTopMid, scaleSize(343), scaleSize(85), new int[]{0, scaleSize(40), 0, 0});

        LinearLayout ll_three_wares = findViewById(R.id.ll_three_wares);
        LayoutParamsUtil.setLinearLayoutParams(ll_three_wares, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(123), new int[]{0, scaleSize(50), 0, 0});
        mFrameCz1 = findViewById(R.id.fl_cz1);
        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceFuhaoCz1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);

        mFrameCz2 = findViewById(R.id.fl_cz2);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceFuhaoCz2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);
        mTextPriceFuhaoCz3 = findViewById(R.id.tv_prive_fuhao_cz3);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);
        //加入删除线
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);
        // All three cards start hidden and empty, so a card appears only once setWaresData
        // receives an offer for it.
        setPriceParams(mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
        setPriceParams(mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceCz2, mTextOldPriceCz2);
        setPriceParams(mFrameCz3, mTextDesCz3, mTextNameCz3, mLinearPriceCz3, mTextPriceCz3, mTextOldPriceCz3);
        mLinearStartCz = findViewById(R.id.ll_lijikaitong);
        LayoutParamsUtil.setLinearLayoutParams(mLinearStartCz, scaleSize(240), scaleSize(46), new int[]{0, scaleSize(50), 0, 0});
        // A corner radius of 23 is half the button's 46-unit height, which gives the purchase
        // button fully rounded ends.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#d77668"));
        drawable.setCornerRadius(scaleSize(23));
        mLinearStartCz.setBackground(drawable);
        mFrameFloat = findViewById(R.id.fl_float);
        // The offers request starts here, before the agreement views below are set up; the
        // purchase button only gets its click listener when this request succeeds.
        getVipWares();
        //vip条款不需要, 直接放那条提示
        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        TextView tvNotConfirmDes = findViewById(R.id.tv_not_confirm_des);
        LayoutParamsUtil.setLinearLayoutParams(tvNotConfirmDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(20), 0, 0});
        LinearLayout llNotConfirmYSXY = findViewById(R.id.ll_not_confirm_ys_xy);
        LayoutParamsUtil.setLinearLayoutParams(llNotConfirmYSXY, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(22), new int[]{0, scaleSize(5), 0, scaleSize(18)});
        // --------------------底部需要一个隐私条款, 并有方框选择区----------------------------
        TextView HuiYuanDes = findViewById(R.id.tv_huiyuanxieyi);
        TextView YongHuDes = findViewById(R.id.tv_yonghuxieyi);
        HuiYuanDes.setOnClickListener(mClickListener);
        YongHuDes.setOnClickListener(mClickListener);
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        LayoutParamsUtil.setFrameLayoutParams(mLinearNeedConfirmArea, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(10), 0, scaleSize(15)});
        FrameLayout mFrameCheckBox = findViewById(R.id.fl_check_box);
        LayoutParamsUtil.setLinearLayoutParams(mFrameCheckBox, scaleSize(34), scaleSize(34), null);
        mImageCheckBox = findViewById(R.id.iv_check_box);
        LayoutParamsUtil.setFrameLayoutParams(mImageCheckBox, scaleSize(16), scaleSize(16), null);
        mViewCheckBoxBg = findViewById(R.id.view_check_box_bg);
        // The checkbox starts unchecked, with no image and an outlined oval at the smaller size.
        // The same drawing is repeated in the checkbox toggle and in the agreement float callback,
        // so change all three together.
        mImageCheckBox.setImageDrawable(null);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.OVAL);
        drawable1.setStroke(scaleSize(1), Color.parseColor("#258da4"));
        mViewCheckBoxBg.setBackground(drawable1);
        // 14 scaled units when unchecked and 16 when checked; the checked size matches the 16-unit
        // check image so the filled oval sits behind it exactly.
        mIntCheckBoxBgUnSelectSize = scaleSize(14);
        mIntCheckBoxBgSelectSize = scaleSize(16);
        LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgUnSelectSize, null);

        TextView huiyuanConfirmDes = findViewById(R.id.tv_huiyuanxieyi_confirm);
        huiyuanConfirmDes.setOnClickListener(mClickListener);
        mBooleanHasSelectCheckBox = false;
        mFrameCheckBox.setOnClickListener(mClickListener);
        // ---------------------------------------------------------------
        //隐私条款显示
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            mStringShow_pay_confirm = ((IndexActivity) activity).getmStringShow_pay_confirm();
        }
        if (TextUtils.equals("1", mStringShow_pay_confirm)) {
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }
        ScrollView mScroll = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(mScroll);
        // Only a logged-in user's status is queried; everyone else sees the not-a-member text
        // straight away.
        if (SharedPreferencesUtil.getInstance(CzVipActivity.this).getIsWxLogin()) {
            getUserVipData();
        } else {
            mTextVipInfo.setText("暂未开通会员");
        }
    }


    /**
     * 获取用户会员数据
     */
    private void getUserVipData() {
        // Posts the getUserVipInfo action and shows either the expiry date or the not-a-member
        // text. It also stores the VIP flag in SharedPreferences.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.vipgame.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty response leaves the label and the stored flag unchanged.
                if (TextUtils.isEmpty(result)) return;
                VipInfoBean infoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 means success; any other status is passed whole to
                // RequestFailStausUtil.
                if (infoBean.getStatus() == 0) {
                    String isvip = infoBean.getIsvip();
                    // The stored flag is overwritten in both cases, so an account that is no
                    // longer VIP is recorded as false.
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));
                    if ("1".equals(isvip)) {
                        //是vip
                        String expire_date = infoBean.getExpire_date();
                        mTextVipInfo.setText("到期: " + expire_date);
                    } else {
                        //不是vip
                        mTextVipInfo.setText("暂未开通会员");
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }


            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Resets one card to its pre-load state. The card is GONE, while its tag and price row are
     * INVISIBLE so they keep their space, and fixed scaled sizes and margins are applied.
     */
    private void setPriceParams(FrameLayout frameCz, TextView textDes, TextView textName, LinearLayout linearPrice, TextView textPrice, TextView textOldPrice) {
        frameCz.setVisibility(View.GONE);
        LayoutParamsUtil.setLinearLayoutParams(frameCz, scaleSize(106), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        textDes.setVisibility(View.INVISIBLE);
        // The negative margins let the tag label sit past the card's corner edge instead of inside
        // it.
        LayoutParamsUtil.setFrameLayoutParams(textDes, scaleSize(90), scaleSize(20), new int[]{-scaleSize(3), -scaleSize(10), 0, 0});
        LayoutParamsUtil.setFrameLayoutParams(textName, scaleSize(100), LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(17), 0, 0});
        linearPrice.setVisibility(View.INVISIBLE);
        LayoutParamsUtil.setFrameLayoutParams(linearPrice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(48), 0, 0});
        textPrice.setMaxWidth(scaleSize(70));
        LayoutParamsUtil.setFrameLayoutParams(textOldPrice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(90), 0, 0});
    }

    /**
     * Posts the getVipWares action, keeps the returned list in mListWares and fills one card per
     * item in list order.
     */
    private void getVipWares() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getVipWares");

        HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.vipgame.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                VipWaresBean waresBean = mGson.fromJson(result, VipWaresBean.class);
                if (waresBean == null) return;
                if (waresBean.getStatus() == 0) {
                    //成功
                    mListWares = waresBean.getItems();
                    // A missing or empty list returns early, leaving every card hidden and the
                    // purchase button without a listener.
                    if (mListWares == null || mListWares.size() <= 0) return;
                    // With one or two items the unused cards and the separators after them are
                    // hidden; with three or more only the first three items are shown.
                    if (mListWares.size() == 1) {
                        //1个
                        mFrameCz2.setVisibility(View.GONE);
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe2.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);
                        setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
                    } else if (mListWares.size() == 2) {
                        //两个
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);
                        setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
                        setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceCz2, mTextOldPriceCz2);
                    } else {
                        //3个
                        setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
                        setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceCz2, mTextOldPriceCz2);
                        setWaresData(mListWares.get(2), mFrameCz3, mTextDesCz3, mTextNameCz3, mLinearPriceCz3, mTextPriceCz3, mTextOldPriceCz3);
                    }
                    // Falls back to card 1 when no shown offer was buyable. For example, with
                    // canbuy "0","0" the first card is still highlighted and mIntSelectIndex is 0,
                    // and the purchase tap later shows that item's buymsg.
                    if (mFrameCurrentSelect == null) {
                        mIntSelectIndex = 0;
                        mFrameCurrentSelect = mFrameCz1;
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(Color.parseColor("#ffffff"));
                        drawable.setCornerRadius(scaleSize(6));
                        drawable.setStroke(scaleSize(3), Color.parseColor("#f18b7d"));
                        mFrameCz1.setBackground(drawable);
                        mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#d77668"));
                        mTextPriceCz1.setTextColor(Color.parseColor("#d77668"));
                    }
                    // The listener is attached only here, so the purchase button does nothing
                    // until an offer list has loaded.
                    mLinearStartCz.setOnClickListener(mClickListener);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }


            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure leaves the cards hidden and the button inactive; the user must
                // reopen the page to retry.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * 获取的商品来设置 UI
     *
     * @param itemsBean     bean
     * @param frameCz       面框
     * @param textDes   描述框
     * @param textName  商品名
     * @param linearPrice 价格布局
     * @param textPrice   价格
     * @param textOldPrice 原价
     */
    private void setWaresData(VipWaresBean.ItemsBean itemsBean, FrameLayout frameCz, TextView textDes, TextView textName, LinearLayout linearPrice, TextView textPrice, TextView textOldPrice) {
        // Binds one offer to one card, chooses the selected or unselected look, and URL-decodes
        // every server text before showing it.
        if (itemsBean == null) {
            frameCz.setVisibility(View.GONE);
            return;
        }
        frameCz.setVisibility(View.VISIBLE);
        GradientDrawable bg_select = new GradientDrawable();
        bg_select.setColor(Color.parseColor("#ffffff"));
        bg_select.setCornerRadius(scaleSize(6));
        bg_select.setStroke(scaleSize(3), Color.parseColor("#f18b7d"));

        GradientDrawable bg_unselect = new GradientDrawable();
        bg_unselect.setColor(Color.parseColor("#eeeeed"));
        bg_unselect.setCornerRadius(scaleSize(6));
        String canbuy = itemsBean.getCanbuy();
        // Only the first buyable card gets selected, because mFrameCurrentSelect is set on the
        // first match and the cards are filled in order 1, 2, 3. For example, canbuy "0","1","1"
        // selects card 2 with index 1, and card 3 stays unselected.
        if (TextUtils.equals("1", canbuy) && mFrameCurrentSelect == null) {
            mFrameCurrentSelect = frameCz;
            frameCz.setBackground(bg_select);

            if (frameCz == mFrameCz1) {
                mIntSelectIndex = 0;
                mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#d77668"));
                mTextPriceCz1.setTextColor(Color.parseColor("#d77668"));
            } else if (frameCz == mFrameCz2) {
                mIntSelectIndex = 1;
                mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#d77668"));
                mTextPriceCz2.setTextColor(Color.parseColor("#d77668"));
            } else if (frameCz == mFrameCz3) {
                mIntSelectIndex = 2;
                mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#d77668"));
                mTextPriceCz3.setTextColor(Color.parseColor("#d77668"));
            }
        } else {
            frameCz.setBackground(bg_unselect);
            if (frameCz == mFrameCz1) {
                mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#1e6ab2"));
                mTextPriceCz1.setTextColor(Color.parseColor("#1e6ab2"));
            } else if (frameCz == mFrameCz2) {
                mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#1e6ab2"));
                mTextPriceCz2.setTextColor(Color.parseColor("#1e6ab2"));
            } else if (frameCz == mFrameCz3) {
                mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#1e6ab2"));
                mTextPriceCz3.setTextColor(Color.parseColor("#1e6ab2"));
            }
        }
        // Cards are clickable whatever their canbuy value; buyability is checked again when
        // purchase is tapped.
        frameCz.setOnClickListener(mClickListener);
        String tag = itemsBean.getTag();
        if (!TextUtils.isEmpty(tag)) {
            textDes.setVisibility(View.VISIBLE);
            // The tag is decoded and then parsed as HTML, and each occurrence of 限时 is wrapped in
            // a font tag to colour it. For example, 限时特惠 becomes <font color=#f2b67b>限时</font>特惠.
            String decodeTag = URLDecoder.decode(tag);
            textDes.setText(Html.fromHtml(decodeTag.contains("限时") ? decodeTag.replace("限时", "<font color=#f2b67b>限时</font>") : decodeTag));
        } else {
            textDes.setVisibility(View.INVISIBLE);
        }
        String waresname = itemsBean.getWaresname();
        if (!TextUtils.isEmpty(waresname)) {
            textName.setText(URLDecoder.decode(waresname));
        } else {
            textName.setText("");
        }
        String nprice = itemsBean.getNprice();
        // With no current price the whole price row, currency sign included, is made invisible but
        // still takes its space.
        if (!TextUtils.isEmpty(nprice)) {
            textPrice.setText(URLDecoder.decode(nprice));
            linearPrice.setVisibility(View.VISIBLE);
        } else {
            linearPrice.setVisibility(View.INVISIBLE);
        }
        String oprice = itemsBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) {
            // The old price gets a currency prefix and the strike-through set in initView. For
            // example, oprice "30" shows as "¥ 30", and an empty oprice shows nothing.
            textOldPrice.setText("¥ " + URLDecoder.decode(oprice));
        } else {
            textOldPrice.setText("");
        }
    }

    /**
     * Converts a size in the page's design units to pixels through ScreenUtils, so all fixed
     * dimensions here scale with the screen.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    /**
     * Drops any pending task on mHandler, including the delayed isCreateOrder reset, so nothing
     * runs after the page has closed.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One shared listener for every clickable view on the page, routed by view id in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Handles every tap by view id. The card branches move the highlight, and the purchase branch
     * walks a chain of checks before any order is created.
     */
    private void onPageViewClick(View v) {
        // Repeated taps that mAntiShake rejects are dropped before any branch runs.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_kefu) {
            //点击客服
            if (!ApkFile.isAPKinstall(CzVipActivity.this, "com.tencent.mm")) {
                ToastUtils.showShortToast(CzVipActivity.this, "您的设备未安装微信客户端");
                return;
            }
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(CzVipActivity.this, clickBean);
        } else if (id == R.id.fl_cz1) {
            //充值vip1
            GradientDrawable bg_select = new GradientDrawable();
            bg_select.setColor(Color.parseColor("#ffffff"));
            bg_select.setCornerRadius(scaleSize(6));
            bg_select.setStroke(scaleSize(3), Color.parseColor("#f18b7d"));

            GradientDrawable bg_unselect = new GradientDrawable();
            bg_unselect.setColor(Color.parseColor("#eeeeed"));
            bg_unselect.setCornerRadius(scaleSize(6));

            // Restores the previous card's unselected background and price colour before
            // highlighting this one, so exactly one card looks selected. The other two card
            // branches follow the same steps with indexes 1 and 2.
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackground(bg_unselect);
                if (mFrameCurrentSelect == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#1e6ab2"));
                } else if (mFrameCurrentSelect == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#1e6ab2"));
                } else if (mFrameCurrentSelect == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#1e6ab2"));
                }
            }
            mFrameCurrentSelect = mFrameCz1;
            mFrameCurrentSelect.setBackground(bg_select);
            mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#d77668"));
            mTextPriceCz1.setTextColor(Color.parseColor("#d77668"));
            // This index must match the card just highlighted, because the purchase branch uses it
            // to pick the item from mListWares.
            mIntSelectIndex = 0;
        } else if (id == R.id.fl_cz2) {
            //充值vip2
            GradientDrawable bg_select = new GradientDrawable();
            bg_select.setColor(Color.parseColor("#ffffff"));
            bg_select.setCornerRadius(scaleSize(6));
            bg_select.setStroke(scaleSize(3), Color.parseColor("#f18b7d"));

            GradientDrawable bg_unselect = new GradientDrawable();
            bg_unselect.setColor(Color.parseColor("#eeeeed"));
            bg_unselect.setCornerRadius(scaleSize(6));

            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackground(bg_unselect);
                if (mFrameCurrentSelect == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#1e6ab2"));
                } else if (mFrameCurrentSelect == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#1e6ab2"));
                } else if (mFrameCurrentSelect == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#1e6ab2"));
                }
            }
            mFrameCurrentSelect = mFrameCz2;
            mFrameCurrentSelect.setBackground(bg_select);
            mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#d77668"));
            mTextPriceCz2.setTextColor(Color.parseColor("#d77668"));
            mIntSelectIndex = 1;
        } else if (id == R.id.fl_cz3) {
            //充值vip3
            GradientDrawable bg_select = new GradientDrawable();
            bg_select.setColor(Color.parseColor("#ffffff"));
            bg_select.setCornerRadius(scaleSize(6));
            bg_select.setStroke(scaleSize(3), Color.parseColor("#f18b7d"));

            GradientDrawable bg_unselect = new GradientDrawable();
            bg_unselect.setColor(Color.parseColor("#eeeeed"));
            bg_unselect.setCornerRadius(scaleSize(6));

            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackground(bg_unselect);
                if (mFrameCurrentSelect == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#1e6ab2"));
                } else if (mFrameCurrentSelect == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#1e6ab2"));
                } else if (mFrameCurrentSelect == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#1e6ab2"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#1e6ab2"));
                }
            }
            mFrameCurrentSelect = mFrameCz3;
            mFrameCurrentSelect.setBackground(bg_select);
            mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#d77668"));
            mTextPriceCz3.setTextColor(Color.parseColor("#d77668"));
            mIntSelectIndex = 2;
        } else if (id == R.id.tv_huiyuanxieyi || id == R.id.tv_huiyuanxieyi_confirm) {
            //点击会员协议
            try {
                ClickBean clickBean1 = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean1.setMethod("WebView");
                jsonObject.put("url", "https://app.vipgame.example//miniapp/com/page/vip_fwxy.aspx");
                clickBean1.setConfig(jsonObject.toString());
                ClickUtil.click(CzVipActivity.this, clickBean1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yonghuxieyi) {
            //用户协议
            try {
                ClickBean clickBean1 = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean1.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean1.setConfig(jsonObject.toString());
                ClickUtil.click(CzVipActivity.this, clickBean1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fl_check_box) {
            //点击checkbox
            if (mBooleanHasSelectCheckBox) {
                mImageCheckBox.setImageDrawable(null);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setStroke(scaleSize(1), Color.parseColor("#258da4"));
                mViewCheckBoxBg.setBackground(drawable);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgUnSelectSize, null);
            } else {
                mImageCheckBox.setImageResource(R.mipmap.g);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(Color.parseColor("#258da4"));
                mViewCheckBoxBg.setBackground(drawable);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgSelectSize, mIntCheckBoxBgSelectSize, null);
            }
            mBooleanHasSelectCheckBox = !mBooleanHasSelectCheckBox;
        } else if (id == R.id.ll_lijikaitong) {
            // Payment goes through the WeChat client, so the flow stops here with a toast when the
            // client is missing.
            if (!ApkFile.isAPKinstall(CzVipActivity.this, "com.tencent.mm")) {
                ToastUtils.showShortToast(CzVipActivity.this, "您的设备未安装微信客户端");
                return;
            }
            // The index must point inside the loaded list. For example, index 1 with two items
            // passes, while index -1 with no offers loaded fails, and that tap does nothing.
            if (mIntSelectIndex >= 0 && mListWares != null && mListWares.size() > 0 && mListWares.size() > mIntSelectIndex) {
                //先判断登录
                if (!SharedPreferencesUtil.getInstance(CzVipActivity.this).getIsWxLogin()) {
                    //未登录?去登录
                    FloatShowUtil.showWxLoginFloat(CzVipActivity.this, mFrameFloat, new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean bindWxBean) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            //获取用户vip信息
                            getUserVipData();
                        }
                    });
                } else {
                    //已登录就发请求
                    VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
                    if (itemsBean == null) return;
                    String canbuy = itemsBean.getCanbuy();
                    //不可被购买
                    if (TextUtils.equals("0", canbuy)) {
                        String buymsg = itemsBean.getBuymsg();
                        if (!TextUtils.isEmpty(buymsg)) {
                            ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                        }
                        return;
                    }
                    // Built once per tap and run in one of three ways: directly, from the
                    // confirmation overlay, or after the agreement overlay re-clicks purchase.
                    Runnable createOrder = new Runnable() {
                        @Override
                        public void run() {
                            // isCreateOrder is set before the request. It is cleared 3 seconds
                            // after any success callback, or straight away on failure, and repeat
                            // runs in between return here without sending.
                            if (isCreateOrder) return;
                            isCreateOrder = true;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("waresid", itemsBean.getWaresid());
                            HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.vipgame.example//miniapp/com/vip/pay/wx/createOrder.ashx", params, "", new HttpUtil.DataCallBack() {
                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    // The reset is scheduled before the early returns below, so
                                    // even an empty or unparsable response unlocks ordering after
                                    // 3 seconds.
                                    if (mHandler != null) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isCreateOrder = false;
                                            }
                                        }, 3000);
                                    }
                                    // Every early return in this callback ends silently; the user
                                    // gets no message.
                                    if (TextUtils.isEmpty(result)) return;
                                    WxPayCreateOrderBean orderBean = mGson.fromJson(result, WxPayCreateOrderBean.class);
                                    if (orderBean == null) return;
                                    if (orderBean.getStatus() == 0) {
                                        //成功
                                        WxPayCreateOrderBean.OrderDataBean orderDataBean = orderBean.getOrderData();
                                        if (orderDataBean == null) return;
                                        String appid = orderDataBean.getAppid();
                                        String partnerid = orderDataBean.getPartnerid();
                                        String prepayid = orderDataBean.getPrepayid();
                                        String packagevalue = orderDataBean.getPackagevalue();
                                        String noncestr = orderDataBean.getNoncestr();
                                        String timestamp = orderDataBean.getTimestamp();
                                        String sign = orderDataBean.getSign();
                                        String orderid = orderDataBean.getOrderid();
                                        // All eight order fields are required; if any is empty the
                                        // SDK is never called.
                                        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid) ||
                                                TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(packagevalue) ||
                                                TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp) ||
                                                TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderid)) return;
                                        // A fresh API object is created and registered with the
                                        // app id the server returned. prepayid, packagevalue and
                                        // sign are URL-decoded, noncestr and timestamp are sent as
                                        // received, and the order id rides along in extData.
                                        IWXAPI api_ = WXAPIFactory.createWXAPI(CzVipActivity.this, appid, false);
                                        api_.registerApp(appid);
                                        PayReq request_ = new PayReq();
                                        request_.appId = appid;
                                        request_.partnerId = partnerid;
                                        request_.prepayId = URLDecoder.decode(prepayid);
                                        request_.packageValue = URLDecoder.decode(packagevalue);
                                        request_.nonceStr = noncestr;
                                        request_.timeStamp = timestamp;
                                        request_.sign = URLDecoder.decode(sign);
                                        request_.extData = orderid;
                                        api_.sendReq(request_);
                                        // This page does not receive the payment result. It
                                        // registers an IOnPaySuccess on the live IndexActivity,
                                        // and if that activity is not found no success handler is
                                        // registered at all.
                                        Activity act = AppManager.getInstance().getActivity(IndexActivity.class);
                                        if (act != null) {
                                            ((IndexActivity) act).setiOnPaySuccess(new IOnPaySuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    // On success the page marks the user VIP locally and
                                                    // returns RESULT_OK with paysuccess set to true, so
                                                    // the caller can react before the page closes.
                                                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                                                    ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                    Intent intent = new Intent();
                                                    intent.putExtra("paysuccess", true);
                                                    setResult(Activity.RESULT_OK, intent);
                                                    finish();
                                                }
                                            });
                                        }
                                    } else {
                                        RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                                    }


                                }

                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    // A transport failure unlocks ordering at once so the user can
                                    // retry without waiting 3 seconds.
                                    isCreateOrder = false;
                                }
                            });

                        }
                    };
                    //是否需要展示提示页
                    if (TextUtils.equals("1", mStringShow_pay_confirm)) {
                        //需要展示
                        //是否勾选了同意条款?
                        if (mBooleanHasSelectCheckBox) {
                            //已经勾选了同意条款
                            String nPrice = itemsBean.getNprice();
                            // Missing price or name values are passed to the overlay as empty
                            // strings instead of null.
                            String price = TextUtils.isEmpty(nPrice) ? "" : URLDecoder.decode(nPrice);
                            String waresName = itemsBean.getWaresname();
                            String name = TextUtils.isEmpty(waresName) ? "" : URLDecoder.decode(waresName);
                            FloatShowUtil.showConfirmPayFloat(CzVipActivity.this, mFrameFloat, price, name, new IOnBtnClick() {
                                @Override
                                public void onClick(Object... objects) {
                                    //点击立即支付
                                    createOrder.run();
                                }
                            });
                        } else {
                            //未勾选同意条款
                            FloatShowUtil.showAgreeVipXieYi(CzVipActivity.this, mFrameFloat, new IOnBtnClick() {
                                @Override
                                public void onClick(Object... objects) {
                                    //同意并支付
                                    mImageCheckBox.setImageResource(R.mipmap.g);
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.OVAL);
                                    drawable.setColor(Color.parseColor("#258da4"));
                                    mViewCheckBoxBg.setBackground(drawable);
                                    LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgSelectSize, mIntCheckBoxBgSelectSize, null);
                                    mBooleanHasSelectCheckBox = true;
                                    mLinearStartCz.performClick();
                                }
                            });
                        }
                    } else {
                        //不需要展示弹出页
                        createOrder.run();
                    }
                }
            }
        }
    }
}
