/*
 * Read-only reply holder. WXEntryActivity stores the token from it only when getStatus is 0, and
 * stores the userid only if it is non-empty.
 */
package com.lz.localgamehrdxl.bean;

/**
 * 注册、自动登录和微信登录的返回，status 为 0 时成功。
 */
public class UserAccountBean {

    private int status;

    private String userid;

    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
