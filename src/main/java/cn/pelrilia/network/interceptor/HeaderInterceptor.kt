/*
 * Sets a common Authorization header on outgoing requests before passing them down the chain. Each
 * request whose URL path lacks "wx_api" is rebuilt with a Bearer value taken from the token in the
 * current UserStatusLiveData value. Requests whose path contains "wx_api" go through unchanged.
 * The header that is finally sent is logged only in masked form.
 */
package cn.pelrilia.network.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.common.utils.LTPLog

/**
 * 这里主要用于设置公共头，
 */
class HeaderInterceptor : Interceptor {

    private fun log(message: String?) {
        LTPLog.d(TAG, message)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val httpUrl = request.url()
        Log.d("HeaderInterceptor", "intercept:   18")
        Log.d("HeaderInterceptor", "intercept:  AUTH_HEADER_HOST $AUTH_HEADER_HOST 19")
        Log.d("HeaderInterceptor", "intercept: httpUrl.url() " + httpUrl.url() + " 20")
        Log.d("HeaderInterceptor", "intercept: httpUrl.url().path " + httpUrl.url().path + " 21")
        Log.d("HeaderInterceptor", "intercept: httpUrl.host()  " + httpUrl.host() + " 22")
        val path = httpUrl.url().path
        val newRequest: Request
        // This is a plain substring test on the path, so "wx_api" anywhere in it, not just as a
        // whole segment, skips the header.
        if (!path.contains("wx_api")) {//设置公共参数
            val requestBuilder = request.newBuilder()
            val status = UserStatusLiveData.instance.value
            // The token is read each time a request passes through, so a login or logout takes
            // effect on the next call. A null status falls back to the default instead of failing.
            val token = status?.token ?: ""
            val authFrame = "$BEARER$token"
            // header() replaces any Authorization value already on the request rather than adding
            // a second one.
            requestBuilder.header(AUTHORIZATION, authFrame)
            // 封装新对象
            newRequest = requestBuilder.build()
        } else {
            newRequest = request
            Log.d("HeaderInterceptor", "intercept:   24")
        }
        // The header is read back from the request actually sent, so the log matches what goes
        // out. Any non-empty value is printed as *** instead.
        val header = newRequest.header(AUTHORIZATION)
        Log.d("HeaderInterceptor", "intercept: 请求头打印的url $httpUrl 28")
        Log.d("HeaderInterceptor", "intercept: 请求头打印的host ${httpUrl.host()} 29")
        // 不打印令牌本身
        Log.d("HeaderInterceptor", "intercept: 请求头打印的authorization ${if (header.isNullOrEmpty()) header else "***"} 30")

        // 获取指定的新的Request，包括了添加的公用参数
        // 执行请求
        return chain.proceed(newRequest)
    }

    companion object {
        private const val TAG = "http"
        private const val BEARER = "Bearer "
        private const val AUTHORIZATION = "Authorization"
        private const val AUTH_HEADER_HOST = "https://account.robotapp.example/"
        private const val AUTH_HEADER_IOT_HOST = "https://robot-api.robotapp.example/"
    }
}
