/*
 * Sends a login code through UserRepository inside viewModelScope and stores the returned
 * ApiResponse in loginResultLiveData for observers. It also builds random state strings on demand.
 */
package com.selvirex.robot.data.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.pelrilia.network.request.StateLiveData
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.data.entity.LoginResultEntity
import com.selvirex.robot.data.repo.UserRepository
import java.security.SecureRandom
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    private val userRepository: UserRepository by lazy {
        UserRepository()
    }

    val loginResultLiveData = StateLiveData<LoginResultEntity>()

    fun loginIn(code: String) {
        LTPLog.d(TAG, "loginIn: code=$code")
        viewModelScope.launch {
            // This is set on the main thread, because viewModelScope uses the main dispatcher.
            // Each call replaces the previous response.
            loginResultLiveData.value = userRepository.loginIn(code)
            Log.d("LoginViewModel", "loginIn:  ${loginResultLiveData.value.toString()}" + " 31")
        }
    }

    companion object {
        private const val TAG = "login_vm"
    }

    /**
     * Builds a 16-character string. Each character comes from a 62-symbol alphabet, which gives
     * about 95 bits of randomness (16 × log2 62).
     */
    fun generateState(): String {
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until 16) {
            // nextInt(62) returns 0..61, which always stays within the 62-character alphabet.
            val number: Int = random.nextInt(62)
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[number])
        }
        return sb.toString()
    }
}
