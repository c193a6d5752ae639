/*
 * Prepares the union ad loaders before each test and provides recorders for their answers. start
 * writes CONFIG to a temporary file as the document's "data" and resets the network SDK controls.
 * It then initializes UnionAdLoader with an event callback, followed by AdUnionTool, TtAdLoader
 * and GdtAdHelper, pumps the main looper, and finally empties every ad cache and both event lists.
 * until pumps the main looper while the loader pools work; slot and rewardAd build requests, and
 * Got and Fallback record what comes back.
 */
package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.UnionAdLoader;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingAdCache;
import com.lannevel.union.sdk.cache.AdCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Start-up shared by the union tests: the ADX config document written for the run, the ADX tool, the union tool,
 * the tt and gdt networks, no switched-on failures and empty caches.
 */
public final class UnionRun {
    /** Slots: 101 feed waterfall (gdt then tt), 102/103 splash/feed waterfalls over the other networks, 201/202 reward backup lists (202's ADX answer names tt),
     *  203 full-screen backup list, 204 one ADX ad, 205 highest-price reward slot (preloaded with 201), 301 bidding (brc sid), 302 splash bids, 401 full-screen waterfall (gdt cpm 5, tt cpm 3). */
    static final String CONFIG = ("{'not_support_sdk':['__sdk__ks'],'highest_slot_id':205,'slot_id_buff':[201,205],"
            + "'backup':{'201':['__sdk__gdt','__sdk__tt'],'202':['priority_ad','__sdk__gdt'],'205':['__sdk__tt']},"
            + "'fs_backup':{'203':['__sdk__tt','__sdk__gdt']},"
            + "'brc':{'bbt':3,'bst':2,'brt':0,'bmc':2,'sid':301},'as':["
            + "{'id':101,'units':{'tt':'tt-101','gdt':'gdt-101'},'wf':{'so':[" + so("gdt", "gdt-feed", 6) + "," + so("tt", "tt-feed", 4) + "]}},"
            + "{'id':102,'wf':{'so':[" + so("ssp", "ssp-sp", 9) + "," + so("smb", "smb-sp", 8) + "," + so("noah", "noah-sp", 7) + ","
            + so("gm", "gm-sp", 6) + "," + so("mep", "mep-sp", 5) + "]}},"
            + "{'id':103,'units':{'ssp':'ssp-103'},'wf':{'so':[" + so("ssp", "ssp-feed", 7) + "," + so("noah", "noah-feed", 6) + "," + so("gm", "gm-feed", 5) + "]}},"
            + "{'id':201,'units':{'tt_rw':'tt-rw','gdt_rw':'gdt-rw'}},"
            + "{'id':202,'units':{'tt_rw':'tt-rw2'},'ads':[{'payload':'__sdk__tt','extra_info':'x'}]},"
            + "{'id':203,'units':{'tt_fs':'tt-fs','gdt_fs':'gdt-fs'}},{'id':204,'ads':[{'extra_info':'x'}]},"
            + "{'id':205,'units':{'tt_rw':'tt-rw5'}},"
            + "{'id':301,'wf':{'bso':[{'id':'tt','si':'tt-bid','vt':'30','vat':'rw'}]}},"
            + "{'id':302,'wf':{'bso':[{'id':'ssp','si':'ssp-srw','vt':'30','vat':'srw'},{'id':'gdt','si':'gdt-srw','vt':'30','vat':'srw'}]}},"
            + "{'id':401,'full_scene':true,'wf':{'so':[" + so("gdt", "gdt-fs1", 5) + "," + so("tt", "tt-fs1", 3) + "]}}]}")
            .replace('\'', '"');
    /**
     * Every event name the loader reports, in order. Copy-on-write lists let tests read them while
     * other threads add to them.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** The reported events that carry a code, as "name code". */
    public static final List<String> codes = new CopyOnWriteArrayList<>();

    /**
     * Builds one waterfall source for CONFIG with position 1, valid time "30" and cpm as a string.
     * For example, so("gdt", "gdt-feed", 6) gives
     * {"id":"gdt","si":"gdt-feed","pos":1,"vt":"30","cpm":"6"} once the quotes are replaced.
     */
    private static String so(String id, String unit, int cpm) {
        return "{'id':'" + id + "','si':'" + unit + "','pos':1,'vt':'30','cpm':'" + cpm + "'}";
    }

