/*
 * Read-only user-info reply. The three text fields are URL-encoded and must be decoded before
 * display, while status stays a plain int.
 */
package com.lz.localgamehrdxl.bean;

/**
 * 用户信息（UserInfo.ashx），headurl、nickname、bindwx 均为 URL 编码。
 */
public class UserInfoBean {

    private int status;

    private String headurl;

    private String nickname;

    private String bindwx;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBindwx() {
        return bindwx;
    }
}
