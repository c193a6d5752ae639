package com.zk.adengine.lk_sdk.interfaces;

/**
 * AdEventHandler - 广告事件处理器接口
 *
 * 定义广告事件处理的基本方法
 */
public interface AdEventHandler {

    /**
     * "true", "false" or "toggle" from a Command.
     */
    void onSwitchCommand(String command);

    String getName();

    /**
     * Any other Command value; "play" and "stop" go to onAnimationCommand.
     */
    void onCommand(String command);
    void onAnimationCommand(String command);
}
