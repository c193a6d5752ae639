package com.zk.adengine.lk_sdk.interfaces;

/**
 * AdEventHandler - 广告事件处理器接口
 *
 * 定义广告事件处理的基本方法
 */
public interface AdEventHandler {

    void onEventError(String message);

    String getName();

    /**
     * Start and end notifications each carry a free-form message.
     */
    void onEventStart(String message);
    void onEventEnd(String message);
}
