/*
 * Receives system notification events and forwards each posted or removed notification to the
 * NotifyHelper singleton. Posted notifications are also written to the debug log first. When the
 * system disconnects the listener, it asks to be rebound so that events keep arriving.
 */
package com.selvirex.android.notification;

import android.content.ComponentName;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotifyService extends NotificationListenerService {

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("NotifyService", "onNotificationPosted:  " + sbn.getPackageName() +
                " 33" + sbn + sbn.getNotification().tickerText);

        NotifyHelper.getInstance().onReceive(sbn);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        NotifyHelper.getInstance().onRemoved(sbn);
    }

    @Override
    public final void onListenerDisconnected() {
        // requestRebind exists only from API 24 (N) onward, so on older versions a disconnect is
        // simply left unhandled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i("NotifyService", "onListenerDisconnected: 通知侦听器断开连接 - 请求重新绑定");
            requestRebind(new ComponentName(this, NotifyService.class));
        }
    }
}
