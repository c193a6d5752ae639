/*
 * Holds one splash ad from one of several ad SDKs and picks the SDK by the adType string. A
 * constructor or a setter fills the matching SDK field. isValid first rejects ads older than the
 * cache valid time, then asks the matching SDK object whether it is ready. render clears the given
 * container, reports the render for most types, binds SDK callbacks that report events through
 * AdEventReporter and forward them to the stored InteractionListener, and then adds or shows the
 * ad view. For the adx, tt, gm and mep branches the listener is captured when render runs, so
 * setInteractionListener has to be called before render.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.GromoreAdHelper;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.hz.ExposureRecorder;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.api.SplashAd;
import com.ptg.adsdk.lib.interf.PtgAppDownloadListener;
import com.ptg.adsdk.lib.interf.PtgSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdImpl implements UnionSplashAd {
    private static AtomicInteger loadCounter = new AtomicInteger(0);
    private static AtomicInteger showCounter = new AtomicInteger(0);
    private CSJSplashAd ttAd;
    private SplashAD gdtAd;
    private CSJSplashAd gromoreAd;
    private KsSplashScreenAd ksAd;
    private SplashAd noahAd;
    private WindSplashAD windAd;
    private com.baidu.mobads.sdk.api.SplashAd bdAd;
    private LiquidSplashAd liquidAd;
    private PtgSplashAd ptgAd;
    private InteractionListener listener;
    private AdInfo adInfo;
    /**
     * Set by every constructor; both the cache age and the expiry check in isValid count from
     * here.
     */
    private long createTime = 0;
    /**
     * Only stored and returned; neither isValid nor render reads it.
     */
    private View vivoView;
    /**
     * The values checked are "adx", "tt", "gm", "gdt", "ssp", "smb", "ks", "noah" and "mep".
     * render compares ignoring case, while isValid uses exact equals.
     */
    private String adType;

    public SplashAdImpl(CSJSplashAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adType = "tt";
        ttAd = ad;
        this.adInfo = adInfo;
    }

    public SplashAdImpl(KsSplashScreenAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adType = "ks";
        ksAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * Leaves every SDK field null. The caller must then set the field matching type through its
     * setter, or isValid only checks age and render returns false.
     */
    public SplashAdImpl(AdInfo adInfo, String type) {
        createTime = System.currentTimeMillis();
        this.adInfo = adInfo;
        this.adType = type;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds, truncated: an age of 59999 ms reports "59".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public boolean isValid() {
        // A missing AdInfo or a cache valid time of 0 or below falls back to 600000 ms (10
        // minutes); a configured 300000 gives 5 minutes.
        long validMs = adInfo != null && adInfo.getCacheValidTime() > 0 ? adInfo.getCacheValidTime() : 10 * 60 * 1000;
        BLogger.d("UAD_LOG", "isValid time= %d", validMs);
        // Runs before any SDK check, so an expired ad is rejected even if its SDK object would
        // still report ready.
        if (System.currentTimeMillis() - createTime >= validMs) {
            //超过有效期的缓存广告视为过期
            return false;
        }
        // Each check applies only when both the type matches and its SDK object is set. For "gm"
        // the mediation manager must also be non-null.
        if ("gdt".equals(adType) && gdtAd != null) {
            return gdtAd.isValid();
        }
        if ("ssp".equals(adType) && bdAd != null) {
            return bdAd.isReady();
        }
        if ("noah".equals(adType) && noahAd != null) {
            return noahAd.isValid();
        }
        if ("smb".equals(adType) && windAd != null) {
            return windAd.isReady();
        }
        if ("ks".equals(adType) && ksAd != null) {
            return ksAd.isAdEnable();
        }
        if ("gm".equals(adType) && gromoreAd != null && gromoreAd.getMediationManager() != null) {
            return gromoreAd.getMediationManager().isReady();
        }
        if ("mep".equals(adType) && ptgAd != null) {
            return ptgAd.isReady();
        }

        // Reached for "tt" and "adx", for unknown types and when the matching object is missing;
        // validity then rests on age alone.
        return true;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.getAdSource() : null;
    }

    @Override
    public String getId() {
        return adInfo != null ? adInfo.getAdId() : "";
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.getCpm() : "0";
    }

    @Override
    public String getPkgName() {
        // The package name is returned only when PkgInstallUtils.isMatchPkgName accepts it for
        // this ad source; otherwise null.
        return adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.getPackageName(), adInfo.getAdSource()) ? adInfo.getPackageName() : null;
    }

    @Override
    public boolean render(ViewGroup viewGroup) {
        // With no container there is nothing to draw into, so nothing is reported or bound.
        if (viewGroup == null) {
            return false;
        }
        // The adx branch sends no render report; its callbacks are forwarded without reporting by
        // bindLiquidListener.
        if ("adx".equalsIgnoreCase(adType) && liquidAd != null) {
            bindLiquidListener(liquidAd, listener);
            // Clearing first leaves the ad view as the container's only child.
            viewGroup.removeAllViews();
            viewGroup.addView(liquidAd.getView());
            return true;
        } else if ("tt".equalsIgnoreCase(adType) && ttAd != null) {
            AdEventReporter.reportRender(adInfo);
            bindCsjListener(ttAd, listener);
            viewGroup.removeAllViews();
            viewGroup.addView(ttAd.getSplashView());
            return true;
        } else if ("gm".equalsIgnoreCase(adType) && gromoreAd != null) {
            // The best eCPM is updated from the mediation manager into adInfo ahead of the render
            // report.
            GromoreAdHelper.updateBestEcpm(gromoreAd.getMediationManager(), adInfo);
            AdEventReporter.reportRender(adInfo);
            bindGromoreListener(gromoreAd, listener);
            viewGroup.removeAllViews();
            viewGroup.addView(gromoreAd.getSplashView());
            return true;
        } else if ("gdt".equalsIgnoreCase(adType) && gdtAd != null) {
            AdEventReporter.reportRender(adInfo);
            viewGroup.removeAllViews();
            // Showing and callback handling for this type are left to GdtAdHelper; no listener is
            // bound here.
            GdtAdHelper.showSplashAd(viewGroup, gdtAd, adInfo);
            return true;
        } else if ("ssp".equalsIgnoreCase(adType) && bdAd != null) {
            AdEventReporter.reportRender(adInfo);
            viewGroup.removeAllViews();
            bdAd.show(viewGroup);
            return true;
        } else if ("smb".equalsIgnoreCase(adType) && windAd != null) {
            AdEventReporter.reportRender(adInfo);
            viewGroup.removeAllViews();
            SigmobAdapter.showSplashAd(windAd, viewGroup);
            return true;
        } else if ("ks".equalsIgnoreCase(adType) && ksAd != null) {
            AdEventReporter.reportRender(adInfo);
            viewGroup.removeAllViews();
            // The view is built for the Activity that UnionActivityUtils reports as current. A
            // show error and a skip both reach the listener as onAdSkip, the normal end as
            // onAdTimeOver. Show and click pass a null view.
            View view = ksAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdShowError(int code, String msg) {
                    // Reported with the ad's unit id and the fixed "ks" tag rather than the whole
                    // AdInfo.
                    AdEventReporter.reportShowError(adInfo.getUnitId(), "ks", code, msg);
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdEventReporter.reportClick(adInfo);
                    if (listener != null) {
                        listener.onAdClick(null);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                }

                @Override
                public void onAdShowStart() {
                    AdEventReporter.reportExposure(adInfo);
                    if (listener != null) {
                        listener.onAdShow(null);
                    }
                }

                @Override
                public void onAdShowEnd() {
                    AdEventReporter.reportClose(adInfo);
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                }

                @Override
                public void onSkippedAd() {
                    AdEventReporter.reportSkip(adInfo);
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            });
            // Match-parent on both axes makes the splash fill the container.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.addView(view);
            return true;
        } else if ("noah".equalsIgnoreCase(adType) && noahAd != null) {
            AdEventReporter.reportRender(adInfo);
            viewGroup.removeAllViews();
            NoahAdHelper.showSplashAd(noahAd, viewGroup);
            return true;
        } else if ("mep".equalsIgnoreCase(adType) && ptgAd != null) {
            AdEventReporter.reportRender(adInfo);
            bindPtgListener(ptgAd, listener);
            viewGroup.removeAllViews();
            // Display is delegated to MepNotifier, with adInfo passed along.
            MepNotifier.showSplashAd(ptgAd, viewGroup, adInfo);
            return true;
        } else {
            // An unknown type, or a known type whose SDK object is unset, leaves the container
            // untouched.
            return false;
        }
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public WindSplashAD getWindSplashAd() {
        return windAd;
    }

    public void setWindSplashAd(WindSplashAD windSplashAd) {
        this.windAd = windSplashAd;
    }

    @Override
    public void setSplashAd(SplashAD splashAd) {
        this.gdtAd = splashAd;
    }

    @Override
    public SplashAD getSplashAD() {
        return gdtAd;
    }

    @Override
    public void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd) {
        this.bdAd = splashAd;
    }

    @Override
    public com.baidu.mobads.sdk.api.SplashAd getBdSplashAd() {
        return bdAd;
    }

    @Override
    public void setGromoreSplashAd(CSJSplashAd splashAd) {
        this.gromoreAd = splashAd;
    }

    @Override
    public CSJSplashAd getGromoreSplashAd() {
        return gromoreAd;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksAd;
    }

    @Override
    public void setInteractionListener(InteractionListener splashAdListener) {
        listener = splashAdListener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return listener;
    }

    @Override
    public void setVivoSplashAdView(View splashView) {
        vivoView = splashView;
    }

    @Override
    public View getVivoSplashView() {
        return vivoView;
    }

    @Override
    public SplashAd getNoahSplashAd() {
        return noahAd;
    }

    @Override
    public void setNoahSplashAd(SplashAd noahSplashAd) {
        noahAd = noahSplashAd;
    }

    public void setLiquidSplashAd(LiquidSplashAd liquidSplashAd) {
        liquidAd = liquidSplashAd;
    }

    /**
     * Forwards the four callbacks to listener one-to-one, with no event reporting. A null liquidAd
     * is a no-op.
     */
    private void bindLiquidListener(LiquidSplashAd liquidAd, UnionSplashAd.InteractionListener listener) {
        if (liquidAd == null) {
            return;
        }
        liquidAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                if (listener != null) {
                    listener.onAdShow(view);
                }
            }

            @Override
            public void onAdClick(View view) {
                if (listener != null) {
                    listener.onAdClick(view);
                }
            }

            @Override
            public void onAdSkip() {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        });

    }

    /**
     * On show, the ad key is recorded in ExposureRecorder after the show report and the listener
     * call. Every close type, the int argument, is passed on as onAdTimeOver.
     */
    private void bindCsjListener(CSJSplashAd csjAd, InteractionListener listener) {
        if (csjAd == null) {
            return;
        }
        csjAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                AdEventReporter.reportExposure(adInfo);
                if (listener != null) {
                    listener.onAdShow(csjSplashAd.getSplashView());
                }
                if (adInfo != null) {
                    ExposureRecorder.recordExposure(adInfo.getPackageName());
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                AdEventReporter.reportClick(adInfo);
                if (listener != null) {
                    listener.onAdClick(csjSplashAd.getSplashView());
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                AdEventReporter.reportClose(adInfo);
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        });
        // 下载类广告额外监听下载进度
        if (csjAd.getInteractionType() == 4) {
            // The SDK calls onDownloadActive repeatedly while progress changes, so the two flags
            // limit the start and finish reports to once per listener. Each render call installs a
            // new listener with fresh flags.
            csjAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean activeReported = false;
                private boolean finishedReported = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    if (!activeReported) {
                        BLogger.d("UAD_LOG", "头条开屏广告下载开始");
                        AdEventReporter.reportDownloadStart(adInfo);
                        activeReported = true;
                    }
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    // A failed download is only logged; no event is reported and neither flag
                    // changes.
                    BLogger.d("UAD_LOG", "头条开屏广告下载出错");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                    if (!finishedReported) {
                        BLogger.d("UAD_LOG", "头条开屏广告下载完成");
                        AdEventReporter.reportDownloadFinish(adInfo);
                        // The finish report is sent even with a null adInfo, but a package is
                        // queued for install only when adInfo exists.
                        if (adInfo != null) {
                            String pkgName = adInfo.getPackageName();
                            BLogger.d("UAD_LOG", "准备安装头条开屏广告 %s", pkgName);
                            TtAdLoader.queuePendingInstall(pkgName, adInfo);
                        }
                        finishedReported = true;
                    }
                }

                @Override
                public void onInstalled(String s, String s1) {
                }
            });
        }
    }

    /**
     * Differs from bindCsjListener in three ways: the show eCPM is updated before the exposure
     * report, close is reported through reportGromoreClose, and no download listener is installed.
     * A null ad is a no-op.
     */
    private void bindGromoreListener(CSJSplashAd csjAd, InteractionListener listener) {
        if (csjAd == null) {
            return;
        }
        csjAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                // Called with the enclosing csjAd's mediation manager, not that of the callback
                // argument.
                GromoreAdHelper.updateShowEcpm(csjAd.getMediationManager(), adInfo);
                AdEventReporter.reportExposure(adInfo);
                if (listener != null) {
                    listener.onAdShow(csjSplashAd.getSplashView());
                }
                if (adInfo != null) {
                    ExposureRecorder.recordExposure(adInfo.getPackageName());
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                AdEventReporter.reportClick(adInfo);
                if (listener != null) {
                    listener.onAdClick(csjSplashAd.getSplashView());
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                AdEventReporter.reportGromoreClose(adInfo);
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        });
    }

    public PtgSplashAd getPtgSplashAd() {
        return ptgAd;
    }

    /**
     * Pairs with adType "mep"; isValid and render use this field only for that type.
     */
    public void setPtgSplashAd(PtgSplashAd ptgAd) {
        this.ptgAd = ptgAd;
    }

    private void bindPtgListener(PtgSplashAd splashAd, UnionSplashAd.InteractionListener listener) {
        if (splashAd == null) {
            return;
        }
        splashAd.setSplashInteractionListener(new PtgSplashAd.AdInteractionListener() {
        });
        splashAd.setDownloadListener(new PtgAppDownloadListener() {
        });
    }

}
