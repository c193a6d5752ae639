/*
 * Builds a string map for each ad event and passes it, with an event name, to
 * ReportHandler.onCoreEvent through send. Two helpers seed the map: slot adds the request's sdk
 * and slot fields, and ad adds the loaded ad's fields. error then adds a code and a message, and
 * each public method adds its own fields before sending. Any field put after a helper overwrites
 * the helper's value for the same key.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdInfo;

import java.util.HashMap;

/**
 * 广告事件上报：每个事件以名称和字段表交给 ADX 的 ReportHandler，再由它转给初始化时传入的 ReportEngine。
 */
public class AdEventReporter {

    /**
     * sdk is always set, while slot_id, unit_id and cpm are set only when a slot is given.
     */
    private static HashMap<String, String> slot(UnionAdSlot slot, String sdk) {
        HashMap<String, String> data = new HashMap<>();
        data.put("sdk", sdk);
        if (slot != null) {
            data.put("slot_id", String.valueOf(slot.getSlotId()));
            data.put("unit_id", slot.getUnitId());
            data.put("cpm", slot.getCpm());
        }
        return data;
    }

    private static HashMap<String, String> ad(AdInfo adInfo) {
        HashMap<String, String> data = new HashMap<>();
        // A null info gives an empty map, so the event still goes out with only the fields added
        // afterwards.
        if (adInfo != null) {
            data.put("slot_id", String.valueOf(adInfo.getSlotId()));
            data.put("unit_id", adInfo.getUnitId());
            data.put("sdk", adInfo.getAdSource());
            data.put("cpm", adInfo.getCpm());
        }
        return data;
    }

    /**
     * Changes and returns the same map, so it can wrap a helper call inline.
     */
    private static HashMap<String, String> error(HashMap<String, String> data, int code, String msg) {
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        return data;
    }

    static void send(String event, HashMap<String, String> data) {
        ReportHandler.onCoreEvent(event, data);
    }

    // 初始化
    public static void reportInitResult(String sdk, int code, String msg) {
        // Init has no slot, so only sdk, code and msg are sent.
        send("sdk_init", error(slot(null, sdk), code, msg));
    }

    // 请求
    public static void reportSlotRequest(UnionAdSlot slot, String sdk) {
        send("ad_request", slot(slot, sdk));
    }

    public static void reportRequestBuffered(UnionAdSlot slot, String sdk, boolean buff) {
        HashMap<String, String> data = slot(slot, sdk);
        // Uses the same event name as reportSlotRequest and differs only by the extra "buff"
        // field.
        data.put("buff", String.valueOf(buff));
        send("ad_request", data);
    }

    public static void reportFallback(UnionAdSlot slot, String sdk, int attempt) {
        HashMap<String, String> data = slot(slot, sdk);
        // attempt and layer are sent as decimal strings next to the slot fields.
        data.put("attempt", String.valueOf(attempt));
        send("ad_fallback", data);
    }

    public static void reportLayer(UnionAdSlot slot, String sdk, int layer) {
        HashMap<String, String> data = slot(slot, sdk);
        data.put("layer", String.valueOf(layer));
        send("ad_layer", data);
    }

    // 错误
    public static void reportErrorBySlotId(long slotId, String sdk, int code, String msg) {
        HashMap<String, String> data = slot(null, sdk);
        // slot_id comes from the id argument, because no slot object is given.
        data.put("slot_id", String.valueOf(slotId));
        send("ad_error", error(data, code, msg));
    }

    public static void reportLoadError(UnionAdSlot slot, String sdk, int code, String msg) {
        send("ad_error", error(slot(slot, sdk), code, msg));
    }

    public static void reportLoadFailure(UnionAdSlot slot, String sdk, int code, String msg) {
        send("ad_sdk_error", error(slot(slot, sdk), code, msg));
    }

    public static void reportErrorMessage(long slotId, String sdk, String msg) {
        // Uses code -1 because the caller supplies no code.
        reportErrorBySlotId(slotId, sdk, -1, msg);
    }

    public static void reportShowError(String unitId, String sdk, int code, String msg) {
        HashMap<String, String> data = slot(null, sdk);
        // unit_id comes from the argument, since there is no slot or info.
        data.put("unit_id", unitId);
        send("ad_show_error", error(data, code, msg));
    }

    public static void reportShowFailed(AdInfo adInfo, String sdk) {
        HashMap<String, String> data = ad(adInfo);
        // The given sdk replaces the source taken from adInfo.
        data.put("sdk", sdk);
        send("ad_show_error", data);
    }

    public static void logError(String msg) {
        HashMap<String, String> data = new HashMap<>();
        data.put("msg", msg);
        send("union_error", data);
    }

    // 加载结果
    public static void reportAdLoaded(AdInfo adInfo) {
        // The load, cache, duplicate and validity events all carry the ad's own slot, unit, source
        // and cpm.
        send("ad_loaded", ad(adInfo));
    }

