package com.zk.adengine.lk_sdk.interfaces;

/**
 * CloseableAdView - 可关闭广告视图接口
 *
 * 定义可关闭广告视图的基本功能
 */
public interface CloseableAdView {
    /**
     * 点击（按下后在区域内抬起）
     */
    void onClick();

    /**
     * 触摸抬起
     *
     * @param x 触摸点X坐标
     * @param y 触摸点Y坐标
     */
    void onUp(float x, float y);

    /**
     * 移动到指定位置
     *
     * @param x 目标X坐标
     * @param y 目标Y坐标
     */
    void moveTo(float x, float y);

    /**
     * 调整大小到指定尺寸
     *
     * @param width 目标宽度
     * @param height 目标高度
     */
    void resizeTo(float width, float height);

    /**
     * 触摸按下
     *
     * @param x 触摸点X坐标
     * @param y 触摸点Y坐标
     */
    void onDown(float x, float y);

    /**
     * 判断是否不接受触摸（已禁用或所在组未完全可见）
     *
     * @return true表示不接受触摸，false表示接受
     */
    boolean isDisabled();

    /**
     * 双击
     */
    void onDoubleTap();

    /**
     * 判断指定位置是否在广告视图内
     *
     * @param x 触摸点X坐标
     * @param y 触摸点Y坐标
     * @return true表示在视图内，false表示不在
     */
    boolean contains(float x,float y);
}
