// Stand-in for GDT's reward video com.qq.e.ads.rewardvideo.RewardVideoAD: load and show answer through the listener on
// the main looper; the reward carries a transId made for the show.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.StubControl;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD extends StubControl.Bid {
    private final RewardVideoADListener listener;
    public ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String unitId, RewardVideoADListener listener) {
        super(unitId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shows++;
        // No video plays here: show, reward and close all fire in one main-looper turn, while the
        // real SDK calls them as its video plays.
        StubControl.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            if (StubControl.click) {
                listener.onADClick();
            }
            listener.onVideoComplete();
            Map<String, Object> map = new HashMap<>();
            map.put("transId", UUID.randomUUID().toString());
            listener.onReward(map);
            listener.onADClose();
        });
    }
}
