// Stand-in for GDT's template ad view com.qq.e.ads.nativ.NativeExpressADView: attaching the view to a window counts as
// its exposure, told to the loader's listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.StubControl;

import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    public final StubControl.Bid bid;
    public final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context, String unitId, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        bid = new StubControl.Bid(unitId);
        this.size = size;
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bid.shows++;
        listener.onADExposure(this);
        if (StubControl.click) {
            listener.onADClicked(this);
        }
    }

    /** Renders on the main looper. */
    public void render() {
        // Nothing is drawn here, and render success is always posted to the main looper, while the
        // real view can also report onRenderFail.
        StubControl.post(() -> listener.onRenderSuccess(this));
    }

    public int getECPM() {
        return bid.getECPM();
    }

    public String getECPMLevel() {
        return bid.getECPMLevel();
    }

    public void sendWinNotification(int price) {
        bid.sendWinNotification(price);
    }

    public void sendWinNotification(Map<String, Object> info) {
        bid.sendWinNotification(info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        bid.sendLossNotification(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        bid.sendLossNotification(info);
    }
}
