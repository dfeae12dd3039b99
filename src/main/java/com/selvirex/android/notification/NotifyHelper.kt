/*
 * Lazily created singleton. Listeners run in the order they were added, each on the thread that
 * calls onReceive or onRemoved.
 */
package com.selvirex.android.notification

import android.service.notification.StatusBarNotification
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each notification that [NotifyService] receives or removes to every registered
 * [NotifyListener].
 */
class NotifyHelper private constructor() {

    companion object {
        @JvmStatic
        val instance: NotifyHelper by lazy { NotifyHelper() }
    }

    /**
     * Copy-on-write, so a listener added during a dispatch doesn't disturb that iteration.
     * addIfAbsent ignores a second registration of the same listener.
     */
    private val listeners = CopyOnWriteArrayList<NotifyListener>()

    fun addNotifyListener(listener: NotifyListener) {
        listeners.addIfAbsent(listener)
    }

    fun onReceive(sbn: StatusBarNotification) {
        listeners.forEach { it.onReceiveMessage(sbn) }
    }

    fun onRemoved(sbn: StatusBarNotification) {
        listeners.forEach { it.onRemovedMessage(sbn) }
    }
}
