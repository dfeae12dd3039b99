/*
 * Lists the user's robots from the activity-scoped DeviceListViewModel and lets the user pick one
 * to connect to. setStatus observes the view model's device list and loads it into the adapter,
 * with the stored current device preselected. Tapping a row marks it as the only selected robot
 * and stores it as the view model's result. It then looks up a scanned BLE result with the same
 * name and posts a ConnectDevice event over EventBus. onViewCreated creates the adapter before
 * calling setStatus, because the observer's callback dereferences currentListAdapter.
 */
package com.selvirex.robot.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.clj.fastble.data.BleDevice
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.adapter.RobotListAndroid12Adapter
import com.selvirex.robot.data.entity.ConnectDevice
import com.selvirex.robot.data.entity.ResultList
import com.selvirex.robot.data.entity.RobotDevice
import com.selvirex.robot.data.viewmodel.DeviceListViewModel
import databinding.FragmentRobotListAndroid12Binding
import org.greenrobot.eventbus.EventBus

class RobotListAndroid12Fragment(context: Context? = null) : Fragment() {
    private lateinit var binding: FragmentRobotListAndroid12Binding
    private var mBleDevice: BleDevice? = null
    private var uuid: String? = null
    private val characteristicUuid: CharSequence? = "12000000-0000-0000-0000-000000000000"

    // 初始化ViewModel
    private val deviceViewModel: DeviceListViewModel by lazy {
        // 使用Activity范围的ViewModelProvider确保ViewModel在Activity范围内共享
        ViewModelProvider(requireActivity())[DeviceListViewModel::class.java]
    }
    private var hostContext: Context? = context
    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("RobotListAndroid12Fragment", "onCreate:   63")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRobotListAndroid12Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    var currentListAdapter: RobotListAndroid12Adapter? = null

    @SuppressLint("LongLogTag")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("RobotListAndroid12Fragment", "onViewCreated:   129")

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        currentListAdapter = RobotListAndroid12Adapter()
        binding.recyclerView.adapter = currentListAdapter
        // Every row is cleared first, so the toggle always leaves the tapped row selected. For
        // example, with A selected, tapping B leaves only B selected, and tapping A again
        // reselects A instead of clearing it. notifyDataSetChanged redraws all rows because more
        // than one can change.
        currentListAdapter!!.setOnItemClickListener { adapter, view, position ->
            for (device in adapter.data as MutableList<RobotDevice>) {
                // 将当前列表中的其他设备的selected属性设置为false
                device.selected = false

            }
            val device = adapter.getItem(position) as RobotDevice
            device.selected = !device.selected
            currentListAdapter!!.notifyDataSetChanged()
            deviceViewModel.result = device
            // Connects to the scanned device named like the chosen robot; none found reports 102.
            val scanned = sequentialFindForString(deviceViewModel.viewModelResultList.orEmpty().toMutableList(), device.device_name)
            // When no scanned result matches the name, the event is still posted, with a null
            // ble_device.
            EventBus.getDefault().post(ConnectDevice(1, scanned?.ble_device))
            Log.d("RobotListAndroid12Fragment", "onItemClick:  $device" + " 70")

        }
        setStatus()
    }

    /**
     * Scans the list in order and returns the first ResultList whose name equals target exactly
     * and case-sensitively, or null for an empty list or no match.
     */
    fun sequentialFindForString(list: MutableList<ResultList>, target: String): ResultList? {
        for (result in list) {
            if (result.name == target) {
                Log.d("RobotListAndroid12Fragment", "sequentialFindForString:  $result" + " 177")
                return result
            }
        }
        return null
    }

    /**
     * Uses the same scan as sequentialFindForString but only reports whether a match exists.
     */
    @SuppressLint("LongLogTag")
    fun sequentialSearchForString(list: MutableList<ResultList>, target: String): Boolean {
        for (result in list) {
            if (result.name == target) {
                return true
            }
        }
        return false
    }

    fun setStatus() {
        deviceViewModel.deviceListResultLiveData.observeState(this) {
            onSuccess { data ->
                Log.d("RobotListAndroid12Fragment", "onViewCreated: 网络请求回来的数据  $data" + "  146")
                // The id saved as current_device_id decides which fetched device starts selected.
                // Every device whose device_id equals it is marked.
                var id = LTPDataStore.readString("current_device_id")
                for (device in data) {
                    if (device.device_id.equals(id)){
                        device.selected = true
                    }
                }
                // Replaces the adapter data with a mutable copy of the fetched list, which the
                // item click handler later walks as RobotDevice.
                currentListAdapter!!.setNewInstance(data.toMutableList())
                currentListAdapter!!.notifyDataSetChanged()
            }
            onFailed { code, msg ->
            }
            onException {
            }
            onEmpty {

            }
            onComplete {
            }
        }
    }

    companion object {
        fun newsInstance(context: Context): RobotListAndroid12Fragment {
            return RobotListAndroid12Fragment(context)
        }
    }
}
