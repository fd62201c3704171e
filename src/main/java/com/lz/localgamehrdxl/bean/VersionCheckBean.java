/*
 * Read-only version-check reply whose flags are strings. Callers compare forceupdate and dloadtype
 * against "1" or "2" as text, and decode note and url before showing or opening them.
 */
package com.lz.localgamehrdxl.bean;

/**
 * 版本检查（VersionCheck.ashx）。
 * forceupdate "1" 可选更新，"2" 强制更新；note 与 url 为 URL 编码；dloadtype "1" 用浏览器下载。
 */
public class VersionCheckBean {

    private int status;

    private String versionname;

    private String forceupdate;

    private String note;

    private String url;

    private String dloadtype;

    public int getStatus() {
        return status;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getDloadtype() {
        return dloadtype;
    }
}
