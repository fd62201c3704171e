// Stand-in for the maker's ad library com.lz.lzadutis (not served): a failed ad; -1 means no toast.
package com.lz.lzadutis.bean;

public class AdErrorBean {

    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
