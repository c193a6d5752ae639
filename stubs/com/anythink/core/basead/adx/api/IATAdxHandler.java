// Stand-in for AnyThink's com.anythink.core.basead.adx.api.IATAdxHandler: records the win/loss notices and destroy.
package com.anythink.core.basead.adx.api;

import java.util.Map;

public class IATAdxHandler {
    public enum LOSS_REASON { LOSS_TO_HIGHER_BID }

    public Map<String, Object> winExtra, loseExtra;
    public LOSS_REASON lossReason;
    public double lossPrice;
    public boolean destroyed;

    public void notifyWin(Map<String, Object> extra) {
        winExtra = extra;
    }

    public void notifyLose(LOSS_REASON reason, double price, Map<String, Object> extra) {
        lossReason = reason;
        lossPrice = price;
        loseExtra = extra;
    }

    public void destroy() {
        destroyed = true;
    }
}
