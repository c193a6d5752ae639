/* Stand-in for the CSJ (Pangle) ad SDK: what its ad objects share (request, price, bidding notices, shows, mediation info). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class StubAd {
    /** The request this ad answers. */
    public final AdSlot slot;
    final Context context;
    final int price = StubControl.price;
    final int interactionType = StubControl.interactionType;
    final String packageName = StubControl.packageName;
    final MediationAdEcpmInfo ecpmInfo;
    /** Bidding notices, shows and the download listener, recorded for a run. */
    public Double winPrice;
    public Double bidPrice;
    public Double lossPrice;
    public String lossReason;
    public String lossBidder;
    public int shows;
    public TTAppDownloadListener downloadListener;

    public StubAd(AdSlot slot, Context context) {
        this.slot = slot;
        this.context = context;
        ecpmInfo = new MediationAdEcpmInfo(StubControl.sdkName, slot.codeId, String.valueOf(price),
                StubControl.biddingType, UUID.randomUUID().toString());
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", price);
        if (packageName != null) {
            extra.put("ad_package_name", packageName);
        }
        return extra;
    }

    /**
     * The win, price and loss notices only record their values for a run to read, while the real
     * SDK reports them to its ad server.
     */
    public void win(Double price) {
        winPrice = price;
    }

    public void setPrice(Double price) {
        bidPrice = price;
    }

    public void loss(Double price, String reasonCode, String bidder) {
        lossPrice = price;
        lossReason = reasonCode;
        lossBidder = bidder;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** Only ads loaded through a mediation slot have one. */
    public MediationBaseManager getMediationManager() {
        return slot.mediationAdSlot == null ? null : new MediationBaseManager(ecpmInfo, () -> shows > 0);
    }
}
