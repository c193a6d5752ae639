/*
 * Maps each exposure key to the time of its last recorded exposure in a concurrent map.
 */
package com.lannevel.union.sdk.hz;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录已曝光广告的包名（或键）及最近一次曝光时间。
 */
public class ExposureRecorder {
    private static final Map<String, Long> exposures = new ConcurrentHashMap<>();

    public static void recordExposure(String key) {
        // Null or empty keys are ignored. A repeated key keeps only its newest time in
        // milliseconds.
        if (!TextUtils.isEmpty(key)) {
            exposures.put(key, System.currentTimeMillis());
        }
    }
}
