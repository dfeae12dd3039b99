/*
 * Wraps a single mutable integer error code in a data class.
 */
package cn.pelrilia.network.request

data class NetError(var code: Int) {
}
