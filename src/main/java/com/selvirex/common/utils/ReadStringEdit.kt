/*
 * Writes the String stored under key, or def when it is absent, into an ObjectRef the caller
 * holds.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.jvm.internal.Ref

/**
 * 读取字符串配置值，不存在时使用默认值
 */
suspend fun Preferences.readStringEdit(value: Ref.ObjectRef<String>, key: String, def: String): Boolean {
    value.element = this[stringPreferencesKey(key)] ?: def
    // Returns true whether or not the key existed.
    return true
}
