package com.selvirex.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts on the application context; calls from other threads (OkHttp's, for one) are posted
 * to the main thread.
 */
object ToastUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun show(message: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationHolder.getApplication(), message, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { show(message) }
        }
    }
}
