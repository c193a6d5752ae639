/*
 * Sends each bidding video request to a network loader chosen by the source key in AdTypeInfo, and
 * starts the next video preload when an ad closes. Every request method first calls prepare, which
 * sets the network's app id on the slot. prepare also wraps the config's reward and full-screen
 * listeners so that each loaded ad is put into a bidding cache before the caller's listener runs.
 * Only after that is the loader called with the config, while preloadAfterClose hands off to
 * AdCacheStore.preLoadWfVideoAd.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.AnythinkAdHelper;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.GromoreAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.OpAdLoader;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.VvNotifier;

/**
 * bidding视频请求（结果放进bidding缓存后再交给调用方监听）和关闭后的视频预加载
 */
public class AdImpressionTracker {

    /**
     * 视频广告关闭后预加载该广告位的下一个同类视频（全屏广告的AdInfo带全屏标记"1"）
     */
    public static void preloadAfterClose(AdInfo adInfo) {
        // A null info starts no preload.
        if (adInfo == null) {
            return;
        }
        BLogger.d("UAD_LOG", "preloadUnionVideoAd slotId=%d", adInfo.getSlotId());
        // A slot id of 0 makes preLoadWfVideoAd preload every buffered slot. Any flag other than
        // "1", including null, takes the reward path.
        AdCacheStore.getInstance().preLoadWfVideoAd(adInfo.getSlotId(), null, "1".equals(adInfo.getFullScreenFlag()));
    }

    public static void requestRewardVideo(UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        // prepare must run before the loader call so that the loader receives the wrapped
        // listeners.
        String id = prepare(slot, config, info);
        if ("gdt".equals(id)) {
            GdtAdHelper.loadRewardVideoAd(slot, config);
        } else if ("ks".equals(id)) {
            KuaishouAdLoader.loadRewardVideoAd(slot, config);
        } else if ("ssp".equals(id)) {
            BaiduAdHelper.loadRewardVideoAd(slot, config);
        } else if ("smb".equals(id)) {
            SigmobAdapter.loadRewardVideoAd(slot, config);
        } else if ("noah".equals(id)) {
            NoahAdHelper.loadRewardVideoAd(slot, config);
        } else if ("tpo".equals(id)) {
            AnythinkAdHelper.loadRewardVideo(slot, config);
        } else if ("gm".equals(id)) {
            GromoreAdHelper.loadRewardVideo(slot, config);
        } else if ("op".equals(id)) {
            OpAdLoader.loadRewardVideoAd(slot, config);
        } else {
            TtAdLoader.loadRewardVideoAd(slot, config);
        }
    }

    public static void requestFullScreen(UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        String id = prepare(slot, config, info);
        // Here "gdt" loads a full-screen interstitial. Keys the reward route handles, such as
        // "noah", "gm" and "op", fall through to TtAdLoader.
        if ("gdt".equals(id)) {
            GdtAdHelper.loadFullScreenInterstitialAd(slot, config);
        } else if ("ssp".equals(id)) {
            BaiduAdHelper.loadFullScreenVideoAd(slot, config);
        } else if ("ks".equals(id)) {
            KuaishouAdLoader.loadFullScreenVideoAd(slot, config);
        } else if ("smb".equals(id)) {
            SigmobAdapter.loadFullScreenAd(slot, config);
        } else if ("vv".equals(id)) {
            VvNotifier.loadFullScreenAd(slot, config);
        } else if ("tpo".equals(id)) {
            AnythinkAdHelper.loadFullScreenVideo(slot, config);
        } else if ("mep".equals(id)) {
            MepNotifier.loadFullScreenAd(slot, config);
        } else {
            TtAdLoader.loadFullScreenVideoAd(slot, config);
        }
    }

    /**
     * 全屏draw视频与全屏信息流视频走同一组模板全屏加载
     */
    public static void requestFullScreenDraw(UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        // prepare runs once, inside requestFeed. Calling it here as well would wrap the listeners
        // twice.
        requestFeed(slot, config, info);
    }