    public static void start() {
        try {
            File file = File.createTempFile("adx", ".json");
            // deleteOnExit removes the file only when the JVM ends, not after each test.
            file.deleteOnExit();
            // The loader receives a file path, and the document wraps CONFIG under "data".
            Files.write(file.toPath(), ("{\"data\":" + CONFIG + "}").getBytes("UTF-8"));
            Context context = RuntimeEnvironment.getApplication();
            com.bytedance.sdk.openadsdk.StubControl.reset();
            com.kwad.sdk.api.StubControl.reset();
            com.qq.e.comm.StubControl.fail(0, null);
            UnionAdLoader.initialize(context, file.getPath(), null, "oaid", "uuid", false, "ch",
                    (name, data) -> {
                        events.add(name);
                        if (data != null && data.get("code") != null) {
                            codes.add(name + " " + data.get("code"));
                        }
                    }, false, null);
            Map<String, String> appIds = new HashMap<>();
            appIds.put("tt", "tt-app");
            appIds.put("gdt", "gdt-app");
            AdUnionTool.init(context, appIds, null);
            TtAdLoader.init(context, "tt-app", false, null);
            GdtAdHelper.initSdk(context, "gdt-app", false);
            // Runs the work that the initialization calls posted to the main looper, before the
            // test starts.
            ShadowLooper.idleMainLooper();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Caches are emptied after the initialization calls, so each test begins with none,
        // whatever those calls or earlier tests stored.
        for (Map<?, ?> cache : new Map<?, ?>[] {AdCacheStore.cacheRewardVideo, AdCacheStore.cacheBiddingVideoAdNew,
                AdCacheStore.highestBidCache, AdCacheStore.cacheFullScreenVideo, BiddingAdCache.rewardVideoAds,
                BiddingAdCache.feedAds, BiddingAdCache.fullScreenVideoAds, BiddingAdCache.interactionAds, AdCache.bannerAds}) {
            cache.clear();
        }
        // Cleared last as well, so events reported during start-up are not counted.
        events.clear();
        codes.clear();
    }

    /** Runs the main looper's work while the pools work, until cond holds (5 s at most), then what that posted. */
    public static void until(BooleanSupplier cond) {
        // Sets a 5 s deadline from now. Reaching it is not an error here; the caller's own checks
        // fail instead.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles before each check so callbacks posted by pool threads run and can make cond
            // true.
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean() || System.currentTimeMillis() > end) {
                // One more idle after success or timeout runs whatever the satisfying work posted.
                ShadowLooper.idleMainLooper();
                return;
            }
            try {
                // A short sleep gives the pool threads time to work between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static UnionAdSlot slot(long id) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(id);
        // Type 1, one ad per request, and validity "30", the same vt that CONFIG's sources use.
        slot.setSlotType(1);
        slot.setReq_count(1);
        slot.setValid_time("30");
        return slot;
    }

    /** One tt reward ad loaded for the slot at the given cpm. */
    public static UnionRewardVideoAd rewardAd(long id, String cpm) {
        UnionAdSlot slot = slot(id);
        // The unit id follows the slot id, so slot 201 asks for unit "tt-201"; the cpm is passed
        // as text.
        slot.setUnitId("tt-" + id);
        slot.setCpm(cpm);
        Got got = new Got();
        TtAdLoader.loadRewardVideoAd(slot, RewardAdConfig.create(false, got, null, null, ""));
        // If no ad arrives within 5 s, get(0) below throws IndexOutOfBoundsException, which fails
        // the test.
        until(() -> got.ads.size() > 0);
        return (UnionRewardVideoAd) got.ads.get(0);
    }

    /** Records what a load answers. */
    public static class Got implements UnionRewardVideoAd.UnionRewardVideoAdListener, UnionFeedAd.UnionFeedAdListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
        /**
         * Ads and error codes go into copy-on-write lists, so a test thread can poll them through
         * done while loads are still answering.
         */
        public final List<Object> ads = new CopyOnWriteArrayList<>();
        public final List<Integer> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            ads.add(ad);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            ads.add(ad);
        }

        @Override
        public void onLoad(List<UnionFeedAd> list) {
            ads.addAll(list);
        }

        /** This recorder as a listener of another ad kind (onLoad of one ad or a list, onError). */
        public <T> T as(Class<T> type) {
            // Builds a dynamic proxy for listener types Got does not implement. onError's first
            // argument is recorded as an error code, and onLoad's argument as one ad or a list of
            // ads. Any other method is invoked on this recorder, so it must be one Got declares,
            // such as those of Object.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                if (method.getName().equals("onError")) {
                    errors.add((Integer) args[0]);
                } else if (method.getName().equals("onLoad")) {
                    ads.addAll(args[0] instanceof List ? (List<?>) args[0] : Arrays.asList(args[0]));
                } else {
                    return method.invoke(this, args);
                }
                return null;
            }));
        }

        public boolean done() {
            // True once any answer, ad or error, has arrived.
            return ads.size() + errors.size() > 0;
        }

        public AdInfo info(int i) {
            // Looks up the AdInfo that AdCacheStore holds for the i-th ad.
            return AdCacheStore.infoOf(ads.get(i));
        }
    }

    /** A fallback handler that records what the loaders hand it; exhausted when told so. */
    public static class Fallback implements com.lannevel.union.sdk.waterfall.AdFallbackHandler {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * A test sets this to make isExhausted report the end of the list.
         */
        public boolean exhausted;

        public void onAdLoaded(Object ad) { calls.add("loaded"); }
        public void start(String api) { calls.add("start " + api); }
        /**
         * loadFromSdk, setBackupSdks and release do nothing and leave no record.
         */
        public void loadFromSdk(String sdk, String api) { }
        public void setBackupSdks(List<String> backupSdks, UnionRewardVideoAd ad) { }
        public boolean isExhausted() { return exhausted; }
        /**
         * Records the code and always returns false.
         */
        public boolean handleError(int code, String message) { calls.add("error " + code); return false; }
        public void release() { }
        public void loadNext(String api) { calls.add("next " + api); }
    }
}
