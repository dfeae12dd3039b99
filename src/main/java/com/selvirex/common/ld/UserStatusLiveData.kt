/*
 * Publishes the current user's login state to lifecycle observers and saves accepted changes into
 * LTPDataStore. A single lazily created instance reloads the latest user's id, login flag and
 * token from the store whenever it gains an active observer. Every new value passes through the
 * overridden setValue, which drops values equal to the current one and persists the rest when they
 * carry a user id.
 */
package com.selvirex.common.ld

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.common.utils.LTPLog

class UserStatusLiveData private constructor() : LiveData<UserStatus>() {

    companion object {

        private const val TAG = "user-status_ld"

        @JvmStatic
        val instance: UserStatusLiveData by lazy {
            UserStatusLiveData()
        }
    }

    @MainThread
    private fun updateStatus(userId: String, token: String, login: Boolean) {
        val us = UserStatus(login, token, userId)
        this.value = us
    }

    fun isLogin(): Boolean {
        val cv = this.value
        return cv != null && cv.login
    }

    @MainThread
    fun loginIn(userId: String, token: String) {
        LTPLog.d(TAG, "loginIn: ")
        updateStatus(userId, token, true)
    }

    @MainThread
    fun loginOut() {
        LTPLog.d(TAG, "loginOut: ")
        val cur = this.value
        // Before any value exists loginOut does nothing; otherwise only the login flag changes and
        // userId and token are kept.
        cur?.run {
            // A new instance is needed, otherwise setValue sees the same value and ignores it
            this@UserStatusLiveData.value = copy(login = false)
        }
    }

    override fun onActive() {
        super.onActive()
        LTPLog.d(TAG, "onActive: ")

        // Assignments below go through the overridden setValue, so a restored status that differs
        // from the current one is written straight back to the store.
        val us = UserStatus()
        val userId = LTPDataStore.readString("latest_user_id")
        if (userId.isEmpty()) {
            this.value = us
            return
        }
        us.userId = userId
        // Per-user keys are the id plus a suffix, e.g. user 42 reads 42_login and 42_token.
        us.login = LTPDataStore.readBoolean(userId + "_login")
        us.token = LTPDataStore.readString(userId + "_token")
        this.value = us
    }

    override fun onInactive() {
        super.onInactive()
        LTPLog.d(TAG, "onInactive: ")
    }

    override fun setValue(value: UserStatus?) {
        // Data class equality compares all three fields, so an identical status neither notifies
        // observers nor rewrites the store.
        if (this.value == value) {
            LTPLog.d(TAG, "setValue: ignore same value!")
            return
        }
        val ov = this.value
        super.setValue(value)
        LTPLog.d(TAG, "setValue: reset value from ${ov?.copy(token = "***")} to ${value?.copy(token = "***")}.")
        LTPLog.d(TAG, "setValue: userId[${value?.userId}].")
        // A status with an empty userId, like the default one from onActive, is published but not
        // saved, so latest_user_id keeps its previous value.
        if (value != null && value.userId.isNotEmpty()) {
            LTPDataStore.writeStringSync("latest_user_id", value.userId)
            LTPDataStore.writeBooleanSync(value.userId + "_login", value.login)
            LTPDataStore.writeStringSync(value.userId + "_token", value.token)
        }
    }

}
