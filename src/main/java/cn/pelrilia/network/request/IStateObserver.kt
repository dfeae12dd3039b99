/*
 * An Observer that sends each ApiResponse to exactly one callback, chosen by its subclass, and
 * then calls onComplete.
 */
package cn.pelrilia.network.request

import androidx.lifecycle.Observer

/**
 * 观察Http请求的状态
 */
abstract class IStateObserver<T> : Observer<ApiResponse<T>> {
    abstract fun onComplete()
    abstract fun onFailed(code: Int?, msg: String?)
    abstract fun onError(throwable: Throwable)
    abstract fun onDataEmpty()
    abstract fun onSuccess(data: T)

    override fun onChanged(apiResponse: ApiResponse<T>) {
        // A plain ApiResponse or any other subclass matches no branch, so only onComplete runs.
        when (apiResponse) {
            // 成功
            is ApiSuccessResponse -> onSuccess(apiResponse.response)
            // 成功但是数据为空
            is ApiEmptyResponse -> onDataEmpty()
            // 业务出错,传出错误码和错误信息
            is ApiFailedResponse -> onFailed(apiResponse.code, apiResponse.msg)
            // 请求出现异常
            is ApiErrorResponse -> onError(apiResponse.throwable)
        }
        // Runs after every branch, including failures and errors, so callers can end loading
        // states here.
        onComplete()
    }
}
