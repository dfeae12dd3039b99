package com.selvirex.android.notification

/**
 * Call states reported by [TelephonyWatcher].
 */
abstract class ComingCallListener {
    abstract fun onCalling(number: String)
    abstract fun onIdle()
    abstract fun onOffHook()
}
