/*
 * Holds the app wall's settings as a mutable bean whose setters return the same object for
 * chaining; AppWallManager reads it at init and on later calls.
 */
package com.prisario.appwall;

/**
 * 运营web拉取参数类
 *
 */
public class AppWallParams {

    //不弹出任何东西
    public static final int TARGET_NONE = 0;

    //弹出一个dialog
    public static final int TARGET_DIALOG = 1;


    //是否自动跳转(主要用于横幅,列表)
    private boolean autoSkip = false;
    //间隔更新周期(毫秒)
    private long updateInterval = 6 * 24 * 3600 * 1000L;
    //小范围数据拉取的间隔时间(毫秒)
    private long subUpdateInterval = 10 * 3600L * 1000L;
    //跳转目标
    private int target;
    //是否允许日志输出
    private boolean isLogEnabled;
    //需要在列表展示的次数
    private int showCount = 6;

    //每个dialog显示的最大次数
    private int displayDialogMaxCount = 5;

    public boolean isAutoSkip() {
        return autoSkip;
    }

    public AppWallParams setAutoSkip(boolean autoSkip) {
        this.autoSkip = autoSkip;
        return this;
    }

    /**
     * Defaults to 6 × 24 × 3600 × 1000 = 518,400,000 ms. AppWallManager passes it to DataSource
     * only at init, so later changes do not reach the DataSource.
     */
    public long getUpdateInterval() {
        return updateInterval;
    }

    public AppWallParams setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
        return this;
    }

    /**
     * Defaults to 0, which is TARGET_NONE. Only TARGET_DIALOG changes what skipGiftActivity does;
     * any other value opens the list screen.
     */
    public int getTarget() {
        return target;
    }

    public AppWallParams setTarget(int target) {
        this.target = target;
        return this;
    }

    public boolean isLogEnabled() {
        return isLogEnabled;
    }

    public AppWallParams setLogEnabled(boolean logEnabled) {
        isLogEnabled = logEnabled;
        return this;
    }

    /**
     * Defaults to 10 × 3600 × 1000 = 36,000,000 ms and is read on every reloadGiftsIfTimeAllowed
     * call.
     */
    public long getSubUpdateInterval() {
        return subUpdateInterval;
    }

    public AppWallParams setSubUpdateInterval(long subUpdateInterval) {
        this.subUpdateInterval = subUpdateInterval;
        return this;
    }

    /**
     * Defaults to 6; used only when the deprecated first-show model is created.
     */
    public int getShowCount() {
        return showCount;
    }

    public AppWallParams setShowCount(int showCount) {
        this.showCount = showCount;
        return this;
    }

    /**
     * Defaults to 5; passed to findDisplayGift on every dialog check and show.
     */
    public int getDisplayDialogMaxCount() {
        return displayDialogMaxCount;
    }

    public AppWallParams setDisplayDialogMaxCount(int maxCount) {
        this.displayDialogMaxCount = maxCount;
        return this;
    }

}
