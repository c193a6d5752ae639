/*
 * Keeps a process-wide count, atomic so increments from several threads are not lost.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计实时（非缓存）加载到的 ADX 激励视频数。
 */
public class UnionRewardAdCountUtils {
    private static final AtomicInteger count = new AtomicInteger();

    public static void addRewardAdCount() {
        count.incrementAndGet();
    }
}
