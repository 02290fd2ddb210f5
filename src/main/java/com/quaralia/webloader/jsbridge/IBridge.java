package com.quaralia.webloader.jsbridge;

/**
 * 标记可注册到 JSBridge 的接口类：其 public static 方法供网页调用。
 */
public interface IBridge {
}
