package com.selvirex.common.utils

import android.util.Log

/**
 * Debug log with a shared prefix on the tag.
 */
object LTPLog {
    private const val PREFIX = "LTP-"

    fun d(tag: String, message: String?) {
        Log.d(PREFIX + tag, message ?: "null")
    }
}
