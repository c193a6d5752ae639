// Stand-in for GDT's self-rendered native ad data com.qq.e.ads.nativ.NativeUnifiedADData; a run may fill its fields.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StubControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData extends StubControl.Bid {
    public String title, desc, iconUrl;
    public int appStatus;
    public NativeUnifiedADAppMiitInfo appMiitInfo;
    public final Map<String, Object> extraInfo = new HashMap<>();
    private NativeADEventListener listener;

    public NativeUnifiedADData(String unitId) {
        super(unitId);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Binds the app's views; the exposure plays on the main looper, with a click when a run asks. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        // The container, layout params and click views are ignored, so taps on the app's views
        // never reach the listener, unlike the real SDK, which wires clicks to clickViews.
        StubControl.post(() -> {
            shows++;
            if (listener != null) {
                listener.onADExposed();
                if (StubControl.click) {
                    listener.onADClicked();
                }
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
