/*
 * Sends third-party account requests through a lazily built repository and publishes each result
 * to the page as observable state. Each request method starts a coroutine in viewModelScope and
 * stores the repository's answer in the matching StateLiveData field, except postFans, which keeps
 * no result. The fan-list and account-binding results are also mapped into derived LiveData that
 * unwrap the data only when the stored value is an ApiResponse.
 */
package com.selvirex.robot.data.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import cn.pelrilia.network.request.ApiResponse
import cn.pelrilia.network.request.StateLiveData

import com.selvirex.robot.data.entity.CancelAuth
import com.selvirex.robot.data.entity.UserFansInfo
import com.selvirex.robot.data.entity.VoiceAideEntity
import com.selvirex.robot.data.repo.ThirdAccountRepository

import kotlinx.coroutines.launch

class ThirdAccountViewModel : ViewModel() {


    /**
     * Built on the first request, so merely creating the ViewModel makes no repository.
     */
    private val thirdAccountRepository: ThirdAccountRepository by lazy {
        ThirdAccountRepository()
    }

    val thirdAccountResultLiveData = StateLiveData<VoiceAideEntity>()
    val userFansListResultLiveData = StateLiveData<List<UserFansInfo>>()
    val cancelAuthLiveData = StateLiveData<CancelAuth>()

    /**
     * 第三方账号绑定
     */
    fun getVoiceAide(
        access_token: String,
        refresh_token: String,
        only_tag: String,
        expires_in: Long,
        refresh_expires_in: String,
        scope: String,
        token_type: String
    ) {
        Log.d("ThirdAccountViewModel", "getVoiceAide:   46")
        // viewModelScope runs on the main thread, so setting value directly is allowed, and the
        // coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {

            thirdAccountResultLiveData.value = thirdAccountRepository.getVoiceAide(
                access_token,
                refresh_token,
                only_tag,
                expires_in,
                refresh_expires_in,
                scope,
                token_type
            )
        }
    }

    /**
     * 获取粉丝列表
     */
    fun getFansList() {
        Log.d("ThirdAccountViewModel", "getFansList:   71")
        viewModelScope.launch {
            userFansListResultLiveData.value = thirdAccountRepository.getFansList()
        }

    }

    /**
     * 喜欢
     */
    fun postFans(currentDeviceID: String, type: String) {
        Log.d("ThirdAccountViewModel", "postFans:   61")
        viewModelScope.launch {
            // The result is dropped, so observers cannot learn whether the post succeeded.
            thirdAccountRepository.postFans(currentDeviceID, type)
        }
    }

    /**
     * Each emission yields a new inner MutableLiveData, and any value that is not an ApiResponse
     * becomes an empty list.
     */
    val userFansListLiveData: LiveData<MutableLiveData<List<UserFansInfo>>> =
        userFansListResultLiveData.map {
            if (it is ApiResponse) {
                MutableLiveData(it.data)
            } else {
                MutableLiveData(listOf())
            }
        }
    /**
     * A value that is not an ApiResponse gives an inner MutableLiveData with no value set.
     */
    val thirdAccountLiveData: LiveData<MutableLiveData<VoiceAideEntity>> =
        thirdAccountResultLiveData.map {
            if (it is ApiResponse) {
                MutableLiveData(it.data)
            } else {
                MutableLiveData()
            }
        }

    fun cancelAuth(platform: String) {
        Log.d("ThirdAccountViewModel", "cancelAuth:   95")
        viewModelScope.launch {
            // The result goes to cancelAuthLiveData as it arrives, with no mapped LiveData on top.
            cancelAuthLiveData.value = thirdAccountRepository.cancelAuth(platform)

        }
    }
}
