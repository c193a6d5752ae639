/*
 * Caches fixed thread pools, one per ad slot and one per thread count, and replaces any pool that
 * has been shut down.
 */
package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：按广告位各一个（同一广告位的任务依次执行），另有一个按大小共享的池。
 */
public class ExecutorServiceFactory {
    private static final Map<Long, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> sharedPools = new ConcurrentHashMap<>();

    /**
     * The thread count is used only at creation, so a later call for the same slot with another
     * count gets the existing pool; synchronized so one slot never gets two pools.
     */
    public static synchronized ExecutorService getThreadPool(long slotId, int threads) {
        ExecutorService pool = slotPools.get(slotId);
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(threads, new NamedThreadFactory("union_slot_" + slotId));
            slotPools.put(slotId, pool);
        }
        return pool;
    }

    public static synchronized ExecutorService getThreadPool(int threads) {
        // Keyed by size: getThreadPool(4) returns one pool each time, getThreadPool(2) another.
        ExecutorService pool = sharedPools.get(threads);
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(threads, new NamedThreadFactory("union_pool"));
            sharedPools.put(threads, pool);
        }
        return pool;
    }
}
