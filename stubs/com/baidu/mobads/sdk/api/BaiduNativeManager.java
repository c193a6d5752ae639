// Stand-in for Baidu's feed loader com.baidu.mobads.sdk.api.BaiduNativeManager: loads answer on the main looper with
// StubControl.adCount ads for the unit.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    private final Context context;
    private final String unitId;
    public boolean adReward;
    public RequestParameters parameters;

    public interface FeedAdListener {
        void onNativeFail(int code, String msg, NativeResponse response);

        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int code, String msg, NativeResponse response);

        void onLpClosed();

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    public interface ExpressAdListener {
        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onLpClosed();

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    public BaiduNativeManager(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdReward(boolean reward) {
        adReward = reward;
    }

    /**
     * The parameters are only stored for a run to read; this stub sends no request with them,
     * unlike Baidu's loader.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        this.parameters = parameters;
        int code = StubControl.errorCode;
        String error = StubControl.errorMsg;
        StubControl.post(() -> {
            if (error != null) {
                listener.onNativeFail(code, error, null);
                return;
            }
            List<NativeResponse> list = new ArrayList<>();
            for (int i = 0; i < StubControl.adCount; i++) {
                list.add(new NativeResponse(unitId));
            }
            listener.onNativeLoad(list);
        });
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        this.parameters = parameters;
        int code = StubControl.errorCode;
        String error = StubControl.errorMsg;
        StubControl.post(() -> {
            if (error != null) {
                listener.onNativeFail(code, error, null);
                return;
            }
            List<ExpressResponse> list = new ArrayList<>();
            for (int i = 0; i < StubControl.adCount; i++) {
                list.add(new ExpressResponse(context, unitId));
            }
            listener.onNativeLoad(list);
        });
    }
}
