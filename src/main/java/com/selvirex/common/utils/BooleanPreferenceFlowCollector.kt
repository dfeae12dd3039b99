/*
 * Turns each DataStore Preferences snapshot into the Boolean stored under key and emits it to the
 * wrapped collector.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import kotlinx.coroutines.flow.FlowCollector

class BooleanPreferenceFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val key: String,
    private val default: Boolean
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key emits default rather than skipping the snapshot.
        val valueNew = value[booleanKey(key)] ?: default
        collector.emit(valueNew)
    }

}
