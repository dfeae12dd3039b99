/*
 * Declares the account login endpoint as a Retrofit suspend call whose JSON body the caller
 * builds. Its create() factory wires in the base URL, the shared OkHttp client and a Gson
 * converter.
 */
package com.selvirex.robot.data.api

import okhttp3.RequestBody
import cn.pelrilia.network.OkHelper
import cn.pelrilia.network.request.ApiResponse
import com.google.gson.Gson
import com.selvirex.robot.data.entity.LoginResultEntity
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

interface UserApiService {

    @POST("wx_api/v1/user/appLogin")
    suspend fun loginIn(
        @Body jsonParams: RequestBody
    ): ApiResponse<LoginResultEntity>

    companion object {
        fun create(): UserApiService {
            val retrofit = Retrofit.Builder()
            // The robot.user_api.url system property overrides this default and is read on each
            // create(); it is a different host from the device service.
            retrofit.baseUrl(System.getProperty("robot.user_api.url") ?: "https://account.vendor.example/")
            retrofit.client(OkHelper.instance.apiOkHttpClient)
            val gson = Gson()
            retrofit.addConverterFactory(GsonConverterFactory.create(gson))
            return retrofit.build().create(UserApiService::class.java)
        }
    }
}
