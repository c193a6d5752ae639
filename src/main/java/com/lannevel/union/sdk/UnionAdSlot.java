/*
 * Holds the mutable request parameters of one ad slot. The defaults ask for one ad at a price of
 * "0" in waterfall mode. Copies are made with clone, which copies every field shallowly and runs
 * no constructor or field initializer.
 */
package com.lannevel.union.sdk;

/**
 * 广告位请求参数。Slot ids are longs: they key the caches (Map&lt;Long, ...&gt;).
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private String unitId;
    private String appId;
    private String placementId;
    private int adCount = 1;
    /**
     * The price is kept as decimal text and stays "0" until setCpm replaces it.
     */
    private String cpm = "0";
    private String rpm;
    private int slotType;
    private int orientation;
    private float expressViewWidth;
    private float expressViewHeight;
    private int req_count = 1;
    private int rty_cn;
    private boolean is_force;
    /**
     * A text flag that is "0" by default and is read back unchanged through getIs_fs.
     */
    private String is_fs = "0";
    /**
     * "1" waterfall, "2" bidding (price from the network).
     */
    private String wf_switch = "1";
    private String wf_sort;
    private String valid_time;
    private String cache_time;
    private String appInfo;
    private String webInfo;
    private String template;
    private String screenType;
    private String ad_online_staus;
    private String scene;
    private boolean plugin;
    private boolean otherAD;
    private boolean bidding;
    private boolean high;
    private String taskRewardValue;
    /**
     * Read by the reward tasks as seconds.
     */
    private long taskMinRewardViewDurationMs;
    /**
     * Fixed when the object is built; clone copies it, so a copied slot measures its fetch time
     * from the original's creation, not from the moment of copying.
     */
    private final long startFetchTime = System.currentTimeMillis();

    /**
     * A shallow Object.clone that returns the subtype so callers need no cast; the class
     * implements Cloneable, yet callers must still handle the checked exception.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * No check is made: a count of zero or below is stored as given.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getCpm() {
        return cpm;
    }

    /**
     * Any text, null included, is stored as given; getCpm returns the default "0" only until a
     * value is set.
     */
    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getReq_count() {
        return req_count;
    }

    /**
     * Stored without any bound; the field starts at 1.
     */
    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    /**
     * Any text is accepted; only the two values noted on the field carry a meaning.
     */
    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getCache_time() {
        return cache_time;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getTemplate() {
        return template;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    public String getScene() {
        return scene;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isHigh() {
        return high;
    }

    public String getTaskRewardValue() {
        return taskRewardValue;
    }

    public long getTaskMinRewardViewDurationMs() {
        return taskMinRewardViewDurationMs;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }
}
