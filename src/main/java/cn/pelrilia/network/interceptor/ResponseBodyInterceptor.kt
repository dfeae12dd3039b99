/*
 * Runs the request and buffers the whole response body in memory, then works only on copies of
 * that buffer. If Content-Encoding is gzip, the copy is unzipped first. The text is decoded with
 * the content type's charset, or UTF-8 by default, and handed to a subclass's intercept(response,
 * url, body). Whatever the subclass returns becomes the chain's result. Responses with no body or
 * a declared length of 0 skip the subclass.
 */
package cn.pelrilia.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.EOFException
import java.nio.charset.StandardCharsets
import okio.Buffer
import okio.GzipSource

/**
 * 读取响应体（必要时先解压 gzip），交给子类处理
 */
abstract class ResponseBodyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val httpUrl = request.url()
        val response = chain.proceed(request)
        val responseBody = response.body()
        if (responseBody != null) {
            val contentLength = responseBody.contentLength()
            val source = responseBody.source()
            // Loading everything and reading from clones leaves the source's buffered bytes in
            // place, so later readers of the response still get the full body.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer()
            val gzipped = "gzip".equals(response.header("Content-Encoding"), ignoreCase = true)
            if (gzipped) {
                // Inflates a clone of the compressed bytes into a fresh buffer in 8192-byte reads
                // until the source signals the end with -1.
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    while (gzippedResponseBody.read(buffer, 8192) != -1L) {
                    }
                }
            }
            var charset = StandardCharsets.UTF_8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                val charsetIncoming = contentType.charset(StandardCharsets.UTF_8)
                if (charsetIncoming != null) charset = charsetIncoming
            }
            // Unknown lengths are reported as -1, so chunked bodies still reach the subclass.
            if (contentLength != 0L) {
                val responseBodyCloned: String
                try {
                    responseBodyCloned = buffer.clone().readString(charset)
                } catch (e: EOFException) {
                    throw AssertionError(e)
                }
                return intercept(response, httpUrl.toString(), responseBodyCloned)
            }
        }
        return response
    }

    abstract fun intercept(response: Response, url: String, body: String): Response

}
