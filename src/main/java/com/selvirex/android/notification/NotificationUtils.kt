/*
 * Checks whether this app is among the enabled notification listener packages, builds an intent
 * that opens the system notification listener settings, and forces a rebind of NotifyService by
 * disabling and then re-enabling its component. The toggle retries itself recursively while the
 * check still fails. It tracks attempts in the object-wide count field, which only resetCount sets
 * back to zero. Callers should reset before a fresh toggle sequence, or it will make only one
 * attempt.
 */
package com.selvirex.android.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {
    const val TAG = "ltp-notify"
    private var count = 0

    fun isNLServiceEnabled(context: Context): Boolean {
        val enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context)

        Log.i(TAG, "isNLServiceEnabled: ${enabledPackages.toTypedArray().contentToString()}")

        // The app counts as enabled only if its own package name is in the enabled listener list.
        return enabledPackages.contains(context.packageName)
    }

    fun makeNotificationSettingIntent(context: Context): Intent {
        return Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
    }

    fun resetCount() {
        count = 0
    }

    fun toggleNotificationListenerService(context: Context) {
        context.applicationContext.packageManager.setComponentEnabledSetting(
            ComponentName(context.applicationContext, NotifyService::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        // Enabling straight after disabling keeps the component available while making the system
        // treat the listener as changed. DONT_KILL_APP keeps the process alive through both steps.
        context.applicationContext.packageManager.setComponentEnabledSetting(
            ComponentName(context.applicationContext, NotifyService::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        val hasEnable = isNLServiceEnabled(context.applicationContext)
        // 尝试10次
        if (!hasEnable) {
            count += 1
            // Starting from count 0, each failed check adds one before this test. That gives the
            // first call plus nine recursive retries, ten attempts in all. Once count reaches 10,
            // every later call makes one attempt and stops.
            if (count < 10) {
                toggleNotificationListenerService(context)
            }
        }
    }

}
