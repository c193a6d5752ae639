// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): an ADX reward video ad; "backup" lists the networks
// to try next, "app" marks a download ad, "click" adds a click to its show.
package com.lannevel.adx.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONObject;

import java.util.List;

public class LiquidRewardVideoAd extends LiquidAd {
    private InteractionListener listener;

    LiquidRewardVideoAd(JSONObject json, String uuid) {
        super(json, uuid);
    }

    public List<String> getAdxBackupList() {
        return AdSetting.strings(json.optJSONArray("backup"));
    }

    public boolean isApp() {
        return json.optBoolean("app");
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Plays on the main looper: show, the entry's click, video complete, reward, close. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                if (json.optBoolean("click")) {
                    listener.onAdClick();
                }
                listener.onVideoComplete();
                listener.onRewardVerify(true);
                listener.onAdClose();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onRewardVerify(boolean verify);

        void onAdClose();
    }
}
