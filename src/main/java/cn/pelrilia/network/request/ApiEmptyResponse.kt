package cn.pelrilia.network.request

/**
 * 返回数据为空
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
