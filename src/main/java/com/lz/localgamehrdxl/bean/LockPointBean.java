package com.lz.localgamehrdxl.bean;

/**
 * 锁定点，来自启动配置的 locked_points。
 * scene 为场景（如 "sk"、"sz_3"），locktype "1" 看激励视频解锁，"2" 仅 VIP 解锁；
 * unlock 由 LockUtil 在本地计算。
 */
public class LockPointBean {

    private String scene;

    private String locktype;

    private boolean unlock;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
