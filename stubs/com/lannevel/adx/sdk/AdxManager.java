// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): the ADX manager. Every config query is answered from the
// AdSetting read from the JSON document named by the base URL; the Liquid loads answer on the main looper with the
// ads (or the error) the document lists for the slot.
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdxManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String baseUrl;
    private volatile AdSetting setting = new AdSetting(new JSONObject());

    void load(String baseUrl, final ConfigBackListener listener) {
        this.baseUrl = baseUrl;
        uploadConfig(listener);
    }

    /** Reads the config document again; a URL is read off the main thread. */
    public void uploadConfig(final ConfigBackListener listener) {
        Runnable read = new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String url = baseUrl;
                    InputStream in = url.startsWith("http://") || url.startsWith("https://")
                            ? new URL(url).openStream() : new FileInputStream(url.replaceFirst("^file://", ""));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    setting = new AdSetting(new JSONObject(out.toString("UTF-8")));
                    ok = true;
                } catch (Exception e) {
                    BLogger.e("ADX", "config %s not read: %s", baseUrl, e.toString());
                }
                final boolean success = ok;
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConfigBack(success);
                        }
                    });
                }
            }
        };
        if (baseUrl != null && baseUrl.startsWith("http")) {
            new Thread(read, "adx-config").start();
        } else if (baseUrl != null) {
            read.run();
        }
    }

    public AdSetting getAdSetting() {
        return setting;
    }

    private AdSetting.Data data() {
        return setting.getData();
    }

    private AdSetting.Data.As as(long slotId) {
        return data().getAs(slotId);
    }

    public boolean isForbidPerm() {
        return data().getJson().optBoolean("forbid_perm");
    }

    public int getChannelId() {
        return data().getJson().optInt("channel_id");
    }

    public long getSplashTimeout() {
        return data().getJson().optLong("splash_timeout");
    }

    public long getInstalledStatusTime() {
        return data().getJson().optLong("installed_status_time");
    }

    public long getHighestSlotId() {
        return data().getJson().optLong("highest_slot_id", -1);
    }

    public long getBiddingSlotId() {
        return data().getJson().optLong("bidding_slot_id", -1);
    }

    public long getFullBiddingSlotId() {
        return data().getJson().optLong("full_bidding_slot_id", -1);
    }

    public long getSplashBiddingSlotId() {
        return data().getJson().optLong("splash_bidding_slot_id", -1);
    }

    public List<Long> getSlotIdBuff() {
        List<Long> list = new ArrayList<>();
        JSONArray array = data().getJson().optJSONArray("slot_id_buff");
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optLong(i));
        return list;
    }

    public List<String> getNotSupportSdkList() {
        return AdSetting.strings(data().getJson().optJSONArray("not_support_sdk"));
    }

    public List<String> getBackupSdkList(String placementId) {
        JSONObject map = data().getJson().optJSONObject("backup");
        return map == null ? null : AdSetting.strings(map.optJSONArray(String.valueOf(placementId)));
    }

    public List<String> getFullScreenBackupSdkList(String placementId) {
        JSONObject map = data().getJson().optJSONObject("fs_backup");
        return map == null ? null : AdSetting.strings(map.optJSONArray(String.valueOf(placementId)));
    }

    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        return data().getBrc();
    }

    public boolean isFullScene(long slotId) {
        return as(slotId).getJson().optBoolean("full_scene");
    }

    public boolean getBdr(long slotId) {
        return as(slotId).getJson().optBoolean("bdr");
    }

    public double getAvgCpm(long slotId) {
        return as(slotId).getJson().optDouble("avg_cpm", 0);
    }

    public int getLowestCpm(long slotId) {
        return as(slotId).getJson().optInt("lowest_cpm");
    }

    /** Unit id of a network for the slot: "units" keyed by network, or by network_kind ("tt_rw", "gdt_fs"). */
    public String getAdUnitId(long slotId, String sdk) {
        JSONObject units = as(slotId).getJson().optJSONObject("units");
        return units == null ? null : units.optString(sdk, null);
    }

    public String getAdUnitId(long slotId, String sdk, String kind) {
        return getAdUnitId(slotId, sdk + "_" + kind);
    }

    public int getSlotType(long slotId, String sdk) {
        JSONObject types = as(slotId).getJson().optJSONObject("slot_types");
        return types == null ? 0 : types.optInt(sdk);
    }

    public void loadFeedAd(LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        final AdSetting.Data.As as = as(slot.getSlotId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                JSONObject error = as.getJson().optJSONObject("error");
                if (error != null) {
                    listener.onError(error.optInt("code"), error.optString("msg"));
                    return;
                }
                List<LiquidFeedAd> ads = new ArrayList<>();
                for (JSONObject ad : as.getAds()) ads.add(new LiquidFeedAd(ad, UUID.randomUUID().toString()));
                listener.onLoad(ads);
            }
        });
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        final AdSetting.Data.As as = as(slot.getSlotId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                JSONObject error = as.getJson().optJSONObject("error");
                if (error != null) {
                    listener.onError(error.optInt("code"), error.optString("msg"));
                    return;
                }
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                for (JSONObject ad : as.getAds()) ads.add(new LiquidDrawVideoAd(ad, UUID.randomUUID().toString()));
                listener.onLoad(ads);
            }
        });
    }

    /** Answers with the slot's first listed ad, or null when it lists none. */
    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isCache) {
        final AdSetting.Data.As as = as(slot.getSlotId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                JSONObject error = as.getJson().optJSONObject("error");
                if (error != null) {
                    listener.onError(error.optInt("code"), error.optString("msg"));
                    return;
                }
                List<JSONObject> ads = as.getAds();
                listener.onLoad(ads.isEmpty() ? null : new LiquidRewardVideoAd(ads.get(0), UUID.randomUUID().toString()));
            }
        });
    }
}
