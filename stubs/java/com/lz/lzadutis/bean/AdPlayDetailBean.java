// Stand-in for the maker's ad library com.lz.lzadutis (not served): one entry of the stored ad plan
// (Gson JSON list in LzAdAndOcpcSharedPreferencesUtil.getAdShowConfig()).
package com.lz.lzadutis.bean;

public class AdPlayDetailBean {

    /** jl, kp, qp or cp */
    private String type;
    /** plat_csj, plat_gdt, plat_lz; null for an unknown plat */
    private String plat;
    private int targetPlayCount;
    private int hasPlayCount;
    private int oritation;

    public AdPlayDetailBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public int getTargetPlayCount() {
        return targetPlayCount;
    }

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public int getHasPlayCount() {
        return hasPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }
}
