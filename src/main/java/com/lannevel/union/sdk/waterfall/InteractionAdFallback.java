/*
 * Interaction ad fallback that makes a single attempt, structured like the banner fallback. start
 * sends a failed tt request to gdt and any other failure to tt. loadFromSdk sets an ad count of 1
 * and the network's unit id on the slot, then calls the interaction loader with the caller's api,
 * no handler and false. isExhausted turns true once start has run, and the other interface calls
 * do nothing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.List;

public class InteractionAdFallback implements AdFallbackHandler {

    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    private boolean started;

    public InteractionAdFallback(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void loadFromSdk(String sdk, String api) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG","信息流广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Every branch here forwards the caller's api, unlike the banner gdt branch.
            GdtAdHelper.loadInteractionAd(slot,listener,null,api, false);
        } else if ("__sdk__ssp".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduAdHelper.loadInteractionAd(slot,listener,null,api, false);
        }  else if ("__sdk__tt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadInteractionAd(slot,listener,null,api, false);
        } else {
            // Any unrecognised sdk, including null, also loads tt but keeps the existing app id
            // and refreshes the slot type from the ADX manager instead.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "tt"));
            TtAdLoader.loadInteractionAd(slot,listener,null,api, false);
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
    public void setBackupSdks(List<String> backupSdks, UnionRewardVideoAd unionRewardVideoAd) {
        //ignore
    }

    @Override
    public boolean isExhausted() {
        // True after the first start, whatever its outcome.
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
