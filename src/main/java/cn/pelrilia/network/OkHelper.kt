/*
 * Builds one shared OkHttpClient for API calls and keeps it in a lazily created singleton.
 * Creating the OkHelper instance runs create() once, through the apiOkHttpClient initializer.
 * create() picks an X509 trust manager, wraps it in a TLS socket factory, and then sets
 * interceptors, timeouts and a connection pool on the builder.
 */
package cn.pelrilia.network

import cn.pelrilia.network.interceptor.HandleErrorInterceptor
import cn.pelrilia.network.interceptor.HeaderInterceptor
import cn.pelrilia.network.interceptor.HttpLoggingInterceptor
import cn.pelrilia.network.utils.SslUtils
import java.io.InputStream
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

class OkHelper private constructor() {

    /**
     * HTTP client
     */
    val apiOkHttpClient: OkHttpClient = create()

    /**
     * OkHttp配置类
     * @return OkHttpClient
     */
    fun create(): OkHttpClient {
        // 日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        loggingInterceptor.setColorLevel(Level.INFO)

        // The stream array is empty, and it is the only input that SslUtils.trustManagers receives
        // here.
        val streams = arrayOf<InputStream>()
        var trustManager: X509TrustManager? = null
        val domainSSLSocketFactory: SSLSocketFactory? = try {
            val domainTrustManager = SslUtils.trustManagers(streams)
            // Without custom trust managers the default one is used
            trustManager = if (domainTrustManager != null) {
                // Takes the first X509TrustManager in the returned array, or null if none matches;
                // if the array itself is null, the default trust manager is used instead.
                domainTrustManager.firstOrNull { it is X509TrustManager } as X509TrustManager?
            } else {
                SslUtils.defaultTrustManager
            }
            val sslContext = SSLContext.getInstance("TLS")
            // A null key manager sends no client certificate, and a null SecureRandom lets the
            // platform pick its own source.
            sslContext.init(null, arrayOf<TrustManager?>(trustManager), null)
            sslContext.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            // These checked exceptions are rethrown as errors, so a failed TLS setup ends
            // construction instead of yielding a client.
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }

        return OkHttpClient.Builder()
            .run {
                // OkHttp needs the trust manager that matches the socket factory, so both values
                // are passed from the same try block.
                sslSocketFactory(domainSSLSocketFactory, trustManager) // 使用自定义的SSLFactory
                // OkHttp calls application interceptors in the order they are added, so logging
                // wraps the header and error interceptors.
                addInterceptor(loggingInterceptor) // 日志拦截器
                addInterceptor(HeaderInterceptor()) // Header信息设置拦截器
                addInterceptor(HandleErrorInterceptor()) // 服务器API错误拦截器
                connectTimeout(6, TimeUnit.SECONDS) // 设置连接超时
                readTimeout(6, TimeUnit.SECONDS) // 设置读取超时
                writeTimeout(6, TimeUnit.SECONDS) // 设置写入超时
                // At most 10 idle connections are kept, each for only 10 milliseconds, so reuse
                // happens only between calls that follow almost at once.
                connectionPool(ConnectionPool(10, 10, TimeUnit.MILLISECONDS))
            }
            .build()
    }

    companion object {

        /**
         * 日志输出前缀
         */
        private const val LOG_PREFIX = "LTP-HTTP"

        /**
         * The lazy delegate builds the singleton on first access and, by default, does so under
         * synchronization.
         */
        @JvmStatic
        val instance: OkHelper by lazy { OkHelper() }
    }
}
