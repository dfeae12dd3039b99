/*
 * Writes the Boolean stored under key into the ref, or default when the snapshot lacks it.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import kotlin.jvm.internal.Ref

internal suspend fun readBooleanPreference(
    preferences: Preferences,
    value: Ref.BooleanRef,
    key: String,
    default: Boolean
): Boolean {
    preferences[booleanKey(key)]?.let { value.element = it }
        ?: run { value.element = default }
    // The result is true on every path.
    return true
}
