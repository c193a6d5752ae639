// Stand-in for com.wrapper.ZkViewSDK, the in-house outer SDK that hosts the ad view engine (no files
// here): only the nested types that AdViewManager and AdContainerView use.
package com.wrapper;

public class ZkViewSDK {
    /**
     * Keys of the parameters given to AdViewManager.createView and updateParams. WIDTH and HEIGHT
     * size the view in pixels; every value also reaches the ad's layout as the variable named
     * after the key in lower case.
     */
    public enum KEY {
        WIDTH, HEIGHT
    }

    /**
     * Events the ad content sends to the app.
     */
    public interface ActionCallBack {
        void onAction(String action, int value, String param);
    }
}
