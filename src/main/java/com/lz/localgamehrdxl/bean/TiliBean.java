/*
 * Stamina settings for one scene, read by field name from the JSON items. Every number arrives as
 * a String, so callers must parse it and handle empty or non-numeric text.
 */
package com.lz.localgamehrdxl.bean;

/**
 * 体力配置，来自 sceneConfig.ashx 的 items。
 * 数值以字符串给出：tl_num 每日体力，tl_num_zs 赠送体力，tl_reset_day 多少天体力恢复。
 */
public class TiliBean {

    private String scene;

    private String parent_scene;

    private String tl_num;

    private String tl_num_zs;

    private String tl_reset_day;

    public String getScene() {
        return scene;
    }

    public String getParent_scene() {
        return parent_scene;
    }

    public String getTl_num() {
        return tl_num;
    }

    public String getTl_num_zs() {
        return tl_num_zs;
    }

    public String getTl_reset_day() {
        return tl_reset_day;
    }
}
