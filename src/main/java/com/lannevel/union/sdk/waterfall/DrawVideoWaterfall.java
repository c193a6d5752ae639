/*
 * Gives a draw-video slot a two-level fallback with no entry list: start picks a sdk tag from the
 * preferred platform adn and loads from it through loadFromSdk. Each start increments
 * attemptCount, and the second call marks the waterfall exhausted. loadFromSdk sets the slot's
 * unit id from the ADX manager for gdt, ks or tt and passes this object as the loader's handler.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.List;

/**
 * Class describe: 视频流广告位 瀑布流处理类
 */
public class DrawVideoWaterfall implements AdFallbackHandler {

  private UnionAdSlot adSlot;

  private UnionDrawVideoAd.UnionDrawVideoAdListener listener;

  // 尝试次数
  private int attemptCount;
  // 是否耗尽
  private boolean exhausted;

  /**
   * 瀑布流请求类构造
   *
   * @param adSlot config
   * @param listener 广告结果 回调 listener
   */
  public DrawVideoWaterfall(UnionAdSlot adSlot,
      UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
    this.adSlot = adSlot;
    this.listener = listener;
  }

  @Override
  public void start(String adn) {
    // Trace: the first call gives count 1 and exhausted stays false; the second gives count 2 and
    // exhausted becomes true; the load below still runs on both calls.
    attemptCount++;
    if (attemptCount >= 2) { // 首选、补余两个层级
      exhausted = true;
    }

    // The fallback map is tt→gdt, gdt→ks, and ks or any other value, including null, →tt.
    // equalsIgnoreCase is called on the literal, so a null adn is tolerated.
    String sdk = "__sdk__tt";
    // adn： 首选平台
    if ("tt".equalsIgnoreCase(adn)) { // 如果为 tt，那补余就要请求 gdt
      sdk = "__sdk__gdt";
    } else if ("gdt".equalsIgnoreCase(adn)) {
      sdk = "__sdk__ks"; // 快手
    } else if ("ks".equalsIgnoreCase(adn)) {
      // 快手首选，补余请求 tt
    }

    // The preferred platform name itself is passed through as sdkAdType.
    loadFromSdk(sdk, adn);
  }

  @Override
  public boolean isExhausted() {
    return exhausted;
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

  @Override public void loadFromSdk(String sdk, String sdkAdType) {
    // Unlike the other waterfalls' fill paths, this one leaves the slot's ad count unchanged.
    if (adSlot != null && listener != null) {
      BLogger.d("UAD_LOG", "draw广告位%d 用 %s 补余", adSlot.getSlotId(), sdk);
      // Only the gdt branch sets an app id; the ks and tt branches keep whatever app id the slot
      // already holds.
      if ("__sdk__gdt".equals(sdk)) { // tt首选，gdt补余
        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
        // This waterfall is passed as the handler, and express mode is false, on every branch.
        GdtAdHelper.loadDrawVideoAd(adSlot, this, listener, sdkAdType, false);
      } else if ("__sdk__ks".equals(sdk)) { //快手
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
        KuaishouAdLoader.loadDrawVideoAd(adSlot, this, listener, sdkAdType, false);
      } else {
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
        TtAdLoader.loadDrawVideoAd(adSlot, this, listener, sdkAdType, false);
      }
    }
  }

  @Override public void release() {

  }
}
