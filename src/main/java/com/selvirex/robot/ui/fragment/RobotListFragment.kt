/*
 * Shows robot devices from an activity-scoped DeviceListViewModel in a RecyclerView. Before the
 * list reaches the adapter, the device whose id matches the stored "current_device_id" is marked
 * selected. Scan results from the shared DeviceScanViewModel go into the same adapter one at a
 * time. A click stores the item as the view model's selectedDevice and asks the adapter to refresh
 * that position. Both view models come from the activity, so other fragments in that activity
 * share the same instances.
 */
package com.selvirex.robot.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.adapter.OnItemClickListener
import com.selvirex.robot.adapter.RobotDeviceListAdapter
import com.selvirex.robot.ble.scan.DeviceScanViewModel
import com.selvirex.robot.ble.scan.DeviceScanViewState
import com.selvirex.robot.data.entity.RobotDevice
import com.selvirex.robot.data.viewmodel.DeviceListViewModel
import databinding.RobotListBinding

private const val TAG = "RobotListFragment"

class RobotListFragment : Fragment() {
    private lateinit var binding: RobotListBinding

    /**
     * Lazy because requireActivity() throws before the fragment is attached; the first access
     * happens from onViewCreated or from a callback.
     */
    private val scanViewModel: DeviceScanViewModel by lazy { ViewModelProvider(requireActivity()).get(DeviceScanViewModel::class.java) }
    private val deviceViewModel: DeviceListViewModel by lazy { ViewModelProvider(requireActivity()).get(
        DeviceListViewModel::class.java) }

    /**
     * Only ScanResults states are handled and any other state is ignored; each value in the
     * scanResults map is passed to the adapter separately.
     */
    private val viewStateObserver = Observer<DeviceScanViewState> { state ->
        if (state is DeviceScanViewState.ScanResults) {
            Log.d(TAG, "viewStateObserver: result[" + state.scanResults.size +"]")
            state.scanResults.values.forEach {
                robotDeviceAdapter.deviceRelevancy(it)
            }
        }
    }

    /**
     * The observer above may refer to this property because its lambda reads it only when invoked,
     * after the fragment is constructed.
     */
    private val robotDeviceAdapter: RobotDeviceListAdapter = RobotDeviceListAdapter().apply {
        onItemClickListener = object : OnItemClickListener<RobotDevice> {
            override fun onItemClick(
                item: RobotDevice?,
                position: Int
            ) {
                // A null item is ignored, so the selection stays as it was.
                item?.let {
                    Log.d(TAG, "onItemClick: " + it.device_name)
                    deviceViewModel.selectedDevice = item
                    // this@apply is the adapter; a plain this here would be the listener object.
                    this@apply.refreshSelectDevice(position)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RobotListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = robotDeviceAdapter

        deviceViewModel.deviceListLiveData.observe(viewLifecycleOwner) { resource ->
            LTPLog.d(TAG, "my device list: " + resource.value?.size)
            val currentDeviceId = LTPDataStore.readString("current_device_id")
            // With devices A and B and a stored id of B, only B is marked; if none match, nothing
            // is marked, and if several match, only the first is.
            val currentDevices = resource.value?.filter { device ->
                device.device_id == currentDeviceId
            }
            // The flag is set on the device object inside the same list that is then passed to
            // setData.
            currentDevices?.getOrNull(0)?.selected = true
            //获取连接上设备的id，并且将UI中未选中状态设置为 已选中状态
            robotDeviceAdapter.setData(resource.value?:listOf())

        }

        // Registered after the adapter is attached, and tied to viewLifecycleOwner so updates stop
        // when the view is destroyed.
        scanViewModel.viewState.observe(viewLifecycleOwner, viewStateObserver)
    }

    companion object {
        @JvmStatic
        fun newInstance() = RobotListFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }
}
