/*
 * Wraps a primary and a backup list of feed ads as one reward-video ad. The ad metadata is taken
 * from the first feed ad that carries an AdInfo, and most UnionRewardVideoAd getters read through
 * it, with fixed fallbacks when it is null. Callers set extra state after construction (eCPM,
 * companion reward and full-screen ads, a load time), and the getters return it unchanged.
 * showRewardVideoAd passes the whole object to FeedListAdActivity.start, and the stored reward
 * listener is only called here when there is no Activity.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ui.FeedListAdActivity;

import java.util.List;

/**
 * 以信息流广告列表实现的激励视频广告，展示时交由 {@link FeedListAdActivity} 渲染。
 */
public class RewardVideoAdImpl implements UnionRewardVideoAd {
    private final UnionAdSlot slot;
    private final List<UnionFeedAd> feedAds;
    private final List<UnionFeedAd> backupFeedAds;
    /**
     * currentCount and maxCount are only compared by isWithinLimit.
     */
    private final int currentCount;
    private final int maxCount;
    private final String adPosition;
    /**
     * Set once in the constructor; getCacheTime measures the ad's age from it.
     */
    private final long createTime;
    /**
     * Not final because setAdInfo can replace the value found in the constructor.
     */
    private AdInfo adInfo;

    private final double minEcpm;
    private final double maxEcpm;
    private double ecpm;
    /**
     * These four ads stay null until setRewardAds or setFullScreenAds is called.
     */
    private UnionRewardVideoAd rewardAd;
    private UnionRewardVideoAd backupRewardAd;
    private UnionFullScreenVideoAd fullScreenAd;
    private UnionFullScreenVideoAd backupFullScreenAd;
    private long loadTime;
    private UnionRewardAdInteractionListener rewardListener;

    public RewardVideoAdImpl(UnionAdSlot slot, List<UnionFeedAd> feedAds, List<UnionFeedAd> backupFeedAds, int currentCount, int maxCount, String adPosition, double minEcpm, double maxEcpm) {
        this.slot = slot;
        this.feedAds = feedAds;
        this.backupFeedAds = backupFeedAds;
        this.currentCount = currentCount;
        this.maxCount = maxCount;
        this.adPosition = adPosition;
        this.createTime = System.currentTimeMillis();
        // Only the primary list is searched, so a backup list with metadata still leaves adInfo
        // null if no primary ad has any.
        this.adInfo = findAdInfo(feedAds);
        this.minEcpm = minEcpm;
        this.maxEcpm = maxEcpm;
    }

    /**
     * Returns the first non-null AdInfo in list order. For [null, ad without info, adB] the result
     * is adB's info. A null list, an empty list or a list with no AdInfo gives null.
     */
    private static AdInfo findAdInfo(List<UnionFeedAd> list) {
        if (list == null) return null;
        for (UnionFeedAd ad : list) {
            if (ad != null && ad.getAdInfo() != null) {
                return ad.getAdInfo();
            }
        }
        return null;
    }

    public UnionAdSlot getSlot() {
        return slot;
    }

    public List<UnionFeedAd> getFeedAds() {
        return feedAds;
    }

    public List<UnionFeedAd> getBackupFeedAds() {
        return backupFeedAds;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isWithinLimit() {
        // With maxCount 3, a currentCount of 3 gives true and 4 gives false. A maxCount of 0 or
        // below gives false whatever the count.
        return maxCount > 0 && currentCount <= maxCount;
    }

    public double getMinEcpm() {
        return minEcpm;
    }

    public double getMaxEcpm() {
        return maxEcpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double value) {
        this.ecpm = value;
    }

    public UnionRewardVideoAd getRewardAd() {
        return rewardAd;
    }

    public UnionRewardVideoAd getBackupRewardAd() {
        return backupRewardAd;
    }

    /**
     * Both references are replaced together, so passing null for one clears it.
     */
    public void setRewardAds(UnionRewardVideoAd ad, UnionRewardVideoAd backupAd) {
        this.rewardAd = ad;
        this.backupRewardAd = backupAd;
    }

    public UnionFullScreenVideoAd getFullScreenAd() {
        return fullScreenAd;
    }

    public UnionFullScreenVideoAd getBackupFullScreenAd() {
        return backupFullScreenAd;
    }

    public long getLoadTime() {
        return loadTime;
    }

    /**
     * loadTime is stored together with the two ads and only read back through getLoadTime.
     */
    public void setFullScreenAds(UnionFullScreenVideoAd fullScreenAd, UnionFullScreenVideoAd backup, long loadTime) {
        this.backupFullScreenAd = backup;
        this.fullScreenAd = fullScreenAd;
        this.loadTime = loadTime;
    }

    // —— 透传逻辑 ——

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    @Override
    public String getId() {
        // Falls back to an empty string rather than null when there is no AdInfo.
        return adInfo != null ? adInfo.getAdId() : "";
    }

    @Override
    public boolean isApp() {
        return adInfo != null && adInfo.isDownloadAd();
    }

    @Override
    public String getCacheTime() {
        // Whole seconds, truncated by integer division: an age of 2999 ms gives "2".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public boolean isValid() {
        // Only the primary list decides validity; the backup list and the ad's age are not
        // checked.
        return feedAds != null && !feedAds.isEmpty();
    }

    @Override
    public int getProType() {
        return adInfo == null ? -1 : adInfo.getProType();
    }

    @Override
    public String source() {
        // A fixed tag, independent of adInfo.
        return "nfp";
    }

    @Override
    public String getCpm() {
        // The fallback is the string "0", while the package, app name and act getters below fall
        // back to null.
        return adInfo == null ? "0" : adInfo.getCpm();
    }

    @Override
    public String getPkgName() {
        return adInfo == null ? null : adInfo.getPackageName();
    }

    @Override
    public String getAppName() {
        return adInfo == null ? null : adInfo.getAppName();
    }

    @Override
    public String getAct() {
        return adInfo == null ? null : adInfo.getAct();
    }

    @Override
    public boolean isClose() {
        return false;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return this.rewardListener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Without an Activity nothing can be shown, so the listener gets onAdClose and the
        // caller's flow ends as if the ad had closed. With no listener set, the call just returns.
        if (activity == null) {
            BLogger.e("UAD_FEED_LOG", "FeedList showRewardVideoAd 失败：activity 为空");
            if (rewardListener != null) {
                rewardListener.onAdClose();
            }
            return;
        }
        // Passes this object itself, so the activity reads the feed lists and the listener through
        // the getters above.
        FeedListAdActivity.start(activity, this);
    }

    @Override
    public int getAdIndex() {
        return 1;
    }

}
