package com.lz.localgamehrdxl.bean;

import java.util.List;

/**
 * 古诗对象，来自 assets 的 gushi_5y.txt / gushi_7y.txt。
 * content 为诗的四句，每句字数相同，末尾带一个标点。
 */
public class GuShiBean {

    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
