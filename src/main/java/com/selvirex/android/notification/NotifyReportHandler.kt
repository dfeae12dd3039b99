/*
 * Passes each posted notification through three gates in turn (package, the wework-only setting,
 * screen state) and forwards only the ones that pass. The settings and screen state are read
 * afresh for each notification, so a change applies from the next one. Removals are only logged.
 */
package com.selvirex.android.notification

import android.app.Notification
import android.service.notification.StatusBarNotification
import android.util.Log
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.data.ScreenStatusLiveData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns posted notifications of supported apps into (package, title, text, time) and hands them
 * to the registered receiver, honouring the "notify_wework_only" and "screen_off_only" settings.
 */
class NotifyReportHandler private constructor() : NotifyListener {

    companion object {
        private const val TAG = "NotifyReportHandler"
        private val sInstance: NotifyReportHandler by lazy { NotifyReportHandler() }

        @JvmStatic
        fun getInstance(): NotifyReportHandler = sInstance
    }

    /**
     * Holds one receiver; setting another replaces it.
     */
    private var mISendToBleService: ISendToBleService? = null

    interface ISendToBleService {
        fun sendToBleService(packageName: String, msg: String, time: String, title: String)
    }

    fun setSendToBleService(iSendToBleService: ISendToBleService) {
        mISendToBleService = iSendToBleService
    }

    override fun onReceiveMessage(data: StatusBarNotification) {
        val packageName = data.packageName
        if (SupportedPackage.values().none { it.`package` == packageName }) {
            return
        }
        // With notify_wework_only set, every supported package except WE_WORK's is dropped here.
        if (LTPDataStore.readBoolean("notify_wework_only") && packageName != SupportedPackage.WE_WORK.`package`) {
            return
        }
        // Only a screen state of exactly false passes. When screen_off_only is set, true or a
        // not-yet-set null both drop the notification.
        if (LTPDataStore.readBoolean("screen_off_only") && ScreenStatusLiveData.instance.value != false) {
            return
        }
        val extras = data.notification.extras
        // A missing title or text becomes an empty string rather than null.
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(Date(data.postTime))
        Log.d(TAG, "onReceiveMessage: $packageName $time")
        // Nothing is sent when no receiver is set. The call passes text before time and title, so
        // its order differs from the extraction above.
        mISendToBleService?.sendToBleService(packageName, text, time, title)
    }

    override fun onRemovedMessage(data: StatusBarNotification) {
        Log.d(TAG, "onRemovedMessage: ${data.packageName}")
    }
}
