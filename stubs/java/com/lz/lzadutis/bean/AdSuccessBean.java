// Stand-in for the maker's ad library com.lz.lzadutis (not served): result of a played ad.
package com.lz.lzadutis.bean;

public class AdSuccessBean {

    private String codeid;
    private String type;
    private int clickCnt;

    public AdSuccessBean(String codeid, String type, int clickCnt) {
        this.codeid = codeid;
        this.type = type;
        this.clickCnt = clickCnt;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
