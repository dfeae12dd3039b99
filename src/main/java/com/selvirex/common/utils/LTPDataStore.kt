package com.selvirex.common.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.selvirex.common.utils.ApplicationHolder.getApplication
import kotlinx.coroutines.flow.Flow

// Key-Value store
object LTPDataStore {

    /**
     * Looked up from the application on every access, not cached here.
     */
    val dataStore: DataStore<Preferences>
        get() {
            return getApplication().dataStore
        }

    suspend fun clear() {
        dataStore.clear()
    }

    /**
     * The Sync variants can be called from non-suspending code such as setValue; the suspend
     * variants need a coroutine.
     */
    fun clearSync() {
        dataStore.clearSync()
    }

    /**
     * The second argument is passed through as the fallback, false unless the caller gives one.
     */
    fun readBoolean(key: String, value: Boolean = false): Boolean {
        return dataStore.readBoolean(key, value)
    }

    fun readBooleanAsFlow(key: String, value: Boolean = false): Flow<Boolean> {
        return dataStore.readBooleanAsFlow(key, value)
    }

    fun readDouble(key: String, value: Double = 0.0): Double {
        return dataStore.readDouble(key, value)
    }

    fun readDoubleAsFlow(key: String, value: Double = 0.0): Flow<Double> {
        return dataStore.readDoubleAsFlow(key, value)
    }

    fun readFloat(key: String, value: Float = 0.0f): Float {
        return dataStore.readFloat(key, value)
    }

    fun readFloatAsFlow(key: String, value: Float = 0.0f): Flow<Float> {
        return dataStore.readFloatAsFlow(key, value)
    }

    fun readInt(key: String, value: Int = 0): Int {
        return dataStore.readInt(key, value)
    }

    fun readIntAsFlow(key: String, value: Int = 0): Flow<Int> {
        return dataStore.readIntAsFlow(key, value)
    }

    fun readLong(key: String, value: Long = 0L): Long {
        return dataStore.readLong(key, value)
    }

    fun readLongAsFlow(key: String, value: Long = 0L): Flow<Long> {
        return dataStore.readLongAsFlow(key, value)
    }

    /**
     * Returns an empty string by default, which callers such as onActive treat as "no user".
     */
    fun readString(key: String, default: String = ""): String {
        return dataStore.readString(key, default)
    }

    fun readStringAsFlow(key: String, default: String = ""): Flow<String> {
        return dataStore.readStringAsFlow(key, default)
    }

    suspend fun writeBoolean(key: String, value: Boolean) {
        dataStore.writeBoolean(key, value)
    }

    fun writeBooleanSync(key: String, value: Boolean) {
        dataStore.writeBooleanSync(key, value)
    }

    suspend fun writeDouble(key: String, value: Double) {
        dataStore.writeDouble(key, value)
    }

    fun writeDoubleSync(key: String, value: Double) {
        dataStore.writeDoubleSync(key, value)
    }

    suspend fun writeFloat(key: String, value: Float) {
        dataStore.writeFloat(key, value)
    }

    fun writeFloatSync(key: String, value: Float) {
        dataStore.writeFloatSync(key, value)
    }

    suspend fun writeInt(key: String, value: Int) {
        dataStore.writeInt(key, value)
    }

    fun writeIntSync(key: String, value: Int) {
        dataStore.writeIntSync(key, value)
    }

    suspend fun writeLong(key: String, value: Long) {
        dataStore.writeLong(key, value)
    }

    fun writeLongSync(key: String, value: Long) {
        dataStore.writeLongSync(key, value)
    }

    suspend fun writeString(key: String, value: String) {
        dataStore.writeString(key, value)
    }

    fun writeStringSync(key: String, value: String) {
        dataStore.writeStringSync(key, value)
    }

}
