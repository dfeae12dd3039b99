/*
 * Forwards screen-on and screen-off broadcasts into the shared ScreenStatusLiveData, as true or
 * false. The static helpers register a new receiver on the application context and return it. The
 * caller must keep the returned receiver and later hand that same instance to
 * unregisterScreenStatusReceiver. These two actions only reach receivers registered at runtime,
 * which is why registration goes through code.
 */
package com.selvirex.robot.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.selvirex.robot.data.ScreenStatusLiveData

import com.selvirex.common.utils.ApplicationHolder

class ScreenStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action that reaches this receiver is ignored and leaves the LiveData
        // unchanged.
        if (Intent.ACTION_SCREEN_ON == intent.action) {
            ScreenStatusLiveData.instance.update(true)
        } else if (Intent.ACTION_SCREEN_OFF == intent.action) {
            ScreenStatusLiveData.instance.update(false)
        }
    }
    companion object {
        @JvmStatic
        fun registerScreenStatusReceiver(): BroadcastReceiver {
            // Each call creates and registers a separate receiver, so calling it twice gives two
            // receivers that both update the LiveData.
            val receiver = ScreenStatusReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_SCREEN_ON)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            // It is registered on the application context, not an activity, so it keeps receiving
            // broadcasts until it is explicitly unregistered.
            ApplicationHolder.getApplication().registerReceiver(receiver, intentFilter)
            return receiver
        }

        @JvmStatic
        fun unregisterScreenStatusReceiver(receiver: BroadcastReceiver) {
            // Android throws IllegalArgumentException if this receiver was never registered or has
            // already been unregistered.
            ApplicationHolder.getApplication().unregisterReceiver(receiver)
        }
    }
}
