/*
 * Forwards received notification details to whichever ISendToBleService was registered on the
 * shared, lazily created instance; setSendToBleService must run before onReceive, or messages are
 * only logged and dropped.
 */
package com.selvirex.robot.utils

import android.util.Log

class MainViewModelHelper {
    companion object {
        @JvmStatic
        val instance: MainViewModelHelper by lazy { MainViewModelHelper() }
    }


    var mISendToBleService: ISendToBleService? = null

    interface ISendToBleService {
        fun sendToBleService(packageName: String, msg: String, time: String, title: String)
    }

    fun onReceive(packageName: String, title: String, msg: String, time: String) {
        Log.d("MainViewModelHelper", "onReceive:  " + msg + " 13")
        mISendToBleService?.let {
            Log.d("MainViewModelHelper", "onReceive:  " + msg + " 17")
            // The listener takes msg, time and title in that order, unlike the parameter order of
            // onReceive.
            it.sendToBleService(packageName, msg, time, title)
        }
    }

    fun setSendToBleService(iSendToBleService: ISendToBleService) {
        mISendToBleService = iSendToBleService
    }

}
