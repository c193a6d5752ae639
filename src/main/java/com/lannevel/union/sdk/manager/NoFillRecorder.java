/*
 * Counts feed no-fill results per slot and network, and reports each one together with its running
 * count.
 */
package com.lannevel.union.sdk.manager;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录信息流无填充：按广告位与网络计数，并上报一次无填充事件。
 */
public class NoFillRecorder {
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void recordNoAd(UnionAdSlot slot, int code, String msg, String sdk) {
        // A null slot counts as slot 0, so slot 101 with "gdt" gives "101_gdt" and no slot gives
        // "0_gdt". A null sdk becomes "null" in the key.
        String key = (slot == null ? 0 : slot.getSlotId()) + "_" + sdk;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
        HashMap<String, String> data = new HashMap<>();
        data.put("sdk", sdk);
        data.put("slot_id", String.valueOf(slot == null ? 0 : slot.getSlotId()));
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        // The third miss for the same key reports count "3".
        data.put("count", String.valueOf(counts.get(key)));
        ReportHandler.onCoreEvent("ad_no_fill", data);
    }
}
