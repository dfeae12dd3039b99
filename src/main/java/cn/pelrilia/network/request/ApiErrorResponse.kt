package cn.pelrilia.network.request

/**
 * 其他未知错误
 */
data class ApiErrorResponse<T>(val throwable: Throwable) : ApiResponse<T>(error = throwable)
