/*
 * Turns union-level ad requests into calls on the AdTool ADX manager and turns its asynchronous
 * answers back into union listener callbacks. Each loader first rejects a null UnionAdSlot, then
 * copies the slot's fields into a LiquidAdSlot, sends the request, and wraps each usable result
 * with an AdInfo built from the same slot. When the manager reports an error, returns nothing, or
 * returns a payload other than "ownflow", the request goes to the AdFallbackHandler if one was
 * given; otherwise the listener gets an error. initialize passes the AdTool configuration, and
 * every loader reaches the manager through AdTool.getAdTool().
 */
package com.lannevel.union.sdk.anythink;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.DrawAdImpl;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and only static methods, so all request state lives in the arguments and in the
 * callback objects each call creates.
 */
public class UnionAdLoader
{

    /**
     * Sends getAdCount() separate feed requests, all using the same LiquidAdSlot. Each callback
     * answers on its own, so listener.onLoad or the handler can run up to adCount times; for
     * example, adCount 3 can give three onLoad calls of one list each. An adCount of zero or less
     * sends no request, and no callback of any kind follows.
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdFallbackHandler handler)
    {

        // A null slot is reported only to the listener; the handler is never used on this path,
        // even when one is given.
        if (unionAdSlot == null)
        {
            if (listener != null)
            {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            BLogger.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid信息流广告 adCount = %d", unionAdSlot.getAdCount());
        // The feed slot carries only the slot id, app info, web info and plugin flag; none of the
        // waterfall or pricing fields set on the reward path are copied here.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // The LiquidAdSlot is built once, before the loop, and the same object is passed to every
        // request in it.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++)
        {

            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener()
            {
                @Override
                public void onError(int i, String s)
                {
                    // The handler takes precedence: when one is present, the listener never learns
                    // of the error and the handler is sent "__sdk__tt" with the extra info "adx".
                    if (handler != null)
                    {
                        handler.loadFromSdk("__sdk__tt", "adx");
                    } else if (listener != null)
                    {
                        listener.onError(i, s);
                    }
                    BLogger.e("UAD_LOG", "请求Liquid广告失败 %d : %s", i, s);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> list)
                {

                    // A null or empty list is treated the same as an error, using the same
                    // fallback arguments, and ends this callback.
                    if (list == null || list.size() == 0)
                    {
                        if (handler != null)
                        {
                            handler.loadFromSdk("__sdk__tt", "adx");
                        } else if (listener != null)
                        {
                            listener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        BLogger.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++)
                    {
                        LiquidFeedAd liquidFeedAd = list.get(i);
                        // Null entries are skipped without any report, so a batch of only nulls
                        // still reaches onLoad with an empty list.
                        if (liquidFeedAd != null)
                        {
                            String payload = liquidFeedAd.getPayload();
                            liquidFeedAd.getUuid();
                            // As on the draw and reward paths, a non-empty payload other than
                            // "ownflow" is a placeholder. The return also ends the loop: ads already
                            // wrapped in this batch are not delivered, and no onLoad follows.
                            if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload))
                            {
                                if (handler != null)
                                {
                                    handler.loadFromSdk(payload, liquidFeedAd.getExtraInfo());
                                } else if (listener != null)
                                {
                                    listener.onError(-1, "请求Liquid信息流广告返回占位符");
                                }
                                BLogger.d("UAD_LOG", "请求Liquid信息流广告返回占位符");
                                return;
                            }
                            // A fresh AdInfo is made for each ad, carrying the slot's view size,
                            // template and retry count; its second constructor argument is always
                            // the empty string here.
                            AdInfo ad = new AdInfo(unionAdSlot.getSlotId(), "");
                            ad.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            ad.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            ad.setTemplate(unionAdSlot.getTemplate());
                            ad.setRetryCount(unionAdSlot.getRty_cn());
                            FeedAdImpl feedAdImpl = new FeedAdImpl(list.get(i), ad);
                            // Wrappers are collected only when there is a listener; with a null
                            // listener each one is still built and logged, then dropped.
                            if (listener != null)
                            {
                                feedAds.add(feedAdImpl);
                            }
                            BLogger.d("UAD_LOG", "请求Liquid信息流广告成功 %s", feedAdImpl.toString());
                        }
                    }
                    // Reached only when no entry in the batch triggered the placeholder return, so
                    // the listener gets every non-null ad that was wrapped.
                    if (listener != null)
                    {
                        listener.onLoad(feedAds);
                    }
                }
            });
        }
    }


    /**
     * Sends a single reward request; unlike the feed and draw loaders, adCount is only logged.
     * source is written into the slot and is also passed to handler.start on failure. isCache is
     * passed through to the manager, and when it is true a delivered ad is not counted.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
            final AdFallbackHandler handler, String adapter, boolean isCache)
    {

        if (unionAdSlot == null)
        {
            if (listener != null)
            {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            BLogger.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount =%d ", unionAdSlot.getAdCount());
        // Orientation is set through the builder, while the pricing, waterfall and timing fields
        // are set afterwards through setters on the built slot.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        // wf_sort is turned into a String by concatenation, so a sort value of 2 becomes "2".
        liquidAdSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());

        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener()
        {
            @Override
            public void onError(int i, String s)
            {
                // Unlike the feed path, the handler is used only while it is not exhausted; once
                // it is exhausted the error goes to the listener instead. The fallback here
                // restarts with source, not with a fixed SDK name.
                if (handler != null && !handler.isExhausted())
                {
                    handler.start(source);
                } else if (listener != null)
                {
                    listener.onError(i, s);
                }
                BLogger.e("UAD_LOG", "请求Liquid激励视频广告失败 %d : %s", i, s);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd)
            {

                // A null ad is handled like an error, restarting the handler or reporting to the
                // listener, and ends the callback.
                if (liquidRewardVideoAd == null)
                {
                    if (handler != null && !handler.isExhausted())
                    {
                        handler.start(source);
                    } else if (listener != null)
                    {
                        listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    BLogger.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }
                // Results are judged in a fixed order: a non-empty backup list first, then a
                // deliverable payload (empty or "ownflow"), and any other payload last.
                List<String> adxBackupList = liquidRewardVideoAd.getAdxBackupList();
                String payload = liquidRewardVideoAd.getPayload();
                liquidRewardVideoAd.getUuid();
                BLogger.d("UAD_LOG", "choose payload=%d", adxBackupList == null ? 0 : adxBackupList.size());
                // A non-empty backup list wins even when the payload alone would be deliverable:
                // the ad is wrapped and given to the handler together with the list, and the
                // listener hears nothing while the handler is usable.
                if (adxBackupList != null && adxBackupList.size() != 0)
                {
                    if (handler != null && !handler.isExhausted())
                    {
                        // This AdInfo carries only the view size, unlike the fully filled AdInfo
                        // built for direct delivery below.
                        AdInfo ad = new AdInfo(unionAdSlot.getSlotId(), "");
                        ad.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        ad.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        RewardVideoAdWrapper rewardVideoAdImpl = new RewardVideoAdWrapper(liquidRewardVideoAd, ad);
                        handler.setBackupSdks(adxBackupList, rewardVideoAdImpl);
                        // setBackupSdks runs before loadNext so that the handler already holds the
                        // list and the wrapped ad when it moves to the next source.
                        handler.loadNext(liquidRewardVideoAd.getExtraInfo());
                        BLogger.d("UAD_LOG", "backupListener1:%s", handler.getClass().getName());
                    } else if (listener != null)
                    {
                        listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                    return;
                }
                // An empty or "ownflow" payload means the ADX ad itself is delivered. The
                // handler's exhausted state is not checked on this branch.
                if (TextUtils.isEmpty(payload) || "ownflow".equals(payload))
                {
                    AdInfo ad = new AdInfo(unionAdSlot.getSlotId(), "");
                    ad.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    ad.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    ad.setCpm(unionAdSlot.getCpm());
                    ad.setRpm(unionAdSlot.getRpm());
                    ad.setWfSwitch(unionAdSlot.getWf_switch());
                    ad.setWfSort(unionAdSlot.getWf_sort());
                    ad.setValidTime(unionAdSlot.getValid_time());
                    ad.setAdSource(source);
                    // Fetch duration is wall-clock time since the slot's start time; for example,
                    // a start of 1000 ms and a current time of 1450 ms give 450.
                    ad.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                    ad.setReqCount(unionAdSlot.getReq_count());
                    ad.setRetryCount(unionAdSlot.getRty_cn());
                    ad.setForce(unionAdSlot.isIs_force());
                    ad.setAppDownload(liquidRewardVideoAd.isApp());
                    RewardVideoAdWrapper rewardVideoAdImpl = new RewardVideoAdWrapper(liquidRewardVideoAd, ad);
                    // The reward count grows only when a listener actually received the ad and the
                    // request was not a cache load.
                    if (listener != null)
                    {
                        listener.onLoad(rewardVideoAdImpl);
                        if (!isCache)
                        {
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 %s", rewardVideoAdImpl.toString());
                    // The handler is released after a direct delivery whether or not it was
                    // exhausted, so it is not kept beyond a successful load.
                    if (handler != null)
                    {
                        handler.release();
                    }
                    return;
                }
                // Any other payload is handed to the handler as the SDK to try, with the ad's
                // extra info; when the handler is exhausted or absent, the listener gets an error.
                if (handler != null && !handler.isExhausted())
                {
                    handler.loadFromSdk(payload, liquidRewardVideoAd.getExtraInfo());
                } else if (listener != null)
                {
                    listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                }
                BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
            }
        }, isCache);
    }

    //初始化adTool
    public static void initialize(Context context, String baseUrl, UnionCustomController unionCustomController, String oaid, String uuid,
            boolean isDebug,
            String shareId, ReportEngine reportEngine, boolean supportMultiProcess, ConfigBackListener configBackListener)
    {

        // uuid becomes the builder's device id and shareId its channel; configBackListener is
        // passed to AdTool.initialize separately from the built configuration.
        AdTool.initialize(new AdTool.Builder()
                .setDebug(isDebug)
                .setChannel(shareId)
                .setContext(context)
                .setBaseUrl(baseUrl)
                .setReportEngine(reportEngine)
                .supportMultiProcess(supportMultiProcess)
                .setDeviceId(uuid)
                .setOaid(oaid)
                .setUnionCustomController(unionCustomController)
                .build(), configBackListener);
    }

    /**
     * Draw video counterpart of loadFeedAd: getAdCount() separate requests, each answering the
     * listener on its own.
     */
    public static void loadDrawVideoAd(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdFallbackHandler handler)
    {
        // As on the feed path, a null slot reaches only the listener and never the handler.
        if (unionAdSlot == null)
        {
            if (listener != null)
            {
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            BLogger.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid视频流广告 adCount = %d", unionAdSlot.getAdCount());

        // Built once and shared by every request in the loop, carrying the same four fields as the
        // feed slot.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++)
        {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener()
            {
                @Override
                public void onError(int i, String s)
                {
                    // When a handler is present it takes over on error with the same fixed
                    // arguments as the feed path, and the listener is not told.
                    if (handler != null)
                    {
                        handler.loadFromSdk("__sdk__tt", "adx");
                    } else if (listener != null)
                    {
                        listener.onError(i, s);
                    }
                    BLogger.e("UAD_LOG", "请求Liquid视频流广告失败 %d : %s", i, s);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> list)
                {
                    // An empty or null list falls back in the same way as an error and ends this
                    // callback.
                    if (list == null || list.size() == 0)
                    {
                        if (handler != null)
                        {
                            handler.loadFromSdk("__sdk__tt", "adx");
                        } else if (listener != null)
                        {
                            listener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        BLogger.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> videoAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++)
                    {
                        LiquidDrawVideoAd liquidDrawVideoAd = list.get(i);
                        if (liquidDrawVideoAd != null)
                        {
                            String payload = liquidDrawVideoAd.getPayload();
                            liquidDrawVideoAd.getUuid();
                            // A placeholder payload sends the whole batch to the handler or the
                            // listener error and returns, so ads already wrapped earlier in the
                            // batch are dropped and onLoad is not called.
                            if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload))
                            {
                                if (handler != null)
                                {
                                    handler.loadFromSdk(payload, liquidDrawVideoAd.getExtraInfo());
                                } else if (listener != null)
                                {
                                    listener.onError(-1, "请求Liquid视频流广告返回占位符");
                                }
                                BLogger.d("UAD_LOG", "请求Liquid视频流广告返回占位符");
                                return;
                            }
                            // This AdInfo carries only the view size; unlike the feed path, no
                            // template or retry count is set on it.
                            AdInfo ad = new AdInfo(unionAdSlot.getSlotId(), "");
                            ad.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            ad.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            // DrawAdImpl also receives the whole unionAdSlot, besides the ADX ad
                            // and its AdInfo.
                            DrawAdImpl drawAdImpl = new DrawAdImpl(list.get(i), ad, unionAdSlot);
                            if (listener != null)
                            {
                                videoAds.add(drawAdImpl);
                            }
                            BLogger.d("UAD_LOG", "请求Liquid视频流流广告成功 %s", drawAdImpl.toString());
                        }
                    }
                    // Delivers every non-null ad wrapped in this batch; a batch made only of nulls
                    // gives the listener an empty list rather than an error.
                    if (listener != null)
                    {
                        listener.onLoad(videoAds);
                    }
                }
            });
        }
    }
}
