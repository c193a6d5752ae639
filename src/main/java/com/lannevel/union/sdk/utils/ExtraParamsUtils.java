/*
 * Builds the JSON pass-through string for server-side reward checks from the app id and the slot's
 * ids.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 激励视频服务端校验的透传参数（JSON），每次请求带一个新的 transUuid。
 */
public class ExtraParamsUtils {
    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("slotId", slot.getSlotId());
            json.put("unitId", slot.getUnitId());
            // Random per call, so two requests for the same slot carry different values.
            json.put("transUuid", UUID.randomUUID().toString());
        } catch (Exception e) {
            // JSONObject.put fails only on non-finite numbers
        }
        return json.toString();
    }
}
