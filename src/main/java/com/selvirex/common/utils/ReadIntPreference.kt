/*
 * Writes the Int stored under key into the ref, or default when the snapshot lacks it.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey as intKey
import kotlin.jvm.internal.Ref

internal suspend fun readIntPreference(
    preferences: Preferences,
    value: Ref.IntRef,
    key: String,
    default: Int
): Boolean {
    preferences[intKey(key)]?.let { value.element = it } ?: run { value.element = default }
    // The result is true on every path.
    return true
}
