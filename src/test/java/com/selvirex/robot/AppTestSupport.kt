package com.selvirex.robot

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.data.repo.UserRepository
import com.selvirex.robot.server.ApiServer
import com.selvirex.robot.ui.service.BleService
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Each test gets a fresh server stand-in with the app's base URLs pointed at it, and an empty
 * DataStore.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {

    lateinit var server: ApiServer

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ApiServer().start().pointAppHere()
        LTPDataStore.clearSync()
        UserStatusLiveData.instance.loginOut()
    }

    @After
    fun stopServer() {
        // DataStore edits launched on the main thread finish before the next test's clearSync.
        settle()
        server.close()
    }

    /** Runs the main looper (and its clock) until [condition] holds, letting network threads answer. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Lets pending requests answer: two seconds of the main looper's clock. */
    fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Logs in with [code] through the app's repository and stores the session as the app does. */
    fun loginAs(code: String) {
        val result = runBlocking { UserRepository().loginIn(code) }
        UserStatusLiveData.instance.loginIn(result.data!!.user_id.toString(), result.data!!.auth_token)
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The texts shown in row [position] of a list, in layout order. */
    fun rowTexts(list: RecyclerView, position: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        list.measure(exactly(1000), exactly(4000))
        list.layout(0, 0, 1000, 4000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup
        return (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.text?.toString() }
    }

    fun clickRow(list: RecyclerView, position: Int) {
        rowTexts(list, position)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.text(id: Int): String = findViewById<TextView>(id).text.toString()

    // region Bluetooth of the host, played through Robolectric's shadows

    val bluetoothManager get() = app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    /** A robot in range, advertising [name], with the app's write characteristic. */
    fun robotDevice(name: String = "Robot-A1", mac: String = "C0:FF:EE:00:10:01"): BluetoothDevice {
        shadowOf(bluetoothManager.adapter).setEnabled(true)
        return bluetoothManager.adapter.getRemoteDevice(mac).also { shadowOf(it).setName(name) }
    }

    /** BleService as the app binds it, its binder handed to bindService. */
    fun startBleService(): BleService {
        val controller = Robolectric.buildService(BleService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BleService::class.java), controller.get().onBind(Intent())
        )
        return controller.get()
    }

    fun advertise(device: BluetoothDevice) {
        shadowOf(bluetoothManager.adapter).leScanCallbacks.forEach { it.onLeScan(device, -50, ByteArray(0)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Accepts the pending GATT connection to [device], offering the robot's write service. */
    fun acceptConnection(device: BluetoothDevice) {
        val gatt = shadowOf(device).bluetoothGatts.last()
        val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(
            BluetoothGattCharacteristic(ROBOT_WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        )
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(bluetoothManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** A robot that BleService found in its first scan and reconnected as the saved one. */
    fun connectedRobot(): BluetoothDevice {
        LTPDataStore.writeStringSync("current_device_name", "Robot-A1")
        val robot = robotDevice("Robot-A1")
        startBleService()
        advertise(robot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        acceptConnection(robot)
        return robot
    }

    /** The text last written to the robot, decoded as the robot reads it (UTF-16LE). */
    fun lastWritten(device: BluetoothDevice): String? =
        shadowOf(shadowOf(device).bluetoothGatts.last()).latestWrittenBytes?.toString(Charsets.UTF_16LE)

    // endregion

    companion object {
        val ROBOT_WRITE_UUID: UUID = UUID.fromString("12000000-0000-0000-0000-000000000000")
    }
}
