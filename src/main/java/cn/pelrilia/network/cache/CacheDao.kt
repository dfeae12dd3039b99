package cn.pelrilia.network.cache

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * _key is a unique index, so an insert whose key exists conflicts even when its id is 0: REPLACE
 * swaps the row, IGNORE keeps the old one.
 */
@Dao
abstract class CacheDao {

    //region Query

    @Query("select count(*) from network_cache")
    abstract fun count(): Int

    @Query("select * from network_cache order by _id")
    abstract fun selectAll(): List<Cache>?

    @Query("select * from network_cache order by _id")
    abstract fun selectAllAsLiveData(): LiveData<List<Cache>>?

    @Query("select * from network_cache where _key=:key")
    abstract fun selectByCacheKey(key: String): Cache?

    @Query("select * from network_cache where _key=:key")
    abstract fun selectByCacheKeyAsLiveData(key: String): LiveData<Cache>?

    @Query("select * from network_cache where _id=:id")
    abstract fun selectById(id: Long): Cache?

    @Query("select * from network_cache where _id=:id")
    abstract fun selectByIdAsLiveData(id: Long): LiveData<Cache>?

    //endregion Query

    //region Insert

    /**
     * Insert a [Cache] into network_cache table, just insert.
     * @param cache The [Cache] object.
     * @return The id of new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCache(cache: Cache): Long

    /**
     * Insert a new row if not exist.
     * @param cache The [Cache] object to insert.
     * @return If return the inserted id, indicate the row is a new row. Otherwise, not a new row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun createCacheIfNotExists(cache: Cache): Long

    //endregion Insert

    //region Update

    /**
     * Update specified cache.
     * @param cache [Cache] object.
     * @return Affected rows.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(cache: Cache?): Int

    //endregion Update

    //region Delete

    @Query("delete from network_cache")
    abstract fun clearCache()

    /**
     * Deletes the row with this key and returns how many were removed, 0 if none.
     */
    @Query("delete from network_cache where _key=:key")
    abstract fun deleteByCacheKey(key: String): Int

    /**
     * Returns 1 when the row existed and 0 otherwise.
     */
    @Query("delete from network_cache where _id=:id")
    abstract fun deleteById(id: Long): Int

    //endregion  Delete
}
