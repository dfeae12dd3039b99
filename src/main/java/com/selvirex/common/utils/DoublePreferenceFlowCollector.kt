/*
 * Turns each DataStore Preferences snapshot into the Double stored under key and emits it to the
 * wrapped collector.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey as doubleKey
import kotlinx.coroutines.flow.FlowCollector

class DoublePreferenceFlowCollector(
    private val collector: FlowCollector<Double>,
    private val key: String,
    private val default: Double
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key emits default rather than skipping the snapshot.
        val valueNew = value[doubleKey(key)] ?: default
        collector.emit(valueNew)
    }

}
