// Stand-in for Baidu's self-rendered ad com.baidu.mobads.sdk.api.NativeResponse; a run may fill its fields.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeResponse extends StubControl.Bid {
    public final Map<String, Object> adData = new HashMap<>();
    public int rewardTime;
    public String rewardText, brandName, desc;

    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();
    }

    public NativeResponse(String unitId) {
        super(unitId);
    }

    /** Binds the app's views; the exposure plays on the main looper, with a click when a run asks. */
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        StubControl.post(() -> {
            shows++;
            listener.onADExposed();
            if (StubControl.click) {
                listener.onAdClick();
            }
        });
    }

    public Object getAdDataForKey(String key) {
        return adData.get(key);
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDesc() {
        return desc;
    }
}
