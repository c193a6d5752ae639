// Stand-in for Baidu's reward video com.baidu.mobads.sdk.api.RewardVideoAd: load and show answer through the listener
// on the main looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd extends StubControl.Bid {
    private final RewardVideoAdListener listener;
    public final boolean useSurfaceView;
    public String userId, extraInfo;
    public RequestParameters parameters;
    public boolean showDialogOnSkip = true;
    private boolean loaded;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean success, Map<String, Object> info);
    }

    public RewardVideoAd(Context context, String unitId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(unitId);
        this.listener = listener;
        this.useSurfaceView = useSurfaceView;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.parameters = parameters;
    }

    public void setShowDialogOnSkip(boolean show) {
        showDialogOnSkip = show;
    }

    public void load() {
        String error = StubControl.errorMsg;
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    /**
     * Playback, reward and close all run in one main-looper task, with a play scale of 1, while
     * the real SDK plays the video over time and calls back as the user watches.
     */
    public void show() {
        shows++;
        StubControl.post(() -> {
            if (!loaded) {
                listener.onAdFailed("not loaded");
                return;
            }
            listener.onAdShow();
            if (StubControl.click) {
                listener.onAdClick();
            }
            listener.playCompletion();
            Map<String, Object> info = new HashMap<>();
            info.put("userId", userId);
            info.put("extra", extraInfo);
            listener.onRewardVerify(true, info);
            listener.onAdClose(1f);
        });
    }
}
