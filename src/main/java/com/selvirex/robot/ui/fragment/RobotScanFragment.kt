/*
 * Inflates the RobotScanBinding layout and returns its root view, keeping the binding in a
 * nullable field. It has no other behaviour. newInstance builds the fragment with an empty
 * arguments Bundle.
 */
package com.selvirex.robot.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import databinding.RobotScanBinding

private const val TAG = "RobotScanFragment"

class RobotScanFragment : Fragment() {
    /**
     * Nullable because it is set only when onCreateView runs.
     */
    private var binding: RobotScanBinding? = null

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
        // The local val shadows the field, so the non-null binding can be returned without a null
        // check.
        val binding = RobotScanBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance() = RobotScanFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }
}
