/*
 * Turns each DataStore Preferences snapshot into the Int stored under key and emits it to the
 * wrapped collector.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey as intKey
import kotlinx.coroutines.flow.FlowCollector

class IntPreferenceFlowCollector(
    private val collector: FlowCollector<Int>,
    private val key: String,
    private val default: Int
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key emits default rather than skipping.
        val valueNew = value[intKey(key)] ?: default
        collector.emit(valueNew)
    }

}
