/*
 * Runs an interstitial slot's waterfall like the banner one, taking and removing the head entry of
 * the shared list on each start. Here the selection runs on a pool task, and the platform load
 * itself is posted to the main looper. Each entry also sets the slot type and the app id for its
 * platform. Four ids are recognised: gdt, ssp, tt and ks. An entry with any other id is consumed
 * without any load. loadFromSdk is a separate fill path keyed by sdk tag that passes no handler.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * Class describe: 广告位为插屏类型的 瀑布流处理类，
 * 根据返回的平台 执行对应的请求
 */
public class InteractionWaterfall implements AdFallbackHandler {

  private UnionAdSlot adSlot;

  private UnionInteractionAd.UnionInteractionAdListener listener;

  private boolean expressMode;

  /**
   * A plain List is read and shrunk from the pool thread, and the main-thread post only receives
   * the values already copied out of it.
   */
  private List<AdSetting.Data.As.Wf.So> waterfallList;

  private Handler mainHandler;

  public InteractionWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> list,
      UnionInteractionAd.UnionInteractionAdListener listener, boolean expressMode) {
    this.adSlot = adSlot;
    this.listener = listener;
    this.waterfallList = list;
    this.expressMode = expressMode;
    mainHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void start(final String adn) {
    // Missing input returns silently, with no listener callback.
    if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
      return;
    }

    BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度：%d ", waterfallList.size());
    // Unlike the banner waterfall, this pool is not looked up by slot id.
    ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
      @Override
      public void run() {
        final String id = waterfallList.get(0).getId();
        final String si = waterfallList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流插屏广告位 %s 用 %s 补余", si, id);
        adSlot.setAdCount(1);
        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfallList.get(0).getVt());
        // The slot type comes from the entry here, which the banner waterfall does not set.
        adSlot.setSlotType(waterfallList.get(0).getSt());
        adSlot.setCpm(waterfallList.get(0).getCpm());
        // Removing before loading means each start advances one entry; with [A, B, C], three calls
        // load A, B and C, after which isExhausted returns true.
        waterfallList.remove(0);
        loadByType(id, si, adn);
      }
    });
  }

  @Override
  public boolean isExhausted() {
    // A null slot or listener counts as exhausted regardless of the list.
    if (adSlot == null || listener == null) {
      return true;
    }
    if (waterfallList != null && waterfallList.size() != 0) {
      return false;
    }

    return true;
  }

  /**
   * 通过二方参数 类别 type  请求广告。
   *
   * @param id 平台类型
   * @param si 二方sdk 广告位 ID
   * @param type 二方sdk 广告位 类别
   */
  private void loadByType(final String id, final String si, final String type) {
    // The constructor already creates the handler, so this only matters if the field was cleared.
    if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());

    // Posting to the main looper makes every platform loader below start on the main thread, after
    // the pool task has already picked and removed the entry.
    mainHandler.post(new Runnable() {
      @Override public void run() {
        adSlot.setUnitId(si);
        if ("gdt".equals(id)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
          // gdt and ssp receive the caller's type, while tt and ks below receive an empty type.
          GdtAdHelper.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, type, expressMode);
        } else if ("ssp".equals(id)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
          BaiduAdHelper.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, type, expressMode);
        } else if ("tt".equals(id)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
          TtAdLoader.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, "", expressMode);
        } else if ("ks".equals(id)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
          // An id matching none of the four leaves the slot's unit id set, but starts no load and
          // makes no listener call.
          KuaishouAdLoader.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, "", expressMode);
        }
      }
    });
  }

  @Override public void setBackupSdks(List<String> backupSdks, UnionRewardVideoAd unionAd) {

  }

  @Override public boolean handleError(int code, String errorMsg) {
    return false;
  }

  @Override public void onAdLoaded(Object ad) {

  }

  @Override public void loadNext(String lastSdk) {

  }

  @Override public void loadFromSdk(final String sdk, final String sdkAdType) {
    if (adSlot != null && listener != null) {
      BLogger.d("UAD_LOG", "插屏广告位 %d 用 %s 补余", adSlot.getSlotId(), sdk);
      // Only the gdt tag sets an app id here; ks, ssp and the default tt path reuse the slot's
      // current app id.
      adSlot.setAdCount(1);
      if ("__sdk__gdt".equals(sdk)) {
        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
        GdtAdHelper.loadInteractionAd(adSlot, listener, null, "", true);
      } else if ("__sdk__ks".equals(sdk)) {
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
        // The ks, gdt and ssp fills force express mode true, while the tt default below uses the
        // waterfall's own expressMode.
        KuaishouAdLoader.loadInteractionAd(adSlot, listener, null, "", true);
      } else if ("__sdk__ssp".equals(sdk)) {
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
        BaiduAdHelper.loadInteractionAd(adSlot, listener, null, "", true);
      } else {
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
        TtAdLoader.loadInteractionAd(adSlot, listener, null, "", expressMode);
      }
    }
  }

  @Override public void release() {

  }
}
