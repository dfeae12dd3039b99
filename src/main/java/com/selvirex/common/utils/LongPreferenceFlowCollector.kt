/*
 * Turns each DataStore Preferences snapshot into one Long and passes it on to the wrapped
 * collector.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * 长整型参数流收集器
 */
class LongPreferenceFlowCollector(
    private val collector: FlowCollector<Long>,
    private val key: String,
    private val def: Long
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields def, so each snapshot emits exactly one value.
        val v = value[longPreferencesKey(key)] ?: def
        collector.emit(v)
    }
}