    public static void requestFeed(UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        // Only "gdt", "ssp" and "ks" have their own loaders here, and every other key goes to the
        // Tt template loader.
        String id = prepare(slot, config, info);
        if ("gdt".equals(id)) {
            GdtAdHelper.loadExpressFullScreenAd(slot, config);
        } else if ("ssp".equals(id)) {
            BaiduAdHelper.loadExpressFeedAd(slot, config);
        } else if ("ks".equals(id)) {
            KuaishouAdLoader.loadFullScreenFeedAd(slot, config);
        } else {
            TtAdLoader.loadFullScreenTemplateAd(slot, config);
        }
    }

    public static void requestNativeFeed(UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        String id = prepare(slot, config, info);
        if ("gdt".equals(id)) {
            GdtAdHelper.loadNativeFullScreenAd(slot, config);
        } else if ("ssp".equals(id)) {
            BaiduAdHelper.loadNativeFeedAd(slot, config);
        } else if ("ks".equals(id)) {
            KuaishouAdLoader.loadSelfRenderFullScreenAd(slot, config);
        } else if ("smb".equals(id)) {
            SigmobAdapter.loadSelfRenderFeedAd(slot, config);
        } else {
            TtAdLoader.loadFullScreenSelfRenderAd(slot, config);
        }
    }

    public static void requestSplash(UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        // Splash requests go through the same wrapping, even though only the video listeners are
        // replaced.
        String id = prepare(slot, config, info);
        if ("gdt".equals(id)) {
            GdtAdHelper.loadFullScreenSplashAd(slot, config);
        } else if ("ssp".equals(id)) {
            BaiduAdHelper.loadSplashAdSlot(slot, config);
        } else if ("ks".equals(id)) {
            KuaishouAdLoader.loadSplashAdWithConfig(slot, config);
        } else if ("smb".equals(id)) {
            SigmobAdapter.loadBiddingSplashAd(slot, config);
        } else {
            TtAdLoader.loadSelfRenderSplashAd(slot, config);
        }
    }

    /**
     * Sets the network's app id on the slot and has the config's listeners put each loaded ad
     * into the bidding cache of the slot (the timed "new" list for a buffered reward request)
     * before the caller's listener hears of it. Returns the network key.
     */
    private static String prepare(final UnionAdSlot slot, RewardAdConfig config, AdTypeInfo info) {
        // The source key both picks the loader in the caller and labels the error logs below.
        final String id = info.getSource();
        // Without the union tool, the slot keeps whatever app id it already had.
        if (AdUnionTool.getAdTool() != null) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId(id));
        }
        final long slotId = slot.getSlotId();
        // Read once here, so changing config.enabled after prepare does not change where reward
        // ads are cached.
        final boolean timed = config.enabled;
        // The caller's listeners are captured before they are replaced, so the wrappers can
        // forward to them. Each prepare call adds another layer of wrapping, so two calls would
        // cache each ad twice.
        final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = config.rewardListener;
        final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener = config.fullScreenListener;
        config.rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged and forwarded, and nothing goes into a cache.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "%d bidding %s 请求失败 %d:%s", slotId, id, code, message);
                if (rewardListener != null) {
                    rewardListener.onError(code, message);
                }
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                // A timed request caches the ad into cacheBiddingVideoAdNew marked SOURCE_NEW, and
                // any other request caches it into BiddingAdCache.rewardVideoAds marked
                // SOURCE_MARKED. In both cases put sets bidding type "2".
                if (timed) {
                    AdCacheStore.put(AdCacheStore.cacheBiddingVideoAdNew, slotId, ad, AdCacheManager.SOURCE_NEW);
                } else {
                    AdCacheStore.put(BiddingAdCache.rewardVideoAds, slotId, ad, AdCacheManager.SOURCE_MARKED);
                }
                // The caller is told after the put, so it can already find the ad in the cache.
                if (rewardListener != null) {
                    rewardListener.onLoad(ad);
                }
            }
        };
        config.fullScreenListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.d("UAD_BIDDING_CACHE_LOG", "%d bidding %s 全屏请求失败 %d:%s", slotId, id, code, message);
                if (fullScreenListener != null) {
                    fullScreenListener.onError(code, message);
                }
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                // Full-screen ads always go to the bidding full-screen cache, whether or not the
                // request is timed.
                AdCacheStore.put(BiddingAdCache.fullScreenVideoAds, slotId, ad, AdCacheManager.SOURCE_MARKED);
                if (fullScreenListener != null) {
                    fullScreenListener.onLoad(ad);
                }
            }
        };
        return id;
    }
}
