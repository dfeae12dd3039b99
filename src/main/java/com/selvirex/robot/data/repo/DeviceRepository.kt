/*
 * Fetches the robot device list through the device API service, logging each call and returning
 * the result wrapped by the base repository's executeHttp.
 */
package com.selvirex.robot.data.repo

import cn.pelrilia.network.request.ApiResponse
import cn.pelrilia.network.request.BaseRepository
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.data.api.DeviceApiService
import com.selvirex.robot.data.entity.RobotDevice

class DeviceRepository : BaseRepository() {
    companion object {
        private const val TAG = "device-repo"
    }

    /**
     * Built once for each repository instance, when the instance is constructed.
     */
    private val deviceApiService = DeviceApiService.create()


    // 获取设备列表
    suspend fun getDeviceList(): ApiResponse<List<RobotDevice>> {
        LTPLog.d(TAG, "getDeviceList: ")
        return executeHttp {
            deviceApiService.getDeviceList()
        }
    }


}
