package com.zk.adengine.lk_sdk.interfaces;

/**
 * Converter - 类型转换器接口
 *
 * 定义类型转换的通用接口
 *
 * @param <T> 源类型
 * @param <R> 目标类型
 */
public interface Converter<T, R> {
    /**
     * 转换类型
     *
     * @param source 源对象
     * @return 转换后的目标对象
     */
    R convert(T source);
}
