/*
 * Runs a serial waterfall of full-screen video ad layers for one slot and coordinates with other
 * concurrent requests through a CyclicBarrier. start runs on the executor: it counts one load,
 * waits at the barrier, and stops if any fill was counted. Otherwise it takes the head layer under
 * the barrier's lock, copies that layer's settings onto the slot, and either cuts the waterfall
 * when a cached ad has a higher cpm or passes the layer to a network loader. onAdLoaded, release,
 * handleError and isExhausted each submit a task that bumps showCounter or loadCounter on the
 * shared RewardAdConfig and joins the barrier. After the barrier trips, onLoad fires when fills
 * plus loads reach the slot's request count, and onError fires when loads alone reach it.
 * handleError and isExhausted return false while layers remain.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.AnythinkAdHelper;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.VvNotifier;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WaterFullScreenVideoAdBackup implements AdFallbackHandler {

    private UnionAdSlot adSlot;
    private RewardAdConfig adParams;
    /**
     * Remaining layers. start reads the head entry (network id, unit id, placement id, video type,
     * pos, valid time, cpm, rpm) and removes it; a higher cached cpm clears the whole list.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallItems;
    /**
     * Besides joining rounds, this object is the lock that makes taking the head layer and the
     * onError check one step each.
     */
    private CyclicBarrier barrier;
    /**
     * Number of layers start has taken, reported with each load, so the first layer reports 1.
     */
    private int waterfallIndex = 0;
    private ExecutorService executor;
    /**
     * Read only by log output.
     */
    private int waitCount;

    public WaterFullScreenVideoAdBackup(UnionAdSlot adSlot, RewardAdConfig adParams,
                                        List<AdSetting.Data.As.Wf.So> waterfallItems,
                                        CyclicBarrier barrier, ExecutorService executor) {
        // Any exception here is swallowed: fields assigned before the failure keep their values
        // and the rest stay null.
        try {
            this.adParams = adParams;
            this.adSlot = adSlot;
            // With no barrier given, this request is the only party: each await trips at once.
            this.barrier = barrier != null ? barrier : new CyclicBarrier(1);
            this.executor = executor;
            // With no executor given, a private two-thread pool is created; its threads end after a
            // second idle. Each pending barrier await holds one pool thread until the barrier trips.
            if (executor == null) {
                ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("union_ad"));
                pool.allowCoreThreadTimeOut(true);
                this.executor = pool;
            }
            this.waterfallItems = waterfallItems;
            // hashCode tells instances apart in the shared log tag.
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:%d size=%d", hashCode(), adSlot.getReq_count());
        } catch (Exception e) {
        }
    }

    /**
     * Returns false while layers remain. When the list is empty and a fullScreenListener is set, it
     * also joins the barrier as one load before returning true. With no slot or no fullScreenListener,
     * it returns true without waiting.
     */
    @Override
    public boolean isExhausted() {
        if (adSlot != null && adParams.fullScreenListener != null) {
            if (waterfallItems != null && waterfallItems.size() != 0) {
                return false;
            }
            // awaitNextLayer counts one load and queues the wait, so this returns true before the
            // barrier trips.
            awaitNextLayer();
        }
        return true;
    }

    /**
     * 记一次填充，然后在屏障处等待其他请求
     */
    @Override
    public void release() {
        try {
            // The fill is counted on the caller's thread before the wait is queued, so every party
            // sees it once the barrier trips.
            adParams.showCounter.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", "%s await瀑布流缓存成功等待ing slotId=%d waitCount=%d mAtomicInteger=%d",
                                adSlot.getUnitId(), adSlot.getSlotId(), waitCount, adParams.showCounter.get());
                        // Unlike onAdLoaded, this wait is followed by no onLoad check.
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventReporter.logError(e.getMessage());
        }
    }

    @Override
    public void loadFromSdk(String sdk, String placementId) {
        // An ADX answer naming a network ("__sdk__<net>") loads that network's full-screen video.
        if (adSlot == null || adParams.fullScreenListener == null || sdk == null) {
            return;
        }
        // For example "__sdk__gdt" becomes "gdt". The unit id comes from the ADX manager keyed by
        // slot, network and "fs", and placementId ends up in adParams.placementId rather than on
        // the slot.
        String id = sdk.replace("__sdk__", "");
        loadOtherVideo(id, AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), id, "fs"), placementId);
    }

    @Override
    public void setBackupSdks(List<String> backupSdkList, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public void loadNext(String layerLabel) {
    }

    /**
     * 当前层级填充成功，执行回调
     */
    @Override
    public void onAdLoaded(Object ad) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", "%s await瀑布流缓存成功等待ing slotId=%d waitCount=%d mAtomicInteger=%d",
                                adSlot.getUnitId(), adSlot.getSlotId(), waitCount, adParams.showCounter.get());
                        // Counted before the await, so after the trip the sum below includes every
                        // party's contribution.
                        adParams.showCounter.incrementAndGet();

                        barrier.await();
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=%d unionAdParams.errorAtomicInteger.get()=%d",
                                adParams.showCounter.get(), adParams.loadCounter.get());
                        // 执行缓存成功回调
                        if (adParams.fullScreenListener != null && adParams.showCounter.get() + adParams.loadCounter.get() >= adSlot.getReq_count()) {
                            adParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventReporter.logError(e.getMessage());
        }
    }
    private void awaitNextLayer() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=%d unitId=%s waitCount=%d", adSlot.getSlotId(),
                                    adSlot.getUnitId(), waitCount);
                            // This path, unlike the others, tolerates a null loadCounter.
                            if (adParams.loadCounter != null) adParams.loadCounter.incrementAndGet();
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdEventReporter.logError(e.getMessage());
            }
        }
    }

    @Override
    public void start(String adn) {
        // With no listener or no layers left, nothing is queued and no barrier party is added.
        if (adSlot == null || adParams.fullScreenListener == null || waterfallItems == null || waterfallItems.size() == 0) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {

                if (barrier != null) {
                    try {
                        // 判断是否有人已经填充了，没填充的话继续
                        waitCount++;
                        BLogger.e("UAD_LOG", "%s await瀑布流缓存失败等待ing %s ：%d awaitCount=%d",
                                adSlot.getUnitId(), Thread.currentThread().getName(), adSlot.getSlotId(), waitCount);
                        // Counted before waiting, so once the round trips loadCounter holds every
                        // party's load in it.
                        adParams.loadCounter.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=%d unionAdParams.errorAtomicInteger.get()=%d",
                        adParams.showCounter.get(), adParams.loadCounter.get());
                        // 已经填充的话不再继续
                        if (adParams.showCounter.get() >= 1) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String id = null;
                String unitId = null;
                String placementId = null;
                String vat = null;    // 视频类型 feed or reward
                // Other tasks locking the same barrier cannot read or remove the head between
                // these steps.
                synchronized (barrier) {

                    // The list can be emptied between the check in start and this point, for
                    // example by a cut. This task then joins the next round as a load instead of
                    // requesting.
                    if (waterfallItems.size() <= 0) {
                        awaitNextLayer();
                        return;
                    }
                    id = waterfallItems.get(0).getId();
                    unitId = waterfallItems.get(0).getSi();
                    placementId = waterfallItems.get(0).getPi();
                    vat = waterfallItems.get(0).getVat();
                    // These branches only pick log tags and messages; the request that follows
                    // depends on vat alone.
                    if (adSlot.getRty_cn() >= 1 && !adSlot.isOtherAD()) {
                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度：%d ", waterfallItems.size());
                    } else if (adSlot.isBidding()) {
                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度：%d ", waterfallItems.size());
                    } else if (adSlot.isHigh()) {
                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： %d", waterfallItems.size());
                    } else if (adSlot.isOtherAD()) {
                        BLogger.d("UAD_THIRD", "%s 06场景瀑布流请求列表长度： %d", adSlot.getRty_cn() >= 1 ? "重试 " : "",
                                waterfallItems.size());
                    } else if ("frw".equalsIgnoreCase(vat)) {
                        // 信息流视频
                        BLogger.d("UAD_FEED_LOG", "瀑布流08场景请求列表长度： %d", waterfallItems.size());
                        BLogger.d("UAD_FEED_LOG", "%s瀑布流信息流视频广告位 %d 下一层：%s unitId:%s sort:%d obj:%d",
                                Thread.currentThread().getName(), adSlot.getSlotId(), id, unitId, waterfallItems.get(0).getPos(),
                                WaterFullScreenVideoAdBackup.this.hashCode());
                    } else if ("nfrw".equalsIgnoreCase(vat)) {
                        // 信息流视频
                        BLogger.d("UAD_FEED_NATIVE_LOG", "自渲染瀑布流08场景请求列表长度： %d", waterfallItems.size());
                        BLogger.d("UAD_FEED_NATIVE_LOG", "%s自渲染瀑布流信息流视频广告位 %d 下一层：%s unitId:%s sort:%d obj:%d",
                                Thread.currentThread().getName(), adSlot.getSlotId(), id, unitId, waterfallItems.get(0).getPos(),
                                WaterFullScreenVideoAdBackup.this.hashCode());
                    } else {
                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度：%d  mAtomicInteger.get()=%d",
                                waterfallItems.size(), adParams.showCounter.get());
                    }

                    waterfallIndex++;
                    BLogger.d("UAD_WF_RETRY_LOG", "%s瀑布流激励视频广告位 %d 下一层：%s unitId:%s sort:%d obj:%d", Thread.currentThread().getName(),
                            adSlot.getSlotId(), id, unitId, waterfallItems.get(0).getPos(),
                            WaterFullScreenVideoAdBackup.this.hashCode());

                    // The chosen layer's sort, valid time, cpm and placement id are written onto
                    // the slot object that the loaders receive.
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(waterfallItems.get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(waterfallItems.get(0).getVt());
                    adSlot.setCpm(waterfallItems.get(0).getCpm());
                    adSlot.setPlacementId(placementId);
                    // Only adx and ctest layers with an rpm that is neither empty nor "0"
                    // overwrite the slot's rpm; other layers leave the previous value.
                    if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id)) && !"0".equals(waterfallItems.get(0).getRpm()) &&
                            !TextUtils.isEmpty(waterfallItems.get(0).getRpm()))
                        adSlot.setRpm(waterfallItems.get(0).getRpm());
                    // Removing the head means the next start call reaches the following layer.
                    waterfallItems.remove(0);
                    boolean isHigher = false;
                    // Full scenes compare against this slot's cached cpm; other slots compare
                    // against the best bidding and splash cached cpm.
                    if (AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId())) {
                        isHigher = isHigherCpmCached(adSlot);
                    } else {
                        isHigher = isHigherCpmBidCached(adSlot);
                    }
                    if (isHigher) {
                        BLogger.d("UAD_FULL_LOG", "%d 瀑布流被更高cpm截断请求", adSlot.getSlotId());
                        // Clearing the list makes handleError see no layers left, so it joins the
                        // barrier and may fire onError with 60007 instead of returning false.
                        waterfallItems.clear();
                        handleError(60007, "瀑布流被更高cpm截断请求");
                        return;
                    }
                }
                // Counts gathered at the barrier above are cleared, so the loads in the next round
                // count from zero.
                adParams.loadCounter.set(0);
                // 执行请求
                if ("frw".equalsIgnoreCase(vat)) {
                    loadFeedVideo(id, unitId, adn);
                } else if ("srw".equalsIgnoreCase(vat)) {
                    loadRewardVideo(id, unitId, adn);
                } else if ("nfrw".equalsIgnoreCase(vat)) {
                    loadNativeFeed(id, unitId, adn);
                } else {
                    loadOtherVideo(id, unitId, adn);
                }
            }
        });
    }

    /**
     * 当前层是否缓存了预加载更高cpm，不再请求当前层
     */
    private boolean isHigherCpmCached(UnionAdSlot adSlot) {
        try {
            // Example: cached cpm 12.5 and a layer cpm of "10" gives true, so the layer is not
            // requested. An unparseable layer cpm throws, which gives false.
            double cpm = AdCacheManager.getCachedCpm(adSlot.getSlotId());
            if (cpm > Double.parseDouble(adSlot.getCpm())) {
                BLogger.d("UAD_FULL_LOG", "%d 场景已缓存广告: cpm=%.2f 当前瀑布流层级 cpm=%s", adSlot.getSlotId(), cpm,
                        adSlot.getCpm());
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isHigherCpmBidCached(UnionAdSlot adSlot) {
        try {
            // A negative full bidding slot id turns this comparison off.
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            // Starting at 0 means slots with no positive bidding cpm add nothing.
            double cBidCpm = 0;
            List<Long> slotIdList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < slotIdList.size(); i++) {
                double cBidCpmNow = AdCacheManager.getBiddingCpm(slotIdList.get(i));
                if (cBidCpmNow > cBidCpm) {
                    cBidCpm = cBidCpmNow;
                }
            }

            // Example: bidding cpms 3.0 and 8.0 with a splash cached cpm of 5.0 give 8.0, which
            // beats a layer cpm of "6".
            cBidCpm = Math.max(AdCacheManager.getCachedCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), cBidCpm);
            if (cBidCpm > Double.parseDouble(adSlot.getCpm())) {
                BLogger.d("UAD_SPLASH_LOG", "%d 场景已缓存广告max cpm=%.2f 当前瀑布流层级 cpm=%s", adSlot.getSlotId(),
                        cBidCpm, adSlot.getCpm());
                return true;
            }
            return false;
        } catch (Exception e) {

        }
        // Reached only after a caught exception, in which case the layer is still requested.
        return false;
    }

    private void loadFeedVideo(String id, String unitId, String placementId) {
        // Reports the layer index set by start before the network request is made.
        AdEventReporter.reportLayer(adSlot, id, waterfallIndex);
        adSlot.setUnitId(unitId);
        adParams.placementId = placementId;
        if ("tt".equals(id)) {
            TtAdLoader.loadFullScreenTemplateAd(adSlot, adParams);
        } else if ("gdt".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadExpressFullScreenAd(adSlot, adParams);
        } else if ("ssp".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadExpressFeedAd(adSlot, adParams);
        } else if ("ks".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KuaishouAdLoader.loadFullScreenFeedAd(adSlot, adParams);
        } else {
            // An unrecognised network id falls back to the tt loader.
            TtAdLoader.loadFullScreenTemplateAd(adSlot, adParams);
        }
    }

    private void loadNativeFeed(String id, String unitId, String placementId) {
        AdEventReporter.reportLayer(adSlot, id, waterfallIndex);
        adSlot.setUnitId(unitId);
        adParams.placementId = placementId;
        if ("tt".equals(id)) {
            TtAdLoader.loadFullScreenSelfRenderAd(adSlot, adParams);
        } else if ("gdt".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadNativeFullScreenAd(adSlot, adParams);
        } else if ("ssp".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadNativeFeedAd(adSlot, adParams);
        } else if ("ks".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KuaishouAdLoader.loadSelfRenderFullScreenAd(adSlot, adParams);
        } else if ("smb".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdapter.loadSelfRenderFeedAd(adSlot, adParams);
        } else {
            TtAdLoader.loadFullScreenSelfRenderAd(adSlot, adParams);
        }
    }

    /**
     * "srw" layers go to each network's splash-named loader methods rather than the full-screen
     * ones.
     */
    private void loadRewardVideo(String id, String unitId, String placementId) {
        AdEventReporter.reportLayer(adSlot, id, waterfallIndex);
        adSlot.setUnitId(unitId);
        adParams.placementId = placementId;
        if ("tt".equals(id)) {
            TtAdLoader.loadSelfRenderSplashAd(adSlot, adParams);
        } else if ("gdt".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadFullScreenSplashAd(adSlot, adParams);
        } else if ("ssp".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadSplashAdSlot(adSlot, adParams);
        } else if ("ks".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KuaishouAdLoader.loadSplashAdWithConfig(adSlot, adParams);
        } else if ("smb".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdapter.loadBiddingSplashAd(adSlot, adParams);
        } else {
            TtAdLoader.loadSelfRenderSplashAd(adSlot, adParams);
        }
    }

    /**
     * Default path for layers whose type is not frw, srw or nfrw, and the path loadFromSdk uses.
     * It covers the widest set of network ids.
     */
    private void loadOtherVideo(String id, String unitId, String placementId) {
        AdEventReporter.reportLayer(adSlot, id, waterfallIndex);
        adSlot.setUnitId(unitId);
        adParams.placementId = placementId;
        if ("tt".equals(id)) {
            TtAdLoader.loadFullScreenVideoAd(adSlot, adParams);
        } else if ("gdt".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadFullScreenInterstitialAd(adSlot, adParams);
        } else if ("ssp".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadFullScreenVideoAd(adSlot, adParams);
        } else if ("ks".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KuaishouAdLoader.loadFullScreenVideoAd(adSlot, adParams);
        } else if ("smb".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdapter.loadFullScreenAd(adSlot, adParams);
        } else if ("vv".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            VvNotifier.loadFullScreenAd(adSlot, adParams);
        } else if ("tpo".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tpo"));
            AnythinkAdHelper.loadFullScreenVideo(adSlot, adParams);
        } else if ("mep".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("mep"));
            MepNotifier.loadFullScreenAd(adSlot, adParams);
        } else {
            // An unrecognised network id falls back to the tt loader.
            TtAdLoader.loadFullScreenVideoAd(adSlot, adParams);
        }
    }

    /**
     * Returns false while layers remain, meaning the caller should try the next layer. Once the
     * list is empty, it counts one load, waits, and then fires onError at most once per full
     * round. It returns true even when no fullScreenListener is set and nothing is queued.
     */
    @Override
    public boolean handleError(final int errorCode, final String errorMsg) {
        if (adSlot != null && adParams.fullScreenListener != null) {
            if (waterfallItems != null && waterfallItems.size() != 0) {
                return false;
            }
            // 执行回调
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitCount++;
                                // Counted before waiting, so the check below sees every load
                                // counted before the round tripped.
                                adParams.loadCounter.incrementAndGet();
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=%d unitId=%s waitCount=%d callbackCount=%d",
                                        adSlot.getSlotId(), adSlot.getUnitId(), waitCount, adParams.loadCounter.get());
                                if (adParams.fullScreenListener != null) {
                                    // The count is read and reset under the barrier lock. Example
                                    // with req_count 2 where both parties fail: the first thread
                                    // sees 2 >= 2, resets the count to 0 and fires onError, and
                                    // the second sees 0 and skips.
                                    synchronized (barrier) {
                                        if (adParams.loadCounter.get() >= adSlot.getReq_count()) {
                                            adParams.loadCounter.set(0);
                                            BLogger.e("UAD_LOG", "%d 瀑布流请求无填充，执行onError回调 errorCode=%d errorMsg=%s", adSlot.getSlotId(), errorCode, errorMsg);
                                            adParams.fullScreenListener.onError(errorCode, errorMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdEventReporter.logError(e.getMessage());
                }
            }
        }
        return true;
    }
}
