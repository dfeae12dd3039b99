package com.selvirex.common.extention

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores a click coming less than [debounceTime] ms after the last one taken.
 */
fun View.clickWithDebounce(debounceTime: Long = 600L, action: () -> Unit) {
    var lastClickTime: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last == null || now - last >= debounceTime) {
            lastClickTime = now
            action()
        }
    }
}
