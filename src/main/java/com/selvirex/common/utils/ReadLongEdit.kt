/*
 * Writes the Long stored under key, or def when it is absent, into a LongRef the caller holds.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlin.jvm.internal.Ref

/**
 * 读取长整型配置值，不存在时使用默认值
 */
suspend fun Preferences.readLongEdit(value: Ref.LongRef, key: String, def: Long): Boolean {
    value.element = this[longPreferencesKey(key)] ?: def
    // Returns true even when def was used.
    return true
}
