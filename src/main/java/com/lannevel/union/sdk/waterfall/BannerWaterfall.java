/*
 * Runs a banner slot's waterfall by taking one configured entry per start call from the shared
 * list, in list order. The work runs on a thread from ExecutorServiceFactory for this slot id.
 * That thread copies the head entry's sort position, valid time and cpm into the slot, removes the
 * entry, and hands the slot to the gdt or tt loader with this object as handler. isExhausted lets
 * a caller keep calling start until the list is empty. loadFromSdk is a separate fill path that
 * loads from the unit id configured for the slot and passes no handler.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

/**
 * Class describe: 广告位为 Banner 类型的 瀑布流处理类
 */
public class BannerWaterfall implements AdFallbackHandler {

  private UnionAdSlot adSlot;

  private UnionBannerAd.UnionBannerAdListener listener;

  private boolean expressMode;

  /**
   * Held by reference, not copied, so entries removed by start also disappear for whoever built
   * the list.
   */
  private Vector<AdSetting.Data.As.Wf.So> waterfallList;

  private Handler mainHandler;

  /**
   * 瀑布流请求类构造
   */
  public BannerWaterfall(UnionAdSlot adSlot, Vector<AdSetting.Data.As.Wf.So> list,
      UnionBannerAd.UnionBannerAdListener listener, boolean expressMode) {
    this.adSlot = adSlot;
    this.listener = listener;
    this.waterfallList = list;
    this.expressMode = expressMode;
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * 执行瀑布流请求
   */
  @Override
  public void start(final String adn) {
    // Missing input returns silently, with no listener callback and nothing submitted.
    if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
      return;
    }

    ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1).submit(new Runnable() {
      @Override
      public void run() {
        BLogger.d("UAD_BANNER_LOG", "%s banner场景瀑布流请求列表长度： %d",
            adSlot.getRty_cn() >= 1 ? "重试 " : "", waterfallList.size());
        final String id = waterfallList.get(0).getId();
        final String si = waterfallList.get(0).getSi();

        BLogger.d("UAD_BANNER_LOG", "%s banner场景瀑布流广告位 %d 下一层：%s unitId:%s sort:%d obj:%d",
            Thread.currentThread().getName(), adSlot.getSlotId(), id, si,
            waterfallList.get(0).getPos(), BannerWaterfall.this.hashCode());
        // The slot is set up from the head entry before it is removed, so the loader sees that
        // entry's sort, valid time and cpm.
        adSlot.setAdCount(1);
        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfallList.get(0).getVt());
        adSlot.setCpm(waterfallList.get(0).getCpm());
        // Removing before the load means a later start tries the next entry; with list [A, B], the
        // first start loads A leaving [B] so isExhausted is false, and the second loads B leaving
        // [] so isExhausted is true.
        waterfallList.remove(0);
        loadByType(id, si, adn);
      }
    });
  }

  @Override
  public boolean isExhausted() {
    // A null slot or listener counts as exhausted even when entries remain.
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
  private void loadByType(String id, String si, String type) {
    // The unit id is set before branching, and any id other than "gdt", "tt" included, goes to the
    // tt loader.
    adSlot.setUnitId(si);
    if ("gdt".equals(id)) {
      GdtAdHelper.loadBannerAd(adSlot, listener, this, type, expressMode);
    } else if ("tt".equals(id)) {
      TtAdLoader.loadBannerAd(adSlot, listener, this, type, expressMode);
    } else {
      TtAdLoader.loadBannerAd(adSlot, listener, this, type, expressMode);
    }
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
    // Passing a null handler here means this load carries no reference back to this waterfall, and
    // express mode is forced to true; only the gdt branch also sets the app id.
    if (adSlot != null && listener != null) {
      BLogger.d("UAD_BANNER_LOG", "banner广告位 %d 用 %s 补余", adSlot.getSlotId(), sdk);
      adSlot.setAdCount(1);
      if ("__sdk__gdt".equals(sdk)) {
        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
        adSlot.setUnitId(
            AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
        GdtAdHelper.loadBannerAd(adSlot, listener, null, "", true);
      } else {
        adSlot.setUnitId(
            AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
        TtAdLoader.loadBannerAd(adSlot, listener, null, sdkAdType, true);
      }
    }
  }

  @Override public void release() {
    
  }
}
