/*
 * Two top-level hooks called by BaseRepository: one for business failures, with the reply's code
 * and msg, and one for exceptions thrown during a request. Both only write debug logs.
 */
package cn.pelrilia.network.request

import android.util.Log
import com.google.gson.JsonParseException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 * 服务器可以响应但出现问题
 */
fun handlingApiExceptions(code: Int?, msg: String?) =
    Log.d("", "handlingApiExceptions:  $code$msg 21")

/**
 * The branches are tried in order against the exception's type, and the first match wins. Any type
 * not listed falls to else.
 */
fun handlingExceptions(e: Throwable) =
    when (e) {
        // 404 502
        is HttpException -> Log.d("handlingExceptions", "handlingExceptions:   24")
        // 协程取消时抛出的异常
        is  CancellationException-> Log.d("handlingExceptions", "handlingExceptions:   29")
        // 超时异常
        is SocketTimeoutException  ->  Log.d("handlingExceptions", "handlingExceptions:   32")
        is JsonParseException  ->  Log.d("handlingExceptions", "handlingExceptions:   35")
        else                     ->   Log.d("handlingExceptions", "handlingExceptions:   38")
    }
