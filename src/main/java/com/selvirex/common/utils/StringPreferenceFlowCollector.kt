/*
 * Turns each DataStore Preferences snapshot into one String and passes it on to the wrapped
 * collector.
 */
package com.selvirex.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * 字符串参数流收集器
 */
class StringPreferenceFlowCollector(
    private val collector: FlowCollector<String>,
    private val key: String,
    private val def: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields def, so the downstream collector never receives null.
        val v = value[stringPreferencesKey(key)] ?: def
        collector.emit(v)
    }
}
