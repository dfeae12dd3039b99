/*
 * Wraps chain.proceed with logging. level and colorLevel are plain mutable fields read on each
 * call, so a change applies from the next request on.
 */
package cn.pelrilia.network.interceptor

import java.util.logging.Level as LogLevel
import java.util.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and response (line, headers and body) through java.util.logging at the
 * colour level, when [level] is [Level.BODY].
 */
class HttpLoggingInterceptor : Interceptor {

    enum class Level { NONE, BODY }

    var level: Level = Level.NONE

    private var colorLevel: LogLevel = LogLevel.INFO
    private val logger: Logger = Logger.getLogger("LTP-HTTP")

    fun setColorLevel(level: LogLevel) {
        colorLevel = level
    }

    private fun log(message: String) {
        logger.log(colorLevel, message)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        log("--> ${request.method()} ${request.url()}")
        log(request.headers().toString())
        request.body()?.let { body ->
            val buffer = Buffer()
            body.writeTo(buffer)
            log(buffer.readUtf8())
        }
        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        // Covers the rest of the chain, including the network wait. Integer division truncates, so
        // 1,999,999 ns logs as 1ms.
        val tookMs = (System.nanoTime() - startNs) / 1_000_000
        log("<-- ${response.code()} ${response.request().url()} (${tookMs}ms)")
        log(response.headers().toString())
        // peekBody copies the body without consuming it, so the returned response can still be
        // read. Long.MAX_VALUE puts no size cap on that copy.
        log(response.peekBody(Long.MAX_VALUE).string())
        return response
    }
}
