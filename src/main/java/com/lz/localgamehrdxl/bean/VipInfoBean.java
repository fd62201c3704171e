/*
 * Read-only VIP reply. isvip is a string flag compared with "1", and expire_date is kept as raw
 * text without parsing.
 */
package com.lz.localgamehrdxl.bean;

/**
 * 会员信息（vip.ashx getUserVipInfo），isvip 为 "1" 时是会员。
 */
public class VipInfoBean {

    private int status;

    private String isvip;

    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
