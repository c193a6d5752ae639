/*
 * Banner fallback that makes a single attempt. start sends a failed tt request to gdt and any
 * other failure to tt. loadFromSdk then sets an ad count of 1 and the matching unit id on the
 * shared slot, and calls that network's banner loader with no handler attached. Once start has
 * run, isExhausted reports true, so no second fallback is made. The remaining interface calls do
 * nothing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.List;

public class BannerAdFallback implements AdFallbackHandler {

    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Set by start and returned by isExhausted, so a single start marks this handler as spent.
     */
    private boolean started;

    public BannerAdFallback(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void loadFromSdk(String sdk, String api) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG","banner广告位%d 用 %s补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        // Any sdk other than "__sdk__gdt", including null, goes to the tt loader; that branch
        // leaves the slot's app id as it already was.
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The gdt branch passes an empty api string instead of the caller's api; the tt branch
            // forwards the api.
            GdtAdHelper.loadBannerAd(slot,listener,null,"", false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadBannerAd(slot,listener,null,api, false);
        }
    }

    @Override
    public void start(String api) {
        started = true;
        String sdk;
        //优先穿山甲
        if ("tt".equalsIgnoreCase(api)) {
            sdk = "__sdk__gdt";
        } else {
            sdk = "__sdk__tt";
        }
        loadFromSdk(sdk, api);
    }


    @Override
    public void loadNext(String api) {
       //ignore
    }

    @Override
    public void release() {
       //ignore
    }

    @Override
    public void setBackupSdks(List<String> backupSdks,UnionRewardVideoAd unionRewardVideoAd) {
        //ignore
    }

    @Override
    public boolean isExhausted() {
        // True once start has run, whether or not the load succeeded.
        return started;
    }

    @Override
    public boolean handleError(int errorCode, String message) {
        // Always false, so errors are never consumed by this handler.
        return false;
    }

    @Override
    public void onAdLoaded(Object ad) {

    }
}
