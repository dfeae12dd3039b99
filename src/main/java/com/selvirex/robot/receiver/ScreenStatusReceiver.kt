package com.selvirex.robot.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.selvirex.robot.data.ScreenStatusLiveData

import p4.a_2

class ScreenStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only these two actions change the state. Any other action is ignored.
        if (Intent.ACTION_SCREEN_ON == intent.action) {
            ScreenStatusLiveData.getInstance().update(true)
        } else if (Intent.ACTION_SCREEN_OFF == intent.action) {
            ScreenStatusLiveData.getInstance().update(false)
        }
    }
    companion object {
        @JvmStatic
        fun registerScreenStatusReceiver(): BroadcastReceiver {
            val receiver = ScreenStatusReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_SCREEN_ON)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            a_2.a().registerReceiver(receiver, intentFilter)
            return receiver
        }

        @JvmStatic
        fun unregisterScreenStatusReceiver(receiver: BroadcastReceiver) {
            a_2.a().unregisterReceiver(receiver)
        }
    }
}
