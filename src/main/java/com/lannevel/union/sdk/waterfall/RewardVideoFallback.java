/*
 * Reward video fallback that walks a list of backup sdk names. The list comes from the ADX manager
 * for the placement id, or is replaced later by setBackupSdks. start and loadNext each pop the
 * head of the list, while loadFromSdk requests a named sdk without touching it. All three count
 * the attempt and go through requestSdk, which reports the fallback and then posts the load to the
 * main thread. handleError forwards the error to the reward listener and returns true only when
 * nothing is left to try; onAdLoaded forwards a loaded ad to the same listener.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.OpAdLoader;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.UnionAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;

public class RewardVideoFallback implements AdFallbackHandler {
    private RewardAdConfig request;
    private List<String> backupSdks;
    /**
     * Ad handed in by setBackupSdks. When the "priority_ad" entry comes up it is delivered
     * directly instead of being requested.
     */
    private UnionRewardVideoAd pendingAd;
    private UnionAdSlot slot;
    /**
     * Attempt number, incremented before each requestSdk and sent with the fallback report, so the
     * first attempt reports 1.
     */
    private int loadCount = 0;
    private Handler handler;


    public RewardVideoFallback(UnionAdSlot slot,RewardAdConfig request, String placementId) {
        this.request = request;
        this.slot = slot;
        backupSdks = AdTool.getAdTool().getAdxManager().getBackupSdkList(placementId);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(String api) {
        // With no listener or an empty list start does nothing; in that state handleError is the
        // call that reports the error.
        if (slot == null || request.rewardListener == null || backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG","config补余列表长度：%d ", backupSdks.size());
        String backUpSdk = backupSdks.get(0);
        backupSdks.remove(0);
        // Example: for the list [__sdk__gdt, __sdk__tt] and api gdt, both entries are popped and
        // tt loads, leaving the list empty. For [__sdk__gdt] alone there is no second entry, so
        // gdt is retried.
        if ("__sdk__gdt".equalsIgnoreCase(backUpSdk) && "gdt".equals(api) && backupSdks.size() > 0) {
            //第一个补余与当前来源都是gdt，跳过
            backUpSdk = backupSdks.get(0);
            backupSdks.remove(0);
        } else if ("__sdk__tt".equalsIgnoreCase(backUpSdk) && "tt".equals(api) && backupSdks.size() > 0) {
            //第一个补余与当前来源都是tt，跳过
            backUpSdk = backupSdks.get(0);
            backupSdks.remove(0);
        }
        // Counted once even when an entry was skipped.
        loadCount++;
        BLogger.d("UAD_LOG","激励视频广告位 %d 用 %s 补余", slot.getSlotId(), backUpSdk);
        slot.setAdCount(1);
        requestSdk(backUpSdk, api);
    }

    @Override
    public void loadNext(String api) {
        // Unlike start, no entry is skipped here when it matches the failed api.
        if (slot == null || request.rewardListener == null || backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        String backUpSdk = backupSdks.get(0);
        backupSdks.remove(0);
        loadCount++;
        BLogger.d("UAD_LOG","激励视频广告位 %d 用 %s 补余", slot.getSlotId(), backUpSdk);
        slot.setAdCount(1);
        requestSdk(backUpSdk, api);
    }

    @Override
    public void release() {

    }

    @Override
    public void setBackupSdks(List<String> backupSdks,UnionRewardVideoAd unionRewardVideoAd) {
        // The first call adopts the given list object itself, so later pops and filtering change
        // it; later calls copy into the existing list instead.
        if (this.backupSdks == null) {
            this.backupSdks = backupSdks;
        } else {
            this.backupSdks.clear();
            this.backupSdks.addAll(backupSdks);
        }
        List<String> notSupportSdk = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        // Every occurrence of a not-supported name is removed before any later pop.
        if (notSupportSdk != null && notSupportSdk.size() > 0 && this.backupSdks != null && this.backupSdks.size() > 0) {
            this.backupSdks.removeAll(notSupportSdk);
            BLogger.d("UAD_LOG","自售补余列表长度：%d ", this.backupSdks.size());
        }
        this.pendingAd = unionRewardVideoAd;
    }

    @Override
    public boolean handleError(int errorCode, String message) {
        // Example: after the last entry is popped, the next error reaches onError and returns
        // true; while entries remain it returns false and the listener hears nothing.
        if (slot == null || request.rewardListener == null || backupSdks == null || backupSdks.size() == 0) {
            //无补余/补余完毕
            if (request.rewardListener != null) {
                request.rewardListener.onError(errorCode, message);
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadFromSdk(String sdk, String api) {
        if (slot == null || request.rewardListener == null) {
            return;
        }
        // The list is not popped, so the named sdk can still come up again from it later.
        loadCount++;
        BLogger.d("UAD_LOG","激励视频广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        requestSdk(sdk, api);
    }

    @Override
    public boolean isExhausted() {
        return slot == null || request.rewardListener == null || backupSdks == null || backupSdks.size() == 0;
    }

    @Override
    public void onAdLoaded(Object ad) {
        if (request == null || request.rewardListener == null) {
            return;
        }
        // The cast expects a UnionRewardVideoAd; any other type throws ClassCastException.
        request.rewardListener.onLoad((UnionRewardVideoAd)ad);
    }

    private void requestSdk(final String sdk, final String api) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // The request now records the failed api as its placementId.
        request.placementId = api;
        // Reported on the calling thread with the current count, before the load is posted.
        AdEventReporter.reportFallback(slot,sdk, loadCount);

        // The load runs on the main looper after requestSdk returns, whichever thread called
        // start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Names are matched exactly here, while start's skip check ignores case; the tt,
                // ssp and final branches leave the app id unchanged.
                if ("__sdk__tt".equals(sdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    TtAdLoader.loadRewardVideoAd(slot, request);
                } else if ("__sdk__gdt".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
                    // Only the gdt branch also refreshes the slot type from the manager.
                    slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
                    GdtAdHelper.loadRewardVideoAd(slot, request);

                } else if ("__sdk__ks".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
                    KuaishouAdLoader.loadRewardVideoAd(slot, request);
                } else if ("__sdk__op".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
                    OpAdLoader.loadRewardVideoAd(slot, request);
                } else if ("__sdk__ssp".equals(sdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "rw"));
                    BaiduAdHelper.loadRewardVideoAd(slot, request);
                }else if("priority_ad".equalsIgnoreCase(sdk)){
                    if(pendingAd != null){
                        BLogger.d("UAD_LOG","自售补余直接显示");
                        request.rewardListener.onLoad(pendingAd);
                    }else {
                        UnionAdLoader.loadRewardVideoAd(slot, "adx", request.rewardListener, RewardVideoFallback.this, "", false);
                    }
                } else {
                    // Any other name, including null, falls back to tt.
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    TtAdLoader.loadRewardVideoAd(slot, request);
                }
            }
        });
    }
}
