/*
 * A mutable record of one loaded ad: slot and unit, network key, ids, prices in two units,
 * waterfall and bidding settings, cache times, view sizes and creative text. The static create
 * methods build it from any network's ad object: they name the network by the Java package of the
 * object's class or of its ancestors, and they fill in TT download data and Noah session ids.
 * getCacheValidTime turns the minutes text into ms for AdWrapper.isValid, and getDebugInfo gives a
 * short form for logs.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.noah.api.RewardedVideoAd;

import java.util.Map;

/**
 * 广告信息：one loaded ad as the reporters, caches and bidding code read it.
 */
public class AdInfo {
    private long slotId;
    private String unitId;
    /**
     * Network key: tt, gdt, ks, ssp, smb, noah, tpo, adx ...; AdNotifier routes by it.
     */
    private String adSource;
    /**
     * Network named by the bidding report written back onto a competing ad.
     */
    private String biddingReportSource;
    private String mediationSlotId;
    private String placementId;
    /**
     * For Noah rewarded ads this is the session id that create copies in; otherwise it is whatever
     * setRequestId stored.
     */
    private String requestId;
    private String adId;
    /**
     * Price in yuan as text ("12.34").
     */
    private String cpm = "0";
    /**
     * Network price in fen (1234 for 12.34).
     */
    private int ecpm;
    private String ecpmLevel;
    private String rpm;
    private String wfSwitch;
    private String wfSort;
    /**
     * Cache validity of the layer, in minutes.
     */
    private String validTime;
    /**
     * Kept as set; AdWrapper computes its own cache age and does not read this field.
     */
    private String cacheTime;
    private String appInfo;
    private String webInfo;
    private String template;
    private String screenType;
    private String adOnlineStatus;
    private float expressViewWidth;
    private float expressViewHeight;
    private long fetchDuration;
    private int reqCount;
    private int retryCount;
    private boolean force;
    private String biddingFlag;
    private String fullScreenFlag;
    private String showType;
    private int adType;
    private String biddingType;
    private int biddingState;
    private int sourceType;
    private boolean downloadAd;
    private int interactionType;
    private int proType;
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private String appName;
    private String packageName;
    private String ctaText;
    private String versionName;
    private String authorName;
    private String act;
    private String transUuid;

    public AdInfo() {
    }

    /**
     * Leaves cpm at "0" and every other field at its default, so the two ids are the only identity
     * a bare info has.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * Builds the info of a network ad object; the network key is taken from the SDK package the
     * ad's type belongs to.
     */
    public static AdInfo create(long slotId, String unitId, Object ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        // A null ad gets no network key, and every instanceof test below is false for null, so
        // only the two ids are set.
        info.adSource = ad == null ? null : networkOf(ad.getClass());
        // Order matters only for an object that implements several of these types: the first
        // matching branch wins.
        if (ad instanceof RewardedVideoAd) {
            // Noah's rewarded ad supplies its session id as the request id; no other branch sets
            // requestId.
            info.requestId = ((RewardedVideoAd) ad).getSessionId();
        } else if (ad instanceof TTFeedAd) {
            info.fillTt(((TTFeedAd) ad).getMediaExtraInfo(), ((TTFeedAd) ad).getInteractionType());
        } else if (ad instanceof TTNativeExpressAd) {
            info.fillTt(((TTNativeExpressAd) ad).getMediaExtraInfo(), ((TTNativeExpressAd) ad).getInteractionType());
        } else if (ad instanceof TTRewardVideoAd) {
            info.fillTt(((TTRewardVideoAd) ad).getMediaExtraInfo(), ((TTRewardVideoAd) ad).getInteractionType());
        } else if (ad instanceof TTFullScreenVideoAd) {
            info.fillTt(((TTFullScreenVideoAd) ad).getMediaExtraInfo(), ((TTFullScreenVideoAd) ad).getInteractionType());
        } else if (ad instanceof CSJSplashAd) {
            info.fillTt(((CSJSplashAd) ad).getMediaExtraInfo(), ((CSJSplashAd) ad).getInteractionType());
        }
        return info;
    }

    /**
     * A TT ad names the advertised app's package in its media extra; download ads are the ones a
     * click installs, tracked by that package.
     */
    private void fillTt(Map<String, Object> mediaExtra, int interactionType) {
        // The interaction type is recorded for every TT type, not only for downloads.
        this.interactionType = interactionType;
        // Only TT's download interaction type sets the flag; any other value leaves it false.
        this.downloadAd = interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        // A missing map or key leaves packageName as it was; a value that is not a string is
        // turned into text with String.valueOf, so an Integer 42 becomes "42".
        Object pkg = mediaExtra == null ? null : mediaExtra.get("ad_package_name");
        if (pkg != null) {
            packageName = String.valueOf(pkg);
        }
    }

    /**
     * adType 0 for feed, banner and interstitial ads, 3 for full-screen and draw ads.
     */
    public static AdInfo create(long slotId, String unitId, int adType, Object ad) {
        // Delegates to the three-argument create and then records the type, so the network key and
        // TT fields are filled the same way.
        AdInfo info = create(slotId, unitId, ad);
        info.adType = adType;
        return info;
    }

    /**
     * A GDT express view is described again once it has rendered: the network comes from the
     * rendered view when the info has none yet.
     */
    public static AdInfo fromRendered(AdInfo info, Object renderedView) {
        // Changes and returns the same instance; an existing network key is never replaced, so a
        // key taken from the ad object wins over one from the view.
        if (info.adSource == null && renderedView != null) {
            info.adSource = networkOf(renderedView.getClass());
        }
        return info;
    }

