/*
 * Fetches the robot device list through DeviceRepository inside viewModelScope and stores the
 * whole response in deviceListResultLiveData. deviceListLiveData is mapped from that response and
 * wraps only its data part in a new MutableLiveData on each emission, or an empty list when the
 * response is null. The mapped value only appears after getDeviceList has set a response and
 * something observes it. The selection, result and adapter fields are held here for callers.
 */
package com.selvirex.robot.data.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import cn.pelrilia.network.request.StateLiveData
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.adapter.RobotListAndroid12Adapter
import com.selvirex.robot.data.entity.ResultList
import com.selvirex.robot.data.entity.RobotDevice
import com.selvirex.robot.data.repo.DeviceRepository
import kotlinx.coroutines.launch

class DeviceListViewModel : ViewModel() {
    private val deviceRepository: DeviceRepository by lazy {
        DeviceRepository()
    }

     val deviceListResultLiveData = StateLiveData<List<RobotDevice>>()

    // 将 StateLiveData 转换为 MutableLiveData 类型，只保留数据部分
    val deviceListLiveData: LiveData<MutableLiveData<List<RobotDevice>>> = deviceListResultLiveData.map { response ->
        // 将响应转换为 MutableLiveData，response 为 null 时使用空列表
        if (response != null) {
            MutableLiveData(response.data)
        } else {
            MutableLiveData(emptyList())
        }
    }

    var viewModelResultList: List<ResultList>? = arrayListOf()
    var selectedDevice: RobotDevice? = null
    var result: RobotDevice? = null

    var viewModelCurrentListAdapter: RobotListAndroid12Adapter? = null
    fun getDeviceList() {
        LTPLog.d(TAG, "getDeviceList: ")
        viewModelScope.launch {
            // Setting value directly works because viewModelScope runs on the main dispatcher. The
            // suspend repository call returns before the assignment.
            deviceListResultLiveData.value = deviceRepository.getDeviceList()
            Log.d("DeviceListViewModel", "getDeviceList:  ${deviceListResultLiveData.value!!.data}" + " 53")
        }
    }

    companion object {
        private const val TAG = "device-list-vm"
    }
}
