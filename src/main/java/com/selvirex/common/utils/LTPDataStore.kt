/*
 * Wraps one Preferences DataStore file, ltp_preferences, reached through the application Context,
 * behind typed reads and writes for Boolean, String, Int, Long, Float and Double values. Each type
 * has a Flow reader that follows every change, a blocking reader that returns the current
 * snapshot, a suspending writer and a blocking writer. The LTPDataStore object only forwards to
 * these extension functions with the same defaults, and a missing key always yields the supplied
 * default. Blocking variants wrap the suspend calls in runBlocking, so they stall whichever thread
 * calls them until DataStore delivers or commits the data.
 */
package com.selvirex.common.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.selvirex.common.utils.ApplicationHolder.getApplication
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

// Key-Value store
object LTPDataStore {

    /**
     * Looked up on every access rather than stored; the preferencesDataStore delegate creates the
     * DataStore once and returns that same instance on later reads.
     */
    val dataStore: DataStore<Preferences>
        get() {
            return getApplication().dataStore
        }

    /**
     * Removes every key in the file, including latest_user_id and the per-user login and token
     * entries written by UserStatusLiveData.
     */
    suspend fun clear() {
        dataStore.clear()
    }

    fun clearSync() {
        dataStore.clearSync()
    }

    /**
     * The value parameter is the default returned when the key is absent, e.g. readBoolean("x")
     * with no entry gives false.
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

    fun readString(key: String, default: String = ""): String {
        return dataStore.readString(key, default)
    }

    fun readStringAsFlow(key: String, default: String = ""): Flow<String> {
        return dataStore.readStringAsFlow(key, default)
    }

    suspend fun writeBoolean(key: String, value: Boolean) {
        dataStore.writeBoolean(key, value)
    }

    /**
     * Returns only after edit has committed the change; UserStatusLiveData.setValue calls the Sync
     * writers on the main thread.
     */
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

/**
 * Top-level delegate giving one DataStore per process for the file ltp_preferences, created on
 * first access.
 */
val Context.dataStore by preferencesDataStore(name = "ltp_preferences")

/**
 * Emits the value again on each change of the store. A read IOException is printed and replaced by
 * empty Preferences, so the collector receives the default once and the flow then completes, since
 * catch ends the upstream; any other exception is rethrown to the collector.
 */
fun DataStore<Preferences>.readBooleanAsFlow(key: String, default: Boolean = false) = data.catch { exception ->
    exception.takeIf {
        it is IOException
    }?.apply {
        printStackTrace()
        emit(emptyPreferences())
    } ?: kotlin.run {
        throw exception
    }
}.map {
    it[booleanPreferencesKey(key)] ?: default
}

/**
 * Takes only the first snapshot of data: the predicate stores the value and returns true, so first
 * stops collecting at once and the initial false is always overwritten. No catch is applied here,
 * so an IOException from the read reaches the caller.
 */
fun DataStore<Preferences>.readBoolean(key: String, default: Boolean = false): Boolean {
    var value = false
    runBlocking {
        data.first {
            value = it[booleanPreferencesKey(key)] ?: default
            true
        }
    }
    return value
}

/**
 * edit runs the block as one atomic read-modify-write and returns after the new data is written;
 * concurrent edits are serialized by DataStore.
 */
suspend fun DataStore<Preferences>.writeBoolean(key: String, value: Boolean) {
    edit {
        it[booleanPreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.writeBooleanSync(key: String, value: Boolean) {
    runBlocking {
        writeBoolean(key, value)
    }
}

fun DataStore<Preferences>.readStringAsFlow(key: String, default: String = "") = data.catch { exception ->
    exception.takeIf {
        it is IOException
    }?.apply {
        printStackTrace()
        emit(emptyPreferences())
    } ?: kotlin.run {
        throw exception
    }
}.map {
    it[stringPreferencesKey(key)] ?: default
}

/**
 * Example: with no entry, readString("name") returns the empty default, while readString("name",
 * "guest") returns guest.
 */
fun DataStore<Preferences>.readString(key: String, default: String = ""): String {
    var value = ""
    runBlocking {
        data.first {
            value = it[stringPreferencesKey(key)] ?: default
            true
        }
    }
    return value
}

suspend fun DataStore<Preferences>.writeString(key: String, value: String) {
    edit {
        it[stringPreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.writeStringSync(key: String, value: String) {
    runBlocking {
        writeString(key, value)
    }
}

fun DataStore<Preferences>.readIntAsFlow(key: String, default: Int = 0) = data.catch { exception ->
    exception.takeIf {
        it is IOException
    }?.apply {
        printStackTrace()
        emit(emptyPreferences())
    } ?: kotlin.run {
        throw exception
    }
}.map {
    it[intPreferencesKey(key)] ?: default
}

/**
 * Example: after writeIntSync("count", 3) readInt("count") returns 3; before any write it returns
 * the default 0.
 */
fun DataStore<Preferences>.readInt(key: String, default: Int = 0): Int {
    var value = 0
    runBlocking {
        data.first {
            value = it[intPreferencesKey(key)] ?: default
            true
        }
    }
    return value
}

suspend fun DataStore<Preferences>.writeInt(key: String, value: Int) {
    edit {
        it[intPreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.writeIntSync(key: String, value: Int) {
    runBlocking {
        writeInt(key, value)
    }
}

fun DataStore<Preferences>.readDoubleAsFlow(key: String, default: Double = 0.0) = data.catch { exception ->
    exception.takeIf {
        it is IOException
    }?.apply {
        printStackTrace()
        emit(emptyPreferences())
    } ?: kotlin.run {
        throw exception
    }
}.map {
    it[doublePreferencesKey(key)] ?: default
}

/**
 * Example: after writeDoubleSync("ratio", 1.5) readDouble("ratio") returns 1.5; before any write
 * it returns 0.0.
 */
fun DataStore<Preferences>.readDouble(key: String, default: Double = 0.0): Double {
    var value = 0.0
    runBlocking {
        data.first {
            value = it[doublePreferencesKey(key)] ?: default
            true
        }
    }
    return value
}

suspend fun DataStore<Preferences>.writeDouble(key: String, value: Double) {
    edit {
        it[doublePreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.writeDoubleSync(key: String, value: Double) {
    runBlocking {
        writeDouble(key, value)
    }
}

fun DataStore<Preferences>.readFloatAsFlow(key: String, default: Float = 0.0f) = data.catch { exception ->
    exception.takeIf {
        it is IOException
    }?.apply {
        printStackTrace()
        emit(emptyPreferences())
    } ?: kotlin.run {
        throw exception
    }
}.map {
    it[floatPreferencesKey(key)] ?: default
}

fun DataStore<Preferences>.readFloat(key: String, default: Float = 0.0f): Float {
    var value = 0.0f
    runBlocking {
        data.first {
            value = it[floatPreferencesKey(key)] ?: default
            true
        }
    }
    return value
}

suspend fun DataStore<Preferences>.writeFloat(key: String, value: Float) {
    edit {
        it[floatPreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.writeFloatSync(key: String, value: Float) {
    runBlocking {
        writeFloat(key, value)
    }
}

fun DataStore<Preferences>.readLongAsFlow(key: String, default: Long = 0L) = data.catch { exception ->
    exception.takeIf {
        it is IOException
    }?.apply {
        printStackTrace()
        emit(emptyPreferences())
    } ?: kotlin.run {
        throw exception
    }
}.map {
    it[longPreferencesKey(key)] ?: default
}

/**
 * Example: readLong("ts", -1L) returns -1 until a Long has been written under ts.
 */
fun DataStore<Preferences>.readLong(key: String, default: Long = 0L): Long {
    var value = 0L
    runBlocking {
        data.first {
            value = it[longPreferencesKey(key)] ?: default
            true
        }
    }
    return value
}

suspend fun DataStore<Preferences>.writeLong(key: String, value: Long) {
    edit {
        it[longPreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.writeLongSync(key: String, value: Long) {
    runBlocking {
        writeLong(key, value)
    }
}

/**
 * Empties the whole file in one transaction; afterwards every read returns its default and active
 * Flow readers emit again.
 */
suspend fun DataStore<Preferences>.clear() {
    edit {
        it.clear()
    }
}

/**
 * Blocks the caller until the file has been emptied.
 */
fun DataStore<Preferences>.clearSync() {
    runBlocking {
        clear()
    }
}
