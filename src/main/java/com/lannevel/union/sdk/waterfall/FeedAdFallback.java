/*
 * Feed ad fallback with two paths. start runs the waterfall on a thread pool obtained from
 * ExecutorServiceFactory for the slot id. That task takes the head of the configured So list,
 * copies its position, validity time and cpm into the shared slot, removes it, and requests that
 * network through requestSdk with this handler and the preload flag. loadFromSdk is a separate
 * one-shot path keyed by "__sdk__" names; it passes no handler and always preloads. isExhausted is
 * true once the list is empty or a required field is null, and the other interface methods do
 * nothing.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.GromoreAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public class FeedAdFallback implements AdFallbackHandler {

    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Waterfall entries in order. start consumes them from the front, so each start call shrinks
     * this list by one, and the list object is the one passed to the constructor.
     */
    private List<AdSetting.Data.As.Wf.So> sdkList;
    /**
     * Forwarded to every waterfall loader in requestSdk; loadFromSdk ignores it and passes true.
     */
    private boolean preload;
    private Handler handler;

    public FeedAdFallback(UnionAdSlot unionAdSlot, List<AdSetting.Data.As.Wf.So> so, UnionFeedAd.UnionFeedAdListener unionFeedAdListener, boolean preload) {
        this.slot = unionAdSlot;
        this.listener = unionFeedAdListener;
        this.sdkList = so;
        this.preload = preload;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadFromSdk(String sdk, String api) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG","信息流广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 takes the plain feed loader; any other type takes the express feed
            // loader.
            if (slot.getSlotType() == 1) {
                GdtAdHelper.loadFeedAd(slot,listener,null,"", true);
            } else {
                GdtAdHelper.loadExpressFeedAd(slot,listener,null,"", true);
            }
        } else if ("__sdk__ssp".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            if (slot.getSlotType() == 1) {
                BaiduAdHelper.loadFeedAd(slot,listener,null,"", true);
            } else {
                BaiduAdHelper.loadExpressFeedList(slot,listener,null,"", true);
            }
        }  else {
            // Any other sdk name, including null, loads tt with the caller's api; the app id is
            // not reset on this branch.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadFeedAd(slot,listener,null,api, true);
        }
    }

    @Override
    public void start(final String api) {
        // With no entries left nothing is requested; isExhausted tests the same condition.
        if (slot == null || listener == null || sdkList == null || sdkList.size() == 0) {
            return;
        }
        // The list read, the head removal and the slot updates all run on the pool thread after
        // start has already returned.
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(),1).submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG","信息流瀑布流串行请求列表长度：%d ", sdkList.size());
                // Example: a head entry with id "ks", si "X" and pos 2 sets wf_sort to "2" and the
                // unit id to X, then requests the Kuaishou loader.
                String backUpSdk = sdkList.get(0).getId();
                String adx_unit = sdkList.get(0).getSi();
                BLogger.d("UAD_FEED_LOG","瀑布流信息流广告位 %d 用 %s 补余", slot.getSlotId(), backUpSdk);
                // 信息流 adCount 默认 1
                slot.setAdCount(1);
                slot.setWf_sort(sdkList.get(0).getPos() + "");
                // The switch is always "1" on this path; the other slot fields come from the same
                // head entry.
                slot.setWf_switch("1");
                slot.setValid_time(sdkList.get(0).getVt());
                slot.setCpm(sdkList.get(0).getCpm());
                // Removed before the request, so the next start moves on to the following entry;
                // each start makes exactly one request.
                sdkList.remove(0);
                requestSdk(backUpSdk, adx_unit, api);
            }
        });
    }

    @Override
    public void loadNext(String api) {

    }

    @Override
    public void release() {

    }

    @Override
    public void setBackupSdks(List<String> backupSdks,UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public boolean isExhausted() {
        return slot == null || listener == null || sdkList == null || sdkList.size() == 0;
    }

    @Override
    public boolean handleError(int errorCode, String message) {
        return false;
    }

    @Override
    public void onAdLoaded(Object ad) {

    }
    /**
     * Maps plain network names to loaders and passes this handler and the preload flag. The unit
     * id is the entry's si, and each branch sets that network's app id. A name outside gdt, tt,
     * ks, ssp, noah and gm sets the unit id but requests nothing.
     */
    private void requestSdk(final String sdk, String unitId ,final String api) {

        slot.setUnitId(unitId);
        if ("gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            if (slot.getSlotType() == 1) {
                GdtAdHelper.loadFeedAd(slot,listener,this,api, preload);
            } else {
                GdtAdHelper.loadExpressFeedAd(slot,listener,this,api, preload);
            }

        } else if ("tt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            // tt, ks and noah get an empty api string, while gdt, ssp and gm get the caller's api.
            TtAdLoader.loadFeedAd(slot,listener,this,"", preload);
        } else if ("ks".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KuaishouAdLoader.loadFeedAd(slot,listener,this,"", preload);
        } else if ("ssp".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            if (slot.getSlotType() == 1) {
                BaiduAdHelper.loadFeedAd(slot,listener,this,api, preload);
            } else {
                BaiduAdHelper.loadExpressFeedList(slot,listener,this,api, preload);
            }
        } else if ("noah".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
            NoahAdHelper.loadFeedAd(slot,listener,this,"", preload);
        } else if ("gm".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gm"));
            GromoreAdHelper.loadFeedAd(slot,listener,this,api, preload);
        }
    }
}
