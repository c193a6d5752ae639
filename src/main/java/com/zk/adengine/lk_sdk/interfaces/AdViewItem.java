package com.zk.adengine.lk_sdk.interfaces;

/**
 * AdViewItem - 广告视图项接口
 *
 * 定义广告视图的基本属性和方法
 */
public interface AdViewItem {
    /**
     * 获取引擎工具类
     *
     * @return EngineUtil 实例
     */
    com.zk.adengine.lk_sdk.EngineUtil getEngineUtil();

    /**
     * 设置激活状态
     *
     * @param active 激活状态值
     */
    void setActive(float active);

    /**
     * 设置额外透明度
     *
     * @param alpha 透明度值
     */
    void setExtraAlpha(float alpha);

    /**
     * 设置额外旋转角度
     *
     * @param rotation 旋转角度（度）
     */
    void setExtraRotation(float rotation);

    /**
     * 设置X轴额外旋转角度
     *
     * @param rotation X轴旋转角度（度）
     */
    void setExtraRotationX(float rotation);

    /**
     * 设置Y轴额外旋转角度
     *
     * @param rotation Y轴旋转角度（度）
     */
    void setExtraRotationY(float rotation);

    /**
     * 设置可见性
     *
     * @param visibility 可见性值
     */
    void setVisibility(float visibility);

    /**
     * 属性已变化，重新计算
     *
     * @param property 属性名
     */
    void propertyChanged(String property);

    /**
     * 暂停广告
     */
    void pause();

    /**
     * 设置尺寸
     *
     * @param width 宽度
     * @param height 高度
     */
    void setSize(float width, float height);

    /**
     * 恢复广告
     */
    void resume();

    /**
     * 设置位置
     *
     * @param x X坐标
     * @param y Y坐标
     */
    void setLocation(float x, float y);

    /**
     * 设置缩放比例
     *
     * @param scaleX X轴缩放比例
     * @param scaleY Y轴缩放比例
     */
    void setScale(float scaleX, float scaleY);

    /**
     * 从头播放动画
     */
    void restart();
}
