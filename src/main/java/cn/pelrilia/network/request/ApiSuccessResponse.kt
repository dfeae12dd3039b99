package cn.pelrilia.network.request

/**
 * 请求成功响应
 */
data class ApiSuccessResponse<T>(val response: T) : ApiResponse<T>(data = response)
