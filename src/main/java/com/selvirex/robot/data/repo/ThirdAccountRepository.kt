/*
 * Talks to the device API for third-party account features: the fan list, cancelling
 * authorization, registering voice-assistant tokens and posting a fan. Three calls read the
 * current device id from LTPDataStore, while postFans takes it as an argument. The body-carrying
 * calls build a JSONObject, serialize it to a UTF-8 JSON RequestBody and send it through
 * executeHttp, which returns an ApiResponse.
 */
package com.selvirex.robot.data.repo

import android.util.Log
import okhttp3.MediaType
import okhttp3.RequestBody
import cn.pelrilia.network.request.ApiResponse
import cn.pelrilia.network.request.BaseRepository
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.data.api.DeviceApiService
import com.selvirex.robot.data.entity.CancelAuth
import com.selvirex.robot.data.entity.LoginResultEntity
import com.selvirex.robot.data.entity.UserFansInfo
import com.selvirex.robot.data.entity.VoiceAideEntity
import org.json.JSONObject

class ThirdAccountRepository : BaseRepository() {

    /**
     * Created lazily on first use, unlike the other repositories, which build the service at
     * construction.
     */
    private val deviceApiService by lazy { DeviceApiService.create() }

    suspend fun getFansList(): ApiResponse<List<UserFansInfo>> {
        // Read outside executeHttp, so the stored value is fixed before the request block runs.
        val deviceId = LTPDataStore.readString("current_device_id")
        return executeHttp {
            Log.d("ThirdAccountRepository", "getFansList:   53")
            deviceApiService.getFansList(deviceId)
        }
    }

    suspend fun cancelAuth(tokenType: String): ApiResponse<CancelAuth> {
        val deviceId = LTPDataStore.readString("current_device_id")
        val json = JSONObject()//创建JSONObject对象
        json.put("device_id", deviceId)//添加键值
        json.put("token_type", tokenType)//添加键值
        // This RequestBody.create overload takes the media type first, and the charset in it sets
        // how the JSON string is encoded.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()//转换为json字符串
        )
        return executeHttp {
            Log.d("ThirdAccountRepository", "getFansList:   53")
            deviceApiService.cancelAuth(body)
        }
    }

    suspend fun getVoiceAide(
        access_token: String,
        refresh_token: String,
        only_tag: String,
        expires_in: Long,
        refresh_expires_in: String,
        scope: String,
        token_type: String
    ): ApiResponse<VoiceAideEntity> {
        // The device id comes from storage rather than from the arguments; every other field is
        // copied under its parameter name.
        val deviceId = LTPDataStore.readString("current_device_id")
        val json = JSONObject()//创建JSONObject对象
        json.put("device_id", deviceId)//添加键值

        json.put("access_token", access_token)
        json.put("refresh_token", refresh_token)
        json.put("only_tag", only_tag)
        json.put("expires_in", expires_in)
        // Sent as a JSON number too; an empty or non-numeric value is sent as 0.
        json.put("refresh_expires_in", refresh_expires_in.toLongOrNull() ?: 0L)
        json.put("scope", scope)
        json.put("token_type", token_type)
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()//转换为json字符串
        )
        return executeHttp { deviceApiService.getVoiceAide(body) }
    }

    suspend fun postFans(deviceId: String, accid: String): ApiResponse<LoginResultEntity> {
        val json = JSONObject()//创建JSONObject对象
        json.put("device_id", deviceId)//添加键值
        // The accid argument is sent under the key "show", not "accid".
        json.put("show", accid)//添加键值
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()//转换为json字符串
        )
        return executeHttp { deviceApiService.postFans(body) }
    }
}
