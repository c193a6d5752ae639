/*
 * Sends buffered-request errors with the same fields as AdEventReporter's error reports.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.union.sdk.UnionAdSlot;

import java.util.HashMap;

/**
 * 缓存（buff）请求的错误上报，与 AdEventReporter 同一路径，事件名另计。
 */
public class AdErrorReporter {

    public static void reportErrorBySlotId(long slotId, String sdk, int code, String msg) {
        HashMap<String, String> data = new HashMap<>();
        data.put("sdk", sdk);
        data.put("slot_id", String.valueOf(slotId));
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        // The event name "ad_buff_error" keeps these reports apart from the plain "ad_error" ones.
        AdEventReporter.send("ad_buff_error", data);
    }

    public static void reportLoadError(UnionAdSlot slot, String sdk, int code, String msg) {
        // A null slot is reported as slot id "0".
        reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), sdk, code, msg);
    }
}
