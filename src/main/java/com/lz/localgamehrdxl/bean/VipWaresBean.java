/*
 * Read-only list of VIP products. Each ItemsBean carries URL-encoded display text plus a plain
 * waresid that is passed on when an order is created.
 */
package com.lz.localgamehrdxl.bean;

import java.util.List;

/**
 * 会员商品列表（vip.ashx getVipWares）。
 */
public class VipWaresBean {

    private int status;

    /**
     * Null when the reply has no items key, so callers check before looping.
     */
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 会员商品。canbuy "1" 可购买；tag、waresname、nprice、oprice、buymsg 为 URL 编码；
     * waresid 用于创建订单。
     */
    public static class ItemsBean {

        /**
         * Kept as a string, so an absent value is null rather than false and fails a "1"
         * comparison.
         */
        private String canbuy;

        private String tag;

        private String waresname;

        private String nprice;

        private String oprice;

        private String buymsg;

        private String waresid;

        public String getCanbuy() {
            return canbuy;
        }

        public String getTag() {
            return tag;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getBuymsg() {
            return buymsg;
        }

        public String getWaresid() {
            return waresid;
        }
    }
}
