/*
 * Keeps one process-wide watcher that registers a PhoneStateListener for call-state changes and
 * forwards them to an optional ComingCallListener. initPhoneStateListener registers only once, and
 * cancelPhoneStateListener clears the hasInit flag so a later init can register again. A listener
 * passed to a repeat init before cancelling is ignored. The callState field persists across
 * callbacks so that a ringing call is not reported while another is off-hook.
 */
package com.selvirex.android.notification

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.selvirex.common.utils.LTPLog
import kotlin.LazyThreadSafetyMode

/**
 * Only the TelephonyManager from the application context is stored, never the Context passed in.
 */
@SuppressLint("StaticFieldLeak")
class TelephonyWatcher private constructor() {

    companion object {
        private const val TAG = "TelephonyWatcher"
        /**
         * Synchronized lazy initialization builds exactly one instance, even on first access from
         * several threads.
         */
        @JvmStatic
        val instance: TelephonyWatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TelephonyWatcher() }
    }

    private var mTelephonyManager: TelephonyManager? = null
    private var phoneStateListener: PhoneStateListener? = null

    private var hasInit = false

    fun initPhoneStateListener(context: Context, listener: ComingCallListener? = null) {
        if (hasInit) {
            return
        }
        // The safe cast leaves the manager null if the service is not a TelephonyManager. Then
        // nothing is registered, yet hasInit still becomes true.
        mTelephonyManager =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                when (state) {
                    TelephonyManager.CALL_STATE_IDLE -> {
                        listener?.onIdle()
                    }
                    TelephonyManager.CALL_STATE_RINGING -> {
                        if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                            return
                        }
                        // A ringing call with a null or empty number is not reported, though
                        // callState is still updated below.
                        if (phoneNumber.isNullOrEmpty()) {
                            return
                        }

                        LTPLog.d(TAG, "PhoneStateListener#onCallStateChanged: phone[$phoneNumber]")

                        listener?.onCalling(phoneNumber)
                    }
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        listener?.onOffHook()
                    }
                }
                // Kept so that a call ringing while another is off-hook is not reported.
                callState = state
            }
        }
        mTelephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        hasInit = true
    }

    /**
     * Returns false only if init never created a manager or listener. Because the references are
     * kept, later calls return true again.
     */
    fun cancelPhoneStateListener(): Boolean {
        if (mTelephonyManager == null || phoneStateListener == null) {
            return false
        }
        mTelephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        hasInit = false
        return true
    }

    /**
     * Starts as IDLE. Cancelling does not reset it, so the last state seen carries into the next
     * registration.
     */
    private var callState: Int = TelephonyManager.CALL_STATE_IDLE
}
