/*
 * Exercises shared pieces of the app on Robolectric: the dialog factory, status bar styling of an
 * ordinary screen, the BLE client's handling of a connection, and the scan view model's states.
 * Each test builds its devices and screens through the AppTestSupport helpers and drives the main
 * looper by hand, idling or advancing its clock so posted work and timeouts run at chosen points.
 * Assertions read back recorded callbacks, window flags, shadow GATT state and the view model's
 * viewState.
 */
package com.selvirex.robot

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.graphics.Color
import android.os.Looper
import android.widget.Button
import androidx.core.view.WindowCompat
import com.selvirex.robot.ble.BleClient
import com.selvirex.robot.ble.scan.DeviceScanViewModel
import com.selvirex.robot.ble.scan.DeviceScanViewState
import com.selvirex.robot.ui.view.LTPDialogFactory
import com.selvirex.robot.ui.activity.AboutActivity
import java.time.Duration
import java.util.UUID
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
        // The last three lambdas append confirm, show and dismiss in that order; the expected list
        // later shows they fire as show, confirm, dismiss, and the !! asserts a live activity
        // yields a dialog.
        val dialog = LTPDialogFactory.createDialog(activity, "提醒", "内容", "知道了",
            { events += "confirm" }, { events += "show" }, { events += "dismiss" })!!
        // Runs queued main-thread work before the confirm button is looked up and read.
        shadowOf(Looper.getMainLooper()).idle()
        val button = dialog.findViewById<Button>(R.id.btn_confirm)
        assertEquals("知道了", button.text.toString())
        button.performClick()
        button.performClick() // a second tap right after is ignored
        // Lets anything posted by the clicks run, so dismiss is recorded before events is checked
        // and the dialog no longer shows.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "confirm", "dismiss"), events)
        assertFalse(dialog.isShowing)

        activity.finish()
        // Once the activity is finishing, createDialog returns null rather than a dialog, even
        // with empty texts.
        assertNull(LTPDialogFactory.createDialog(activity, "", "", "", {}, {}, {}))
    }

    @Test
    fun ordinaryScreensGetTheTransparentStatusBarWithDarkIcons() {
        val about = launch<AboutActivity>()
        // Right after setup the window's status bar colour is transparent and light-status-bar
        // appearance is set, which gives dark icons.
        assertEquals(Color.TRANSPARENT, about.window.statusBarColor)
        assertTrue(WindowCompat.getInsetsController(about.window, about.window.decorView).isAppearanceLightStatusBars)
    }

    @Test
    fun bleClientSkipsADeviceWithoutTheMessageServiceAndClosesTheLinkItReplaces() {
        val first = robotDevice("Robot-A1")
        BleClient.setCurrentChatConnection(app, first)
        // single() asserts that setCurrentChatConnection opened exactly one GATT link to the first
        // device.
        val gatt = shadowOf(first).bluetoothGatts.single()
        // The offered service has a random UUID and no characteristics, so after connecting the
        // client finds nothing to write to and sendMessage returns false.
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY))
        shadowOf(first).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(BleClient.sendMessage("hello"))

        BleClient.setCurrentChatConnection(app, robotDevice("Robot-B2", "C0:FF:EE:00:10:02"))
        // Pointing the client at a second device closes the GATT link to the first.
        assertTrue(shadowOf(gatt).isClosed)
    }

    @Test
    fun scanViewModelReportsUnsupportedAdvertisingOrItsResultsAfterTenSeconds() {
        val adapter = bluetoothManager.adapter
        shadowOf(adapter).setIsMultipleAdvertisementSupported(false)
        val unsupported = DeviceScanViewModel(app)
        unsupported.startScan()
        // With multiple advertisement unsupported, startScan reports AdvertisementNotSupported at
        // once.
        assertTrue(unsupported.viewState.value is DeviceScanViewState.AdvertisementNotSupported)

        shadowOf(adapter).setIsMultipleAdvertisementSupported(true)
        val scan = DeviceScanViewModel(app)
        scan.startScan()
        assertTrue(scan.viewState.value is DeviceScanViewState.ActiveScan)
        // Ten seconds of the main looper's clock move the state from ActiveScan to ScanResults;
        // the cast fails the test if any other state is reported, and timeout must be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val results = scan.viewState.value as DeviceScanViewState.ScanResults
        assertTrue(results.timeout)
    }
}
