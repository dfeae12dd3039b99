/*
 * Lets a screen observe request outcomes with only the callbacks it cares about. observeState runs
 * the builder lambda to fill a ListenerBuilder, then registers an IStateObserver that forwards
 * each outcome callback to the matching stored action.
 */
package cn.pelrilia.network.request

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * LiveData of a request's outcome, observed per outcome through [IStateObserver].
 */
class StateLiveData<T> : MutableLiveData<ApiResponse<T>>() {

    fun observeState(owner: LifecycleOwner, listenerBuilder: ListenerBuilder.() -> Unit) {
        // also runs the builder once on a new ListenerBuilder. Any action it leaves unset stays
        // null, and the ?.invoke calls below skip that outcome.
        val listener = ListenerBuilder().also(listenerBuilder)
        val observer = object : IStateObserver<T>() {
            override fun onSuccess(data: T) {
                listener.successAction?.invoke(data)
            }

            override fun onDataEmpty() {
                listener.emptyAction?.invoke()
            }

            override fun onFailed(code: Int?, msg: String?) {
                listener.failedAction?.invoke(code, msg)
            }

            override fun onError(throwable: Throwable) {
                listener.exceptionAction?.invoke(throwable)
            }

            override fun onComplete() {
                listener.completeAction?.invoke()
            }
        }
        // Bound to owner's lifecycle, so callbacks stop once it is destroyed. Each observeState
        // call adds another observer instead of replacing one.
        super.observe(owner, observer)
    }

    inner class ListenerBuilder {
        internal var successAction: ((T) -> Unit)? = null
        internal var emptyAction: (() -> Unit)? = null
        internal var failedAction: ((Int?, String?) -> Unit)? = null
        internal var exceptionAction: ((Throwable) -> Unit)? = null
        internal var completeAction: (() -> Unit)? = null

        fun onSuccess(action: (T) -> Unit) {
            successAction = action
        }

        fun onEmpty(action: () -> Unit) {
            emptyAction = action
        }

        fun onFailed(action: (Int?, String?) -> Unit) {
            failedAction = action
        }

        fun onException(action: (Throwable) -> Unit) {
            exceptionAction = action
        }

        fun onComplete(action: () -> Unit) {
            completeAction = action
        }
    }
}
