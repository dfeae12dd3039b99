package com.selvirex.common.utils

import android.util.Log

/**
 * Plain debug log under one tag.
 */
object LogUtils {
    private const val TAG = "LogUtils"

    fun log(message: String?) {
        Log.d(TAG, message ?: "null")
    }
}
