package cn.pelrilia.network.request

/**
 * * 状态码错误
 */
data class ApiFailedResponse<T>(override val code: Int?, override val msg: String?) : ApiResponse<T>(code = code, msg = msg)
