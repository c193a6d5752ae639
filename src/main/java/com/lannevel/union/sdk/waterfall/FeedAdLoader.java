/*
 * Loads a single fallback feed ad from an ad network other than the one that was tried first.
 * start picks the network from the failed one and hands off to loadFromSdk, which fills in the
 * slot's app and unit ids and calls that network's loader with the listener given to the
 * constructor. Only start sets the requested flag, and isExhausted reads it, so once start has run
 * this handler reports that it has nothing left to try. The callback methods ignore what they are
 * given.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.List;

/**
 * 信息流广告补余处理器。
 * 补余流程：
 * 1. 如果首选不是 tt 则优先通过tt sdk加载，否则通过gdt sdk加载
 *
 */
public class FeedAdLoader implements AdFallbackHandler {

    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;

    /**
     * Set by start and never cleared, so isExhausted returns true from then on, whether or not the
     * fallback load succeeds.
     */
    private boolean requested;

    public FeedAdLoader(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void start(String adn) {
        requested = true;
        String sdk;
        // The match ignores case, so "TT" or "tt" falls back to gdt. Any other value, including
        // null or "gdt", falls back to tt.
        if ("tt".equalsIgnoreCase(adn)) {
            sdk = "__sdk__gdt";
        } else {
            sdk = "__sdk__tt";
        }
        loadFromSdk(sdk, adn);
    }

    @Override
    public void loadFromSdk(String sdk, String adn) {
        // With no slot or listener, nothing is loaded and no callback fires.
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流广告位%d  用 %s 补余", slot.getSlotId(), sdk);
        // Each fallback request asks for exactly one ad.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            // Only the gdt branch also sets an app id. The other branches set just the unit id
            // looked up for this slot.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 uses the plain feed loader. Every other type uses the express feed
            // loader.
            if (slot.getSlotType() == 1) {
                GdtAdHelper.loadFeedAd(slot, listener, null, "", false);
            } else {
                GdtAdHelper.loadExpressFeedAd(slot, listener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduAdHelper.loadFeedAd(slot, listener, null, adn, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadFeedAd(slot, listener, null, adn, false);
        }
    }

    @Override
    public void loadNext(String adn) {

    }

    @Override
    public void onAdLoaded(Object ad) {

    }

    @Override
    public boolean handleError(int code, String msg) {
        // Always returns false, so no error is consumed here.
        return false;
    }

    @Override
    public void setBackupSdks(List<String> backup, UnionRewardVideoAd unionAd) {

    }

    @Override
    public boolean isExhausted() {
        return requested;
    }

    @Override
    public void release() {

    }
}
