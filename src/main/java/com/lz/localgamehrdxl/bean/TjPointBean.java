package com.lz.localgamehrdxl.bean;

/**
 * 统计点，来自启动配置的 tj_points。
 * tjpath 为 URL 编码的控件路径，tjid 为上报的点击 id。
 */
public class TjPointBean {

    private String tjid;

    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public String getTjpath() {
        return tjpath;
    }
}
