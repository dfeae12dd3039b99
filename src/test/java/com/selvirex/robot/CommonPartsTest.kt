package com.selvirex.robot

import android.os.Looper
import android.widget.Button
import com.selvirex.robot.ble.scan.DeviceScanViewModel
import com.selvirex.robot.ble.scan.DeviceScanViewState
import com.selvirex.robot.ui.view.LTPDialogFactory
import com.selvirex.robot.ui.activity.AboutActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CommonPartsTest : AppTestSupport() {

    @Test
    fun dialogFactoryShowsAndConfirmsOnceButNotOnAFinishingActivity() {
        val activity = launch<AboutActivity>()
        val events = mutableListOf<String>()
        val dialog = LTPDialogFactory.createDialog(activity, "提醒", "内容", "知道了",
            { events += "confirm" }, { events += "show" }, { events += "dismiss" })!!
        shadowOf(Looper.getMainLooper()).idle()
        val button = dialog.findViewById<Button>(R.id.btn_confirm)
        assertEquals("知道了", button.text.toString())
        button.performClick()
        button.performClick() // a second tap right after is ignored
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "confirm", "dismiss"), events)
        assertFalse(dialog.isShowing)

        activity.finish()
        assertNull(LTPDialogFactory.createDialog(activity, "", "", "", {}, {}, {}))
    }

    @Test
    fun scanViewModelReportsUnsupportedAdvertisingOrItsResultsAfterTenSeconds() {
        val adapter = bluetoothManager.adapter
        shadowOf(adapter).setIsMultipleAdvertisementSupported(false)
        val unsupported = DeviceScanViewModel(app)
        unsupported.startScan()
        assertTrue(unsupported.viewState.value is DeviceScanViewState.AdvertisementNotSupported)

        shadowOf(adapter).setIsMultipleAdvertisementSupported(true)
        val scan = DeviceScanViewModel(app)
        scan.startScan()
        assertTrue(scan.viewState.value is DeviceScanViewState.ActiveScan)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val results = scan.viewState.value as DeviceScanViewState.ScanResults
        assertTrue(results.timeout)
    }
}
