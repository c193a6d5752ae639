/*
 * Robolectric tests for WaterFullScreenVideoAdBackup, the full-screen waterfall over slot 401's
 * layers, where gdt-fs1 comes first and tt-fs1 follows. party() builds one request with a shared
 * RewardAdConfig and an optional CyclicBarrier, and links the request back as config.taskInfo. The
 * tests cover a failing layer giving way to the next, a cached ad with a higher cpm beating every
 * layer across two parties, running with no barrier both buffered and not, and the "union_ad-"
 * worker threads ending once the run is idle.
 */
package com.lannevel.union.sdk.waterfall;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.bidding.AdCacheStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterFullScreenVideoAdBackupTest {

    @Before
    public void start() {
        UnionRun.start();
    }

    /**
     * Slot 401's waterfall layers, taken from the settings loaded by UnionRun.start().
     */
    private static List<AdSetting.Data.As.Wf.So> layers() {
        return AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(401).getWf().getSo();
    }

    /** A full-screen-only request (no reward listener) of one party. */
    private static WaterFullScreenVideoAdBackup party(UnionAdSlot slot, RewardAdConfig config, CyclicBarrier barrier) {
        WaterFullScreenVideoAdBackup backup = new WaterFullScreenVideoAdBackup(slot, config, layers(), barrier, null);
        // Set before start() so the config refers to the task that owns it while it loads.
        config.taskInfo = backup;
        return backup;
    }

    @Test
    public void failingLayerGivesWayAndTheFillAnswersOnLoad() {
        // The gdt stub fails every load with 5004, so the first layer gives way and tt-fs1 fills.
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        Got got = new Got();
        // A barrier of one party never waits on another party.
        party(UnionRun.slot(401), RewardAdConfig.create(true, null, got, null, ""), new CyclicBarrier(1)).start("");
        until(got::done);
        assertEquals("tt-fs1", got.info(0).getUnitId());
        assertEquals(0, got.errors.size());
    }

    @Test
    public void layersBeatenByACachedAdEndWithOneErrorPerRound() throws Exception {
        UnionAdSlot cachedSlot = UnionRun.slot(401);
        // The cached ad gets cpm 9 so that it wins against every layer.
        cachedSlot.setCpm("9");
        cachedSlot.setUnitId("tt-cached");
        Got cached = new Got();
        TtAdLoader.loadFullScreenVideoAd(cachedSlot, RewardAdConfig.create(false, null, cached, null, ""));
        until(cached::done);
        // Putting the loaded ad into slot 401's full-screen cache is what lets it beat the layers.
        AdCacheStore.cacheFullScreenVideo.put(401L, new CopyOnWriteArrayList<>(Arrays.asList((UnionFullScreenVideoAd) cached.ads.get(0))));

        Got got = new Got();
        RewardAdConfig config = RewardAdConfig.create(true, null, got, null, "");
        UnionAdSlot slot = UnionRun.slot(401);
        // Two ads requested by two parties sharing a barrier of two, so neither party passes the
        // barrier until both have reached it.
        slot.setReq_count(2);
        CyclicBarrier barrier = new CyclicBarrier(2);
        party(slot, config, barrier).start("");
        party(slot, config, barrier).start("");
        until(got::done);
        // The listener is done at its first answer; the pause lets the second party's error run as
        // well, so the assertion still sees only one 60007 and no ad.
        Thread.sleep(200); // the other party's error task has run by now
        assertEquals(Arrays.asList(60007), got.errors);
        assertTrue(got.ads.isEmpty());
    }

    @Test
    public void withoutBarrierTheLayerStillLoads() {
        Got got = new Got();
        party(UnionRun.slot(401), RewardAdConfig.create(false, null, got, null, ""), null).start("");
        until(got::done);
        assertEquals("gdt-fs1", got.info(0).getUnitId());

        // Buffered, the fill and then the last layer's failure reach the listener through the backup.
        Got buffered = new Got();
        party(UnionRun.slot(401), RewardAdConfig.create(true, null, buffered, null, ""), null).start("");
        until(buffered::done);
        assertEquals("gdt-fs1", buffered.info(0).getUnitId());
        // With both stubs failing, every layer fails and the listener receives only the last
        // failure's 5004.
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        com.bytedance.sdk.openadsdk.StubControl.fail(5004, "no fill");
        Got failed = new Got();
        party(UnionRun.slot(401), RewardAdConfig.create(true, null, failed, null, ""), null).start("");
        until(failed::done);
        assertEquals(Arrays.asList(5004), failed.errors);
    }

    @Test
    public void ownPoolThreadsEndOnceIdle() {
        Set<Thread> before = poolThreads();
        Got got = new Got();
        party(UnionRun.slot(401), RewardAdConfig.create(true, null, got, null, ""), new CyclicBarrier(1)).start("");
        until(got::done);
        // Waits until every live "union_ad-" thread is one that existed before the run, meaning
        // the threads this run started have ended.
        until(() -> before.containsAll(poolThreads()));
        assertTrue(before.containsAll(poolThreads()));
    }

    private static Set<Thread> poolThreads() {
        // A snapshot of live threads by name prefix, taken from Thread.getAllStackTraces().
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("union_ad-")) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
