/*
 * Holds the caching settings for one request: a policy, a key and a lifetime in milliseconds. It
 * can be built with the primary constructor and its defaults, with the key-only constructor, or
 * with the Builder, whose fluent setters feed build().
 */
package cn.pelrilia.network.cache

class CacheConfig(
    /**
     * The [CachePolicy]
     */
    val cachePolicy: CachePolicy = CachePolicy.CACHE_FIRST,

    /**
     * The cache key.
     */
    val cacheKey: String = "",

    /**
     * The valid time of caching, millisecond.
     */
    val validTime: Long = DEFAULT_CACHE_TIME // 默认缓存数据3天
) {

    /**
     * Key-only shortcut that uses the CACHE_FIRST policy and the 72-hour default lifetime.
     */
    constructor(cacheKey: String) : this(CachePolicy.CACHE_FIRST, cacheKey, DEFAULT_CACHE_TIME)

    override fun toString(): String {
        return "CacheConfig(cachePolicy=$cachePolicy, cacheKey='$cacheKey', validTime=$validTime)"
    }

    @Suppress("unused")
    class Builder {

        var cachePolicy: CachePolicy = CachePolicy.CACHE_FIRST
        var cacheKey = ""
        var validTime: Long = DEFAULT_CACHE_TIME // 默认缓存数据3天

        /**
         * Unset fields keep the defaults: CACHE_FIRST, an empty key and 72 hours.
         */
        fun build(): CacheConfig {
            return CacheConfig(
                cachePolicy = cachePolicy,
                cacheKey = cacheKey,
                validTime = validTime
            )
        }

        fun setCacheKey(key: String): Builder {
            this.cacheKey = key
            // Returning this lets setters be chained before build().
            return this
        }

        fun setCachePolicy(policy: CachePolicy): Builder {
            this.cachePolicy = policy
            return this
        }

        fun setValidTime(validTime: Long): Builder {
            this.validTime = validTime
            return this
        }
    }

    companion object {

        /**
         * 1000 × 60 × 60 × 72 = 259,200,000 ms, which is 72 hours.
         */
        private const val DEFAULT_CACHE_TIME = 1000L * 60 * 60 * 72
    }
}
