/*
 * Holds the per-slot ad caches as static maps and fills them by preloading through the waterfall
 * classes. Each preload method copies the slot, reads the slot's waterfall layers from the ADX
 * config and starts a waterfall with its own listener. That listener hands every loaded ad to put,
 * which keeps each slot's list sorted by cpm from high to low. infoOf, isValid and cpmOf read any
 * supported ad type without the caller knowing the type, and AdCacheManager and
 * AdImpressionTracker rely on these helpers and on put.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.cache.AdCache;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.waterfall.BannerWaterfall;
import com.lannevel.union.sdk.waterfall.FeedAdFallback;
import com.lannevel.union.sdk.waterfall.InteractionWaterfall;
import com.lannevel.union.sdk.waterfall.RewardVideoFallback;
import com.lannevel.union.sdk.waterfall.WaterFullScreenVideoAdBackup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;

/**
 * 广告缓存：按广告位ID保存的瀑布流视频缓存，以及瀑布流预加载（结果放进对应缓存，每个列表cpm从高到低）。
 */
public class AdCacheStore {

    /** 瀑布流激励视频 */
    public static final Map<Long, List<UnionRewardVideoAd>> cacheRewardVideo = new ConcurrentHashMap<>();
    /** 定时bidding请求得到的激励视频 */
    public static final Map<Long, List<UnionRewardVideoAd>> cacheBiddingVideoAdNew = new ConcurrentHashMap<>();
    /** 最高价广告位的激励视频 */
    public static final Map<Long, List<UnionRewardVideoAd>> highestBidCache = new ConcurrentHashMap<>();
    /** 瀑布流全屏视频 */
    public static final Map<Long, List<UnionFullScreenVideoAd>> cacheFullScreenVideo = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<Object>> cacheExtra = new ConcurrentHashMap<>();
    public static final List<UnionRewardVideoAd> rewardCacheQueue = new CopyOnWriteArrayList<>();
    public static final List<UnionFullScreenVideoAd> fullScreenCacheQueue = new CopyOnWriteArrayList<>();

    /** 奖励由服务端验证时为true（奖励类型报2，否则报1） */
    public static boolean isServerVerify;

    /**
     * There is a single shared instance. The preload methods are instance methods, while all cache
     * state is static.
     */
    private static final AdCacheStore instance = new AdCacheStore();

    private AdCacheStore() {
    }

    public static AdCacheStore getInstance() {
        return instance;
    }

