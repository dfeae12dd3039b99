/*
 * Holds one process-wide Boolean screen status, starting at true, and keeps a screen status
 * receiver registered only while the LiveData has active observers. Callers push new values
 * through update on the UI thread, and setValue drops repeats so observers hear only real changes.
 */
package com.selvirex.robot.data

import android.content.BroadcastReceiver
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.receiver.ScreenStatusReceiver

class ScreenStatusLiveData private constructor() : LiveData<Boolean>(true) {
    companion object {
        private const val TAG = "ScreenStatus_LD"

        @JvmStatic
        val instance: ScreenStatusLiveData by lazy { ScreenStatusLiveData() }
    }

    private var screenStatusReceiver: BroadcastReceiver? = null

    override fun onActive() {
        super.onActive()
        LTPLog.d(TAG, "onActive: ")
        screenStatusReceiver = ScreenStatusReceiver.registerScreenStatusReceiver()
    }

    override fun onInactive() {
        super.onInactive()
        LTPLog.d(TAG, "onInactive: ")
        // The field keeps the old reference, and the next onActive replaces it with a newly
        // registered receiver.
        screenStatusReceiver?.let { ScreenStatusReceiver.unregisterScreenStatusReceiver(it) }
    }

    @UiThread
    fun update(value: Boolean) {
        setValue(value)
    }

    override fun setValue(value: Boolean?) {
        val oldValue = this.value
        // use value's equals to make sure we get the real value update.
        if (value == this.value) {
            LTPLog.d(TAG, "setValue: ignore same value.")
            return
        }
        super.setValue(value)
        LTPLog.d(TAG, "setValue: from $oldValue to $value")
    }
}
