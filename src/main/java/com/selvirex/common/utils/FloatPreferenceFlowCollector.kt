/*
 * Turns each DataStore Preferences snapshot into the Float stored under key and emits it to the
 * wrapped collector.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey as floatKey
import kotlinx.coroutines.flow.FlowCollector

class FloatPreferenceFlowCollector(
    private val collector: FlowCollector<Float>,
    private val key: String,
    private val default: Float
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key emits default rather than skipping.
        val valueNew = value[floatKey(key)] ?: default
        collector.emit(valueNew)
    }

}