    /**
     * Walks the class and then each superclass. At each level the class's own name is tried first,
     * then its directly implemented interfaces in declared order, and the first key found is
     * returned; interfaces that those interfaces extend are not examined. Example: a class in an
     * unknown package whose superclass implements com.kwad.sdk.api.KsFeedAd yields "ks" at the
     * second level.
     */
    private static String networkOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String key = networkKey(c.getName());
            for (Class<?> i : c.getInterfaces()) {
                // Only the first matching interface counts; later ones are still visited but
                // cannot replace the key.
                if (key == null) key = networkKey(i.getName());
            }
            if (key != null) return key;
        }
        return null;
    }

    /**
     * A prefix match on the fully qualified name, with the trailing dot included so that a package
     * that only starts with the same letters does not match; returns null when no prefix matches.
     */
    private static String networkKey(String className) {
        if (className.startsWith("com.bytedance.")) return "tt";
        if (className.startsWith("com.qq.e.")) return "gdt";
        if (className.startsWith("com.kwad.")) return "ks";
        if (className.startsWith("com.baidu.mobads.")) return "ssp";
        if (className.startsWith("com.sigmob.")) return "smb";
        if (className.startsWith("com.noah.")) return "noah";
        if (className.startsWith("com.anythink.")) return "tpo";
        if (className.startsWith("com.ptg.")) return "mep";
        if (className.startsWith("com.lannevel.adx.")) return "adx";
        return null;
    }

    public long getSlotId() {
        return slotId;
    }

    /**
     * The mediation's own code slot id (GroMore); the union slot id stays as it is.
     */
    public void setMediationSlotId(String mediationSlotId) {
        this.mediationSlotId = mediationSlotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getBiddingReportSource() {
        return biddingReportSource;
    }

    public void setBiddingReportSource(String biddingReportSource) {
        this.biddingReportSource = biddingReportSource;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCpm() {
        return cpm;
    }

    /**
     * Stored as given; getCpm returns "0" until a value is set and returns null if null is set,
     * which AdWrapper.getCpm passes on.
     */
    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public int getEcpm() {
        return ecpm;
    }

    /**
     * Kept apart from cpm: nothing in this class converts between the fen and yuan forms, so
     * callers set both.
     */
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWfSwitch() {
        return wfSwitch;
    }

    public void setWfSwitch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public String getWfSort() {
        return wfSort;
    }

    public void setWfSort(String wfSort) {
        this.wfSort = wfSort;
    }

    /**
     * Text in minutes, parsed only when getCacheValidTime is called, so text that is not a number
     * is stored without error.
     */
    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    /**
     * The layer's valid time in ms; 0 when none (or no number) was given.
     */
    public long getCacheValidTime() {
        // Parses the text as a double, so fractions work: "30" gives 1,800,000 ms and "0.5" gives
        // 30,000 ms, with the product cut to a long. Text that is not a number, such as "abc",
        // gives 0; a negative number gives a negative result, which AdWrapper.isValid treats like
        // 0 and replaces with its default.
        try {
            return validTime == null ? 0 : (long) (Double.parseDouble(validTime) * 60 * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setAdOnlineStatus(String adOnlineStatus) {
        this.adOnlineStatus = adOnlineStatus;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public void setFetchDuration(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setBiddingFlag(String biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    public String getFullScreenFlag() {
        return fullScreenFlag;
    }

    /**
     * AdWrapper.setAdInfo sets "1" here whenever an info is attached to a full-screen wrapper.
     */
    public void setFullScreenFlag(String fullScreenFlag) {
        this.fullScreenFlag = fullScreenFlag;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * "2" third-party bidding, "3" queue, otherwise waterfall.
     */
    public String getBiddingType() {
        return biddingType;
    }

    public void setBiddingType(String biddingType) {
        this.biddingType = biddingType;
    }

    public int getBiddingState() {
        return biddingState;
    }

    public void setBiddingState(int biddingState) {
        this.biddingState = biddingState;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * True for an app-download ad; its first click registers it for install tracking.
     */
    public boolean isDownloadAd() {
        return downloadAd;
    }

    /**
     * Named differently from its field: this setter writes downloadAd, which isDownloadAd and
     * AdWrapper.isApp read; create sets the same flag from the TT interaction type.
     */
    public void setAppDownload(boolean downloadAd) {
        this.downloadAd = downloadAd;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /**
     * Does not update downloadAd; only fillTt derives that flag from the type.
     */
    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getProType() {
        return proType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Replaces any package name taken from TT media extra.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAct() {
        return act;
    }

    public String getTransUuid() {
        return transUuid;
    }

    public void setTransUuid(String transUuid) {
        this.transUuid = transUuid;
    }

    /**
     * Prints a fixed subset of fields, with null shown as "null": the prices, bidding type and
     * title are included, the package and URLs are not. AdWrapper.toString embeds this text.
     */
    public String getDebugInfo() {
        return "AdInfo{slotId=" + slotId + ", unitId=" + unitId + ", adSource=" + adSource
                + ", mediationSlotId=" + mediationSlotId + ", requestId=" + requestId + ", cpm=" + cpm
                + ", ecpm=" + ecpm + ", biddingType=" + biddingType + ", title=" + title + '}';
    }
}
