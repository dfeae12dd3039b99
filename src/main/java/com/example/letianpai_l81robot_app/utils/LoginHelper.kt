package com.example.letianpai_l81robot_app.utils

/**
 * Hands a sign-in result (as JSON) from the screen that received it to the one listener that binds
 * it.
 */
class LoginHelper private constructor() {

    fun interface LoginListener {
        fun onLogin(json: String)
    }

    private var listener: LoginListener? = null

    fun setLoginListener(listener: LoginListener?) {
        this.listener = listener
    }

    fun dispatch(json: String) {
        listener?.onLogin(json)
    }

    companion object {
        private val sInstance: LoginHelper by lazy { LoginHelper() }

        @JvmStatic
        fun getInstance(): LoginHelper = sInstance
    }
}
