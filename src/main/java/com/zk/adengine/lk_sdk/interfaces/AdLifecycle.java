package com.zk.adengine.lk_sdk.interfaces;

/**
 * AdLifecycle - 广告生命周期接口
 *
 * 定义广告组件的基本生命周期方法
 */
public interface AdLifecycle {
    /**
     * 加载广告
     */
    void load();

    /**
     * 显示广告
     */
    void show();
}
