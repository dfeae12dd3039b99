package cn.pelrilia.network.request

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

/**
 * 网络请求的基础仓库，统一处理响应结果
 */
open class BaseRepository{
    // 返回成功时的响应
    private fun <T : Any> getHttpSuccessResponse(response: ApiResponse<T>): ApiResponse<T> {

        // 表示数据是空的情况： data为null 或 data 是空 List
        val data = response.data
        // Only an empty List counts as no data. An empty string or another empty collection still
        // gives ApiSuccessResponse.
        val isDataEmpty = data == null || (data is List<*> && data.isEmpty())
        if (!isDataEmpty) {
            return ApiSuccessResponse(data!!)
        }
        return ApiEmptyResponse()
    }

    // 返回失败时的响应
    private fun <T : Any> handleHttpError(e: Throwable): ApiErrorResponse<T> {
        // 在这里打印异常
        e.printStackTrace()
        handlingExceptions(e)
        return ApiErrorResponse(e)
    }

    private fun <T : Any> handleHttpOk(response: ApiResponse<T>): ApiResponse<T> {
        // 这里是服务器响应成功时
        return if (response.isSuccess()) {
            // 返回成功
            getHttpSuccessResponse(response)
        } else {
            // 业务出错时
            handlingApiExceptions(response.code, response.msg)
            ApiFailedResponse(response.code, response.msg)
        }
    }

    // 只返回ApiResponse格式数据的处理 注意：T需要是Any而不是Any?
    suspend fun <T : Any> executeHttp(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        // Every call waits 500 ms first. Cancellation, during this wait or inside block, is thrown
        // to the caller; other exceptions inside block become an ApiErrorResponse.
        delay(500)// 延迟500毫秒后再发起请求
        kotlin.runCatching { block() }
            .onSuccess {
                // 服务器正确响应时
                return handleHttpOk(it)
            }
            .onFailure { e ->
                if (e is CancellationException) throw e
                // 请求过程中出现的异常
                return handleHttpError(e)
            }
        // Both callbacks return from executeHttp, so this line only satisfies the return type.
        return ApiEmptyResponse()
    }

}
