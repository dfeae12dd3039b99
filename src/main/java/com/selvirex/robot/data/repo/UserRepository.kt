package com.selvirex.robot.data.repo

import cn.pelrilia.network.request.ApiResponse
import cn.pelrilia.network.request.BaseRepository
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.data.api.UserApiService
import com.selvirex.robot.data.entity.LoginResultEntity
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Requests go through BaseRepository.executeHttp, which returns the result as an ApiResponse.
 */
class UserRepository : BaseRepository() {
    // Initialize the API service lazily
    private val userApiService: UserApiService by lazy {
        // Created on the first login call, not when the repository is constructed.
        UserApiService.create()
    }

    // Create a suspending function that handles user login
    suspend fun loginIn(loginCode: String): ApiResponse<LoginResultEntity> {
        LTPLog.d(TAG, "login: code=$loginCode")

        // Create JSON body with the login code
        val json = "{\"login_code\": \"$loginCode\"}"

        // The body is sent as JSON with an explicit UTF-8 charset, and the code is inserted
        // verbatim into the string.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json
        )

        // Execute the HTTP request and handle the response with the built-in executeHttp method
        return executeHttp { userApiService.loginIn(requestBody) }
    }

    companion object{
        private const val TAG = "user-repo"
    }
}
