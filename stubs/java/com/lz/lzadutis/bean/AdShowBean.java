// Stand-in for the maker's ad library com.lz.lzadutis (not served): an ad that was shown.
package com.lz.lzadutis.bean;

public class AdShowBean {

    private String codeid;

    public AdShowBean(String codeid) {
        this.codeid = codeid;
    }

    public String getCodeid() {
        return codeid;
    }
}
