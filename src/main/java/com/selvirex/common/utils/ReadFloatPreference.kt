/*
 * Writes the Float stored under key into the ref, or default when the snapshot lacks it.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey as floatKey
import kotlin.jvm.internal.Ref

internal suspend fun readFloatPreference(
    preferences: Preferences,
    value: Ref.FloatRef,
    key: String,
    default: Float
): Boolean {
    preferences[floatKey(key)]?.let { value.element = it }
        ?: run { value.element = default }
    // The result is true on every path.
    return true
}
