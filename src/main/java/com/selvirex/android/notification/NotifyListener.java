package com.selvirex.android.notification;

import android.service.notification.StatusBarNotification;

/**
 * 监听通知
 */
public interface NotifyListener {
    /**
     * 收到通知消息
     *
     * @param data 通知的数据
     */
    public void onReceiveMessage(StatusBarNotification data);

    /**
     * 删除通知消息
     *
     * @param data 通知的数据
     */
    public void onRemovedMessage(StatusBarNotification data);
}
