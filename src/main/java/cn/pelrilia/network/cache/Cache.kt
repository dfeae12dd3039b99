/*
 * Room row for one cached API response, unique by key. transform copies a CacheConfig's key and
 * validity onto new data and stamps the current time as cacheTime.
 */
package cn.pelrilia.network.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * For caching API results.
 */
@Entity(tableName = "network_cache", indices = [Index(value = [Cache.COLUMN_KEY], unique = true)])
data class Cache(
    @ColumnInfo(name = COLUMN_ID)
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = COLUMN_KEY)
    val key: String,
    var data: String,
    @ColumnInfo(name = COLUMN_CACHE_TIME)
    var cacheTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = COLUMN_CACHE_VALID_TIME)
    var cacheValidTime: Long = -1L
) : Serializable {

    /**
     * The [Cache] is valid or not.
     */
    fun isCacheValid(): Boolean {
        // A value of -1 means the row never expires. Otherwise, for example, cacheTime 1000 and
        // cacheValidTime 500 stay valid up to and including time 1500.
        return cacheValidTime == -1L || System.currentTimeMillis() <= cacheTime + cacheValidTime
    }

    companion object {

        const val TABLE_NAME: String = "network_cache"
        const val COLUMN_ID: String = "_id"
        const val COLUMN_KEY: String = "_key"
        const val COLUMN_CACHE_TIME: String = "cache_time"
        const val COLUMN_CACHE_VALID_TIME: String = "cache_valid_time"

        @JvmStatic
        fun transform(data: String, config: CacheConfig): Cache {
            // The id stays 0, so Room autogenerates it on insert, and cacheTime defaults to the
            // moment of this call.
            return Cache(
                key = config.cacheKey,
                data = data,
                cacheValidTime = config.validTime
            )
        }
    }
}
