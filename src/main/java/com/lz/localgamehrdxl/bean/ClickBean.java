package com.lz.localgamehrdxl.bean;

/**
 * 点击事件对象，由 ClickUtil 执行。
 * method 为动作名（WebView、Browser、OpenQQ、czVip 等），config 为 URL 编码的网页配置 JSON，
 * url 供 Browser 使用，qq 供 OpenQQ 使用。
 */
public class ClickBean {

    private String method;

    private String config;

    private String url;

    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQq() {
        return qq;
    }
}
