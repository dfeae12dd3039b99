package cn.pelrilia.network.cache

/**
 * The cache policy for http request.
 */
enum class CachePolicy {

    /**
     * No cache for the results of http request.
     */
    NO_CACHE,

    /**
     * Get the cached value first. If the cached value is invalid, execute the http request then caching the results.
     */
    CACHE_FIRST,

    /**
     * Execute the http request anyway.
     */
    REQUEST_ANYWAY,

    /**
     * Only get the cached value, never execute the http request.
     */
    CACHE_ONLY;

    /**
     * The [CachePolicy] is valid for caching or not.
     */
    fun cacheEnabled(): Boolean { // 返回cache enable结果
        // Only these two read or write the cache; NO_CACHE and REQUEST_ANYWAY return false.
        return this == CACHE_FIRST || this == CACHE_ONLY
    }
}
