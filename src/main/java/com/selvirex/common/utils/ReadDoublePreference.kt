/*
 * Writes the Double stored under key into the ref, or default when the snapshot lacks it.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey as doubleKey
import kotlin.jvm.internal.Ref

internal suspend fun readDoublePreference(
    preferences: Preferences,
    value: Ref.DoubleRef,
    key: String,
    default: Double
): Boolean {
    preferences[doubleKey(key)]?.let { value.element = it }
        ?: run { value.element = default }
    // The result is true on every path.
    return true
}
