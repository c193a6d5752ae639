/*
 * Loads a splash ad by walking through a list of ad-network sources. start takes the first source,
 * copies its sort position, valid time and cpm onto the shared slot, removes it from the list, and
 * posts the load to the main thread with this object as the fallback handler; isExhausted becomes
 * true once the list is empty. loadFromSdk is a separate path that picks gdt, ks or otherwise tt
 * and loads with a null handler. The other interface methods have empty bodies, and handleError
 * always returns false.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.GromoreAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.List;

public class SplashWaterfall implements AdFallbackHandler {
  private Handler mainHandler;
  private UnionAdSlot adSlot;
  private UnionSplashAd.UnionSplashAdListener adListener;
  /**
   * Untried sources in waterfall order; start consumes this list from the front, so it shrinks by
   * one on each loading call.
   */
  private List<AdSetting.Data.As.Wf.So> adSources;
  /**
   * Passed unchanged, together with timeoutMillis, to every helper load call.
   */
  private boolean isBidding;
  private long timeoutMillis;

  public SplashWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> adSources,
      UnionSplashAd.UnionSplashAdListener listener, boolean isBidding, long timeoutMillis) {
    adSlot = slot;
    adListener = listener;
    this.adSources = adSources;
    this.isBidding = isBidding;
    this.timeoutMillis = timeoutMillis;
    // Posts always run on the main looper, whichever thread builds the waterfall.
    mainHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void start(String adn) {
    // Nothing to load: returns without calling the listener.
    if (adSlot == null || adListener == null || adSources == null || adSources.size() == 0) {
      return;
    }

    BLogger.d("UAD_SPLASH_LOG", "开屏瀑布流串行请求列表长度： %d", adSources.size());
    String sdkName = adSources.get(0).getId();
    String unitId = adSources.get(0).getSi();
    BLogger.d("UAD_SPLASH_LOG", "瀑布流开屏广告位 %d 用 %s 补余 unitId=%s", adSlot.getSlotId(),
        sdkName, unitId);
    adSlot.setAdCount(1);
    // The position is stored as text, so pos 3 becomes "3".
    adSlot.setWf_sort(adSources.get(0).getPos()+"");
    adSlot.setWf_switch("1");
    adSlot.setValid_time(adSources.get(0).getVt());
    adSlot.setCpm(adSources.get(0).getCpm());
    // Removed before the load is posted, so a later start call and isExhausted see only untried
    // sources; with one source left, this empties the list.
    adSources.remove(0);

    loadFromSource(sdkName, unitId, adn);
  }

  @Override
  public void onAdLoaded(Object ad) {
  }

  @Override
  public void loadNext(String adn) {
  }

  @Override
  public void setBackupSdks(List<String> sdkNames, UnionRewardVideoAd unionAd) {
  }

  @Override
  public boolean handleError(int code, String message) {
    return false;
  }

  @Override
  public boolean isExhausted() {
    // Matches the guard in start: true exactly when start would return without loading.
    return adSlot == null || adListener == null || adSources == null || adSources.size() == 0;
  }

  @Override
  public void release() {
  }

  @Override
  public void loadFromSdk(String sdkName, String adn) {
    if (adSlot != null && adListener != null) {
      BLogger.d("UAD_LOG", "开屏广告位 %d 用 %s 补余", adSlot.getSlotId(), sdkName);
      adSlot.setAdCount(1);
      // These names carry the __sdk__ prefix, unlike the plain names in loadFromSource. The unit
      // id comes from the adx manager for this slot, not from a source entry.
      if ("__sdk__gdt".equals(sdkName)) {
        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
        adSlot.setUnitId(
            AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
        GdtAdHelper.loadSplashAd(adSlot,adListener,null,adn, timeoutMillis,isBidding);
      } else if ("__sdk__ks".equals(sdkName)) {
        // The ks and tt branches set no app id, so the slot keeps whatever app id it already had.
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
        KuaishouAdLoader.loadSplashAd(adSlot, adListener,null, adn, timeoutMillis,isBidding);
      } else {
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
        TtAdLoader.loadSplashAd(adSlot, adListener,null, adn, timeoutMillis,isBidding);
      }
    }
  }

  private void loadFromSource(String sdkName, String unitId, String adn) {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    // The load runs later on the main thread, so start returns before any helper is called.
    // sdkName, unitId and adn are fixed at call time, while the adSlot fields are read when the
    // runnable runs.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Set before the name check, so an unrecognised sdkName only updates the unit id and loads
        // nothing for that source.
        adSlot.setUnitId(unitId);
        if ("gdt".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
          GdtAdHelper.loadSplashAd(adSlot, adListener,SplashWaterfall.this, adn, timeoutMillis,isBidding);
        } else if ("tt".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
          TtAdLoader.loadSplashAd(adSlot, adListener,SplashWaterfall.this, adn, timeoutMillis,isBidding);
        } else if ("ks".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
          KuaishouAdLoader.loadSplashAd(adSlot, adListener,SplashWaterfall.this, adn, timeoutMillis,isBidding);
        }else if ("noah".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
          NoahAdHelper.loadSplashAd(adSlot,adListener,SplashWaterfall.this,adn,timeoutMillis,isBidding);
        }else if ("ssp".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
          BaiduAdHelper.loadSplashAd(adSlot,adListener,SplashWaterfall.this,adn,timeoutMillis,isBidding);
        }else if ("smb".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
          SigmobAdapter.loadSplashAd(adSlot,adListener,SplashWaterfall.this,adn,timeoutMillis,isBidding);
        }else if ("gm".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gm"));
          GromoreAdHelper.loadSplashAd(adSlot,adListener,SplashWaterfall.this,adn,timeoutMillis,isBidding);
        }else if ("mep".equals(sdkName)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("mep"));
          MepNotifier.loadSplashAd(adSlot, adListener,SplashWaterfall.this, adn, timeoutMillis,isBidding);
        }
      }
    });
  }

}
