package com.zk.adengine.lk_sdk.interfaces;

import android.view.View;

/**
 * AdRequest - 广告请求接口
 *
 * 定义广告请求的基本操作
 */
public interface AdRequest {
    /**
     * 启动广告请求
     */
    void start();

    /**
     * 创建广告视图
     *
     * @param viewId 视图标识
     * @param listener 引擎工具实例
     * @return 创建的广告视图
     */
    View createView(String viewId,com.zk.adengine.lk_sdk.EngineUtil listener);

    /**
     * 停止广告请求
     */
    void stop();

    /**
     * 暂停所有广告
     */
    void pauseAll();
}
