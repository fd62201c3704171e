/*
 * Read-only reply to creating a payment order. The nested OrderDataBean holds the parameters for a
 * pay request, three of them URL-encoded and decoded before use, while orderid is kept for the
 * later order lookup.
 */
package com.lz.localgamehrdxl.bean;

/**
 * 微信支付下单（createOrder.ashx）的返回。
 */
public class WxPayCreateOrderBean {

    private int status;

    /**
     * Null when the reply has no orderData, so callers check it before reading payment fields.
     */
    private OrderDataBean orderData;

    public int getStatus() {
        return status;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    /**
     * 调起微信支付的参数，prepayid、packagevalue、sign 为 URL 编码；orderid 用于查询订单。
     */
    public static class OrderDataBean {

        private String appid;

        private String partnerid;

        private String prepayid;

        private String packagevalue;

        private String noncestr;

        /**
         * Kept as the String received, with no conversion to a number.
         */
        private String timestamp;

        private String sign;

        private String orderid;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
