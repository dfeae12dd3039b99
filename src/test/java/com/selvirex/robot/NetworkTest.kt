/*
 * Calls DeviceRepository.getDeviceList against the server and records which StateLiveData
 * callbacks fire, and in what order. Each outcome reads back as one joined string. A token the
 * server refuses also reaches this class as a NetError event through EventBus. The class
 * subscribes to that bus only during the test that needs it.
 */
package com.selvirex.robot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.pelrilia.network.request.NetError
import cn.pelrilia.network.request.StateLiveData
import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.robot.data.entity.RobotDevice
import com.selvirex.robot.data.repo.DeviceRepository
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test

/** BaseRepository.executeHttp's four outcomes as StateLiveData observers see them, and the 202 path. */
class NetworkTest : AppTestSupport() {

    /**
     * Labels in the order the observer's callbacks ran; they are cleared after each read.
     */
    private val outcomes = mutableListOf<String>()
    private val netErrors = mutableListOf<Int>()

    @Subscribe
    fun onNetError(error: NetError) {
        netErrors += error.code
    }

    private fun deviceListOutcome(): String {
        // A lifecycle owner held in RESUMED, so the observer is active and receives the value as
        // soon as it is set.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle(): Lifecycle = registry
        }
        val liveData = StateLiveData<List<RobotDevice>>()
        liveData.observeState(owner) {
            onSuccess { outcomes += "success:" + it.joinToString { device -> device.device_id } }
            onEmpty { outcomes += "empty" }
            onFailed { code, msg -> outcomes += "failed:$code:$msg" }
            onException { outcomes += "error:" + it.javaClass.simpleName }
            onComplete { outcomes += "complete" }
        }
        // Setting the value on the main thread dispatches to the active observer before this
        // returns, so outcomes is complete on the next line.
        liveData.value = runBlocking { DeviceRepository().getDeviceList() }
        return outcomes.joinToString().also { outcomes.clear() }
    }

    @Test
    fun executeHttpMapsEachOutcome() {
        loginAs("demo-code")
        // The demo account has two devices and the new account has none; once the server is
        // closed, the call throws.
        assertEquals("success:RB-1001, RB-1002, complete", deviceListOutcome())
        loginAs("someone-new")
        assertEquals("empty, complete", deviceListOutcome())
        server.close()
        assertEquals("error:ConnectException, complete", deviceListOutcome())
    }

    @Test
    fun refusedTokenFailsWith202AndPostsNetError() {
        EventBus.getDefault().register(this)
        try {
            UserStatusLiveData.instance.loginIn("1001", "unknown-token")
            assertEquals("failed:202:token invalid, please log in again, complete", deviceListOutcome())
            // The event can arrive after the state callbacks, so the test waits for it.
            waitUntil("NetError(202)") { netErrors == listOf(202) }
            assertEquals("微信授权过期，请重新登陆", lastToast())
        } finally {
            // Unregistering in finally stops this instance from receiving events after the test
            // ends, even when an assertion fails.
            EventBus.getDefault().unregister(this)
        }
    }
}
