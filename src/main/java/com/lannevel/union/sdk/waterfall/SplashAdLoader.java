/*
 * Loads a single fallback splash ad from whichever of tt and gdt did not fail. start turns the
 * failed network into the other one, and loadFromSdk sets the slot ids and calls that network's
 * splash loader with the stored listener and timeout. start sets the requested flag that
 * isExhausted returns, so after one start the handler counts as used up. The remaining callbacks
 * do nothing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.List;

public class SplashAdLoader implements AdFallbackHandler {

    private UnionAdSlot slot;
    private UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Passed unchanged to both the gdt and the tt splash loaders.
     */
    private long timeout;

    private boolean requested;

    public SplashAdLoader(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void start(String adn) {
        // Set before loading, so isExhausted reports true even if the load that follows returns
        // early or fails.
        requested = true;
        String sdk;
        // Case-insensitive: "TT" or "tt" leads to gdt, and anything else, including null, leads to
        // tt.
        if ("tt".equalsIgnoreCase(adn)) {
            sdk = "__sdk__gdt";
        } else {
            sdk = "__sdk__tt";
        }
        loadFromSdk(sdk, adn);
    }

    @Override
    public void loadNext(String adn) {

    }

    @Override
    public void loadFromSdk(String sdk, String adn) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            // gdt also needs the app id. tt gets only a unit id. Both loaders receive the failed
            // network's adn.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadSplashAd(slot, listener, null, adn, timeout, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAd(slot, listener, null, adn, timeout, false);
        }
    }

    @Override
    public void onAdLoaded(Object ad) {

    }

    @Override
    public boolean handleError(int code, String msg) {
        // Always false: errors are never handled here.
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
