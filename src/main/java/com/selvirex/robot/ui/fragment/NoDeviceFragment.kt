/*
 * Shows the screen for a user with no device, where the buy button launches a WeChat mini program.
 * The binding is inflated in onCreateView and first used in onViewCreated, so nothing may touch it
 * before the view exists. newInstance returns a fragment with an empty arguments bundle, and
 * onCreate reads nothing from it.
 */
package com.selvirex.robot.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selvirex.common.extention.clickWithDebounce
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import databinding.FragmentNoDeviceBinding

private const val TAG = "NoDeviceFragment"

/**
 * A simple [Fragment] subclass.
 * Use the [NoDeviceFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NoDeviceFragment : Fragment() {
    private lateinit var binding: FragmentNoDeviceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNoDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each debounced click creates a new IWXAPI with the fragment's context. It builds a
        // launch request for the release type of the mini program, with an empty path, and sends
        // it through sendReq.
        binding.btnToBuy.clickWithDebounce {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID"
            req.path = ""
            req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE

            api.sendReq(req)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         * @return A new instance of fragment NoDeviceFragment.
         */
        @JvmStatic
        fun newInstance() =
            NoDeviceFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
