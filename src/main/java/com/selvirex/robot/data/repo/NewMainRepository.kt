/*
 * Exposes a user detail lookup and a notification push, each forwarding to the device API service
 * inside executeHttp.
 */
package com.selvirex.robot.data.repo

import cn.pelrilia.network.request.BaseRepository
import com.selvirex.robot.data.api.DeviceApiService

class NewMainRepository : BaseRepository() {

    private val deviceApiService = DeviceApiService.create()


   suspend  fun getUserDetail() = executeHttp {
       deviceApiService.getUserDetail()
    }

    suspend fun pushNotification(
        packageName: String,
        title: String,
        msg: String,
        time: String,
        deviceId: String,
    ) = executeHttp {

        // Arguments are passed by position, so their order must match the service method's
        // parameters.
        deviceApiService.pushNotification(
            packageName,
            title,
            msg,
            time,
            deviceId
        )
    }

}