    /**
     * 插屏关闭后按广告位瀑布流预加载下一个插屏，放进插屏bidding缓存
     */
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        // Works on a copy so the waterfall can change slot fields without touching the caller's
        // slot. A null slot stays null and yields no layers.
        final UnionAdSlot adSlot = copyOf(slot);
        List<AdSetting.Data.As.Wf.So> layers = layersOf(adSlot);
        // With no layers, or with a null slot, no waterfall starts and nothing is cached.
        if (layers.isEmpty()) {
            return;
        }
        new InteractionWaterfall(adSlot, layers, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.d("UAD_CP_LOG", "%d 插屏预加载失败 %d:%s", adSlot.getSlotId(), code, message);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                for (UnionInteractionAd ad : ads) {
                    // SOURCE_MARKED makes put tag each ad with bidding type "2" and source 1
                    // before sorting it into the list.
                    put(BiddingAdCache.interactionAds, adSlot.getSlotId(), ad, AdCacheManager.SOURCE_MARKED);
                }
            }
        }, true).start("");
    }

    /**
     * 信息流展示后按广告位瀑布流预加载，放进信息流bidding缓存
     */
    public void preloadFeedWf(UnionAdSlot slot) {
        final UnionAdSlot adSlot = copyOf(slot);
        List<AdSetting.Data.As.Wf.So> layers = layersOf(adSlot);
        if (layers.isEmpty()) {
            return;
        }
        new FeedAdFallback(adSlot, layers, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.d("UAD_FEED_LOG", "%d 信息流预加载失败 %d:%s", adSlot.getSlotId(), code, message);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                for (UnionFeedAd ad : ads) {
                    // Follows the same flow as the interstitial preload, except that the feed
                    // bidding cache receives the ads.
                    put(BiddingAdCache.feedAds, adSlot.getSlotId(), ad, AdCacheManager.SOURCE_MARKED);
                }
            }
        }, true).start("");
    }

    /**
     * Banner展示后按广告位瀑布流预加载，放进banner缓存
     */
    public void preloadBannerWf(UnionAdSlot slot) {
        final UnionAdSlot adSlot = copyOf(slot);
        List<AdSetting.Data.As.Wf.So> layers = layersOf(adSlot);
        if (layers.isEmpty()) {
            return;
        }
        // BannerWaterfall takes its layers as a Vector, so the list is wrapped. Banner ads go into
        // AdCache rather than into a bidding cache.
        new BannerWaterfall(adSlot, new Vector<>(layers), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.d("UAD_BANNER_LOG", "%d banner预加载失败 %d:%s", adSlot.getSlotId(), code, message);
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                for (UnionBannerAd ad : ads) {
                    put(AdCache.bannerAds, adSlot.getSlotId(), ad, AdCacheManager.SOURCE_MARKED);
                }
            }
        }, true).start("");
    }

    /**
     * 预加载视频广告：slotId为0时预加载配置里所有缓存广告位。
     * 激励视频走补余列表，放进瀑布流激励缓存（最高价广告位放进高价缓存）；全屏视频走瀑布流层级，放进瀑布流全屏缓存。
     * listener收到每个预加载到的激励视频，可为null。
     */
    public void preLoadWfVideoAd(long slotId, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean fullScreen) {
        // A slotId of 0 or less means every slot in the ADX buffer list, and each of those slots
        // is preloaded on its own.
        List<Long> slotIds = slotId > 0 ? Collections.singletonList(slotId) : AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        for (final long id : slotIds) {
            // A fresh slot that carries only the id is built for each slot.
            UnionAdSlot slot = new UnionAdSlot();
            slot.setSlotId(id);
            BLogger.d("UAD_LOG", "%d preLoadWfVideoAd fullScreen=%b", id, fullScreen);
            if (fullScreen) {
                RewardAdConfig config = RewardAdConfig.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.d("UAD_FULL_LOG", "%d 全屏视频预加载失败 %d:%s", id, code, message);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        // Source 0 leaves the AdInfo's bidding marks untouched, so waterfall ads
                        // stay unmarked.
                        put(cacheFullScreenVideo, id, ad, 0);
                    }
                }, null, "");
                // A CyclicBarrier with one party trips on every single await.
                WaterFullScreenVideoAdBackup backup = new WaterFullScreenVideoAdBackup(slot, config, layersOf(slot),
                        new CyclicBarrier(1), ExecutorServiceFactory.getThreadPool(id, 1));
                config.taskInfo = backup;
                backup.start("");
            } else {
                RewardAdConfig config = RewardAdConfig.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.d("UAD_LOG", "%d 激励视频预加载失败 %d:%s", id, code, message);
                        // Failures are only logged and passed on. The full-screen branch never
                        // calls listener, so only reward preloads reach it.
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        // The slot configured as the highest one goes to highestBidCache, and
                        // every other slot goes to cacheRewardVideo. The ad is cached before
                        // listener hears of it.
                        put(id == AdTool.getAdTool().getAdxManager().getHighestSlotId() ? highestBidCache : cacheRewardVideo, id, ad, 0);
                        if (listener != null) {
                            listener.onLoad(ad);
                        }
                    }
                }, null, null, String.valueOf(id));
                RewardVideoFallback fallback = new RewardVideoFallback(slot, config, String.valueOf(id));
                config.taskInfo = fallback;
                fallback.start("");
            }
        }
    }

    /**
     * 把广告按cpm从高到低放进广告位的缓存列表；sourceType不为0时按bidding缓存标记（竞价类型"2"）。
     */
    static <T> void put(Map<Long, List<T>> cache, long slotId, T ad, int sourceType) {
        // An ad of an unsupported type has no info, so it is dropped without being cached.
        AdInfo info = infoOf(ad);
        if (info == null) {
            return;
        }
        // The marks are written on the AdInfo before the ad is inserted, so anyone who finds the
        // ad in the list already sees them.
        if (sourceType != 0) {
            info.setBiddingType("2");
            info.setSourceType(sourceType);
        }
        // computeIfAbsent on the concurrent map creates exactly one list per slot, even when two
        // threads call put at once.
        List<T> list = cache.computeIfAbsent(slotId, k -> new CopyOnWriteArrayList<>());
        // Locking the list makes the scan and the insert a single step among put calls. Without
        // the lock, two threads could pick the same index and break the cpm order.
        synchronized (list) {
            int i = 0;
            // Moves past every ad whose cpm is at least the new one, so equal cpms keep their
            // arrival order. For example, with cpms [5, 3, 3] a new 3 goes in at index 3 and a new
            // 4 at index 1.
            while (i < list.size() && cpmOf(infoOf(list.get(i))) >= cpmOf(info)) {
                i++;
            }
            list.add(i, ad);
        }
    }

    /**
     * Returns null for any other type and for null itself, and callers take a null result as a
     * reason to skip the ad.
     */
    public static AdInfo infoOf(Object ad) {
        if (ad instanceof UnionRewardVideoAd) return ((UnionRewardVideoAd) ad).getAdInfo();
        if (ad instanceof UnionFullScreenVideoAd) return ((UnionFullScreenVideoAd) ad).getAdInfo();
        if (ad instanceof UnionInteractionAd) return ((UnionInteractionAd) ad).getAdInfo();
        if (ad instanceof UnionFeedAd) return ((UnionFeedAd) ad).getAdInfo();
        if (ad instanceof UnionBannerAd) return ((UnionBannerAd) ad).getAdInfo();
        if (ad instanceof UnionSplashAd) return ((UnionSplashAd) ad).getAdInfo();
        return null;
    }

    static boolean isValid(Object ad) {
        if (ad instanceof UnionRewardVideoAd) return ((UnionRewardVideoAd) ad).isValid();
        if (ad instanceof UnionFullScreenVideoAd) return ((UnionFullScreenVideoAd) ad).isValid();
        if (ad instanceof UnionInteractionAd) return ((UnionInteractionAd) ad).isValid();
        if (ad instanceof UnionFeedAd) return ((UnionFeedAd) ad).isValid();
        if (ad instanceof UnionBannerAd) return ((UnionBannerAd) ad).isValid();
        // Unknown types and null count as invalid.
        return ad instanceof UnionSplashAd && ((UnionSplashAd) ad).isValid();
    }

    /** The ad's cpm in yuan; 0 when missing or not a number. */
    static double cpmOf(AdInfo info) {
        try {
            // A null info or a null cpm string throws inside the try and also gives 0. For
            // example, "1.25" gives 1.25 and "n/a" gives 0.
            return Double.parseDouble(info.getCpm());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A copy the waterfall may change; null for no slot. */
    private static UnionAdSlot copyOf(UnionAdSlot slot) {
        try {
            return slot == null ? null : slot.clone();
        } catch (CloneNotSupportedException e) {
            // If the slot cannot be cloned, the caller's own slot is returned, and the waterfall
            // may then change it.
            return slot;
        }
    }

    /** A fresh copy of the slot's waterfall layers from the ADX config. */
    private static List<AdSetting.Data.As.Wf.So> layersOf(UnionAdSlot slot) {
        if (slot == null) {
            return new ArrayList<>();
        }
        return AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(slot.getSlotId()).getWf().getSo();
    }
}
