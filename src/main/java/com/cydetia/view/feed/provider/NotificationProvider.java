package com.cydetia.view.feed.provider;

/**
 * 动态相关通知的服务端接口（通知的查询与处理见 NotificationHttpProvider）
 */
public interface NotificationProvider {
}