    public static void reportCached(AdInfo adInfo) {
        send("ad_cached", ad(adInfo));
    }

    public static void reportDuplicate(AdInfo adInfo) {
        send("ad_duplicate", ad(adInfo));
    }

    public static void reportValidity(boolean valid, AdInfo adInfo) {
        HashMap<String, String> data = ad(adInfo);
        // valid is sent as "true" or "false".
        data.put("valid", String.valueOf(valid));
        send("ad_validity", data);
    }

    public static void reportCacheCleared() {
        // Sent with an empty field map.
        send("ad_cache_cleared", new HashMap<String, String>());
    }

    // 展示与交互
    public static void reportRender(AdInfo adInfo) {
        send("ad_render", ad(adInfo));
    }

    public static void reportExposure(AdInfo adInfo) {
        send("ad_show", ad(adInfo));
    }

    /** Exposure of an ad that was loaded for this show rather than taken from the cache. */
    public static void reportExpose(AdInfo adInfo) {
        send("ad_expose", ad(adInfo));
    }

    public static void reportShowDuration(AdInfo adInfo, long durationMs) {
        HashMap<String, String> data = ad(adInfo);
        // The duration is sent in milliseconds, as given.
        data.put("duration", String.valueOf(durationMs));
        send("ad_show_duration", data);
    }

    public static void reportClick(AdInfo adInfo) {
        send("ad_click", ad(adInfo));
    }

    public static void reportDownloadClick(AdInfo adInfo) {
        send("ad_download_click", ad(adInfo));
    }

    public static void reportClose(AdInfo adInfo) {
        send("ad_close", ad(adInfo));
    }

    public static void reportDismissed(AdInfo adInfo) {
        send("ad_dismiss", ad(adInfo));
    }

    public static void reportGromoreClose(AdInfo adInfo) {
        send("ad_gm_close", ad(adInfo));
    }

    public static void reportSkip(AdInfo adInfo) {
        send("ad_skip", ad(adInfo));
    }

    public static void reportTimeOver(AdInfo adInfo) {
        send("ad_time_over", ad(adInfo));
    }

    public static void reportVideoSkip(AdInfo adInfo) {
        send("ad_video_skip", ad(adInfo));
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send("ad_video_complete", ad(adInfo));
    }

    // 奖励
    public static void reportRewardVerified(AdInfo adInfo) {
        send("ad_reward", ad(adInfo));
    }

    public static void reportRewardVerify(AdInfo adInfo, boolean verify) {
        HashMap<String, String> data = ad(adInfo);
        data.put("verify", String.valueOf(verify));
        send("ad_reward_verify", data);
    }

    public static void reportReward(AdInfo adInfo, String transId) {
        HashMap<String, String> data = ad(adInfo);
        data.put("trans_id", transId);
        // Uses the same event name as reportRewardVerify, but carries trans_id instead of verify.
        send("ad_reward_verify", data);
    }

    // 竞价
    public static void reportBiddingResult(String sdk, long slotId, AdInfo adInfo, Object other, String event) {
        HashMap<String, String> data = ad(adInfo);
        // sdk overrides the ad's own source, and bid_slot_id is kept apart from the ad's slot_id.
        data.put("sdk", sdk);
        data.put("bid_slot_id", String.valueOf(slotId));
        // String.valueOf turns a null rival into "null".
        data.put("other", String.valueOf(other));
        send(event, data);
    }

    public static void reportBiddingError(String sdk, long slotId, String event, String msg) {
        // The failing event's name travels as a field, and the event sent is always
        // "third_bidding_error".
        HashMap<String, String> data = slot(null, sdk);
        data.put("bid_slot_id", String.valueOf(slotId));
        data.put("event", event);
        data.put("msg", msg);
        send("third_bidding_error", data);
    }

    // 下载与安装
    public static void reportDownloadStart(AdInfo adInfo) {
        send("ad_download_start", ad(adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send("ad_download_finish", ad(adInfo));
    }

    public static void reportDownloadComplete(HashMap<String, String> info, String sdk, String pkg) {
        // Copies the given map so the sdk and pkg added here do not change the caller's map, and
        // these two keys win over same-named keys in info.
        HashMap<String, String> data = new HashMap<>(info);
        data.put("sdk", sdk);
        data.put("pkg", pkg);
        send("ad_download_complete", data);
    }

    public static void reportInstallEvent(String sdk, String pkg, int eventId, int eventType, String token) {
        HashMap<String, String> data = slot(null, sdk);
        data.put("pkg", pkg);
        data.put("event_id", String.valueOf(eventId));
        data.put("event_type", String.valueOf(eventType));
        data.put("token", token);
        send("ad_install_start", data);
    }

    public static void reportInstallFinish(AdInfo adInfo, int status) {
        HashMap<String, String> data = ad(adInfo);
        data.put("status", String.valueOf(status));
        send("ad_install_finish", data);
    }
}
