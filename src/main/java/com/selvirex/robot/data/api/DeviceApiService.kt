/*
 * Declares the robot device backend as a Retrofit interface of suspend calls. Each call returns an
 * ApiResponse wrapper around an entity parsed by Gson. Callers get an implementation from create()
 * and invoke its methods from a coroutine. The POST calls that take a RequestBody expect the
 * caller to have built the JSON body already.
 */
package com.selvirex.robot.data.api

import android.util.Log
import okhttp3.RequestBody
import cn.pelrilia.network.OkHelper
import cn.pelrilia.network.request.ApiResponse
import com.google.gson.Gson
import com.selvirex.robot.data.entity.CancelAuth
import com.selvirex.robot.data.entity.LoginResultEntity
import com.selvirex.robot.data.entity.RobotDevice
import com.selvirex.robot.data.entity.UserDetail
import com.selvirex.robot.data.entity.UserFansInfo
import com.selvirex.robot.data.entity.VoiceAideEntity
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DeviceApiService {

    @POST("app_api/v1/device/fans/show")
    suspend fun postFans(
        @Body jsonParams: RequestBody
    ): ApiResponse<LoginResultEntity>


    @GET("app_api/v1/user/getUserDetail")
    suspend fun getUserDetail(): ApiResponse<UserDetail>


    /**
     * Every argument goes into the URL query string, which Retrofit encodes, so this POST sends no
     * body.
     */
    @POST("app_api/v1/msg/push")
    suspend fun pushNotification(
        @Query("package") pkg: String,
        @Query("title") title: String,
        @Query("msg") msg: String,
        @Query("time") time: String,
        @Query("deviceId") deviceId: String
    ): ApiResponse<String>


    /**
     * The device is passed under the query key device_id, while pushNotification uses deviceId.
     */
    @GET("app_api/v1/device/fans/list")
    suspend fun getFansList(
        @Query("device_id") deviceId: String
    ): ApiResponse<List<UserFansInfo>>

    @POST("app_api/v1/device/fans/del")
    suspend fun cancelAuth(
        @Body jsonParams: RequestBody
    ): ApiResponse<CancelAuth>

    @POST("app_api/v1/device/fans/token")
    suspend fun getVoiceAide(
        @Body jsonParams: RequestBody
    ): ApiResponse<VoiceAideEntity>

    @GET("app_api/v1/device/manage/list")
    suspend fun getDeviceList(): ApiResponse<List<RobotDevice>>

    companion object {
        // Builds a new Retrofit instance on every call, so repeated calls give separate service
        // objects. The robot.device_api.url system property is read at that moment and overrides
        // the default base URL. Relative endpoint paths resolve against that URL, so it needs a
        // trailing slash. Requests go through the OkHttp client from OkHelper.
        fun create(): DeviceApiService {
            Log.d("DeviceApiService", "create:  https://robot-api.vendor.example/ 25")
            val retrofit = Retrofit.Builder()
            retrofit.baseUrl(System.getProperty("robot.device_api.url") ?: "https://robot-api.vendor.example/")

            retrofit.client(OkHelper.instance.apiOkHttpClient)
            val gson = Gson()
            retrofit.addConverterFactory(GsonConverterFactory.create(gson))
            return retrofit.build().create(DeviceApiService::class.java)
        }
    }
}
