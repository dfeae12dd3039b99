package com.selvirex.robot

import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.ui.activity.ThirdAccountActivity
import org.junit.Test

class ThirdAccountTest : AppTestSupport() {
    @Test
    fun probe() {
        loginAs("demo-code")
        LTPDataStore.writeStringSync("current_device_id", "RB-1002")
        val a = launch<ThirdAccountActivity>()
        waitUntil { false }
    }
}
