/*
 * Read-only holder for the startup configuration reply. Field names match the JSON keys, and only
 * getters exist, so values come only from parsing. When Gson parses it, an absent key leaves the
 * Java default: null for strings and lists, 0 for numbers.
 */
package com.lz.localgamehrdxl.bean;

import java.util.List;

/**
 * 启动配置（appConfig.ashx）。
 * *_plat_cfg 为 URL 编码的广告平台配置 JSON 数组，*_codeid 为广告位 id，
 * force_active "1" 显示激活，show_pay_confirm "1" 支付前需勾选会员协议，share_text 为 URL 编码，
 * kp_cd_sec 为热启动开屏的间隔秒数。
 */
public class StartAppConfigBean {

    /**
     * Reply status as a plain int.
     */
    private int status;

    /**
     * Each of these four holds one URL-encoded JSON array for the ad kind in its prefix, so it
     * must be decoded before parsing.
     */
    private String aw_plat_cfg;

    private String kp_plat_cfg;

    private String qp_plat_cfg;

    private String cp_plat_cfg;

    /**
     * The csj_ and gdt_ groups each give one code id per ad kind. Only csj_xxl_codeid has no gdt_
     * counterpart.
     */
    private String csj_aw_codeid;

    private String csj_kp_codeid;

    private String csj_qp_codeid;

    private String csj_cp_codeid;

    private String gdt_aw_codeid;

    private String gdt_kp_codeid;

    private String gdt_qp_codeid;

    private String gdt_cp_codeid;

    private String csj_xxl_codeid;

    /**
     * Flag strings like this one are compared with "1" as text, so null and any other value both
     * mean off.
     */
    private String force_active;

    private String show_pay_confirm;

    private String share_text;

    /**
     * Either list stays null when its key is absent, so callers must check before iterating.
     */
    private List<TjPointBean> tj_points;

    private List<LockPointBean> locked_points;

    /**
     * Whole seconds held as a long, for example 300 for a five-minute gap.
     */
    private long kp_cd_sec;

    public int getStatus() {
        return status;
    }

    public String getAw_plat_cfg() {
        return aw_plat_cfg;
    }

    public String getKp_plat_cfg() {
        return kp_plat_cfg;
    }

    public String getQp_plat_cfg() {
        return qp_plat_cfg;
    }

    public String getCp_plat_cfg() {
        return cp_plat_cfg;
    }

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public String getCsj_qp_codeid() {
        return csj_qp_codeid;
    }

    public String getCsj_cp_codeid() {
        return csj_cp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public String getGdt_qp_codeid() {
        return gdt_qp_codeid;
    }

    public String getGdt_cp_codeid() {
        return gdt_cp_codeid;
    }

    public String getCsj_xxl_codeid() {
        return csj_xxl_codeid;
    }

    public List<TjPointBean> getTj_points() {
        return tj_points;
    }

    public List<LockPointBean> getLocked_points() {
        return locked_points;
    }

    public String getForce_active() {
        return force_active;
    }

    public String getShow_pay_confirm() {
        return show_pay_confirm;
    }

    public String getShare_text() {
        return share_text;
    }

    public long getKp_cd_sec() {
        return kp_cd_sec;
    }
}
