/*
 * Defines two public top-level string constants for use by other code.
 */
package cn.pelrilia.network.request

const val LOADING_STATE = "loading_state"
const val SHOW_TOAST = "show_toast"
