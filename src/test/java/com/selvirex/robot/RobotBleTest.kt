/*
 * Covers choosing a robot on DeviceSelectActivity. The list is loaded from the server with the
 * saved robot preselected. Empty, failed or unreachable answers show the no-device view. On the
 * Bluetooth side, a scan finds a robot, the connection succeeds or fails with a dialog, and
 * notification data is written to the robot. The screen swaps its state fragment under the tag
 * "state_view", and the helpers wait for the list fragment there before reading rows. Bluetooth
 * scenarios run with the Android 12 scan and connect permissions granted and BleService started.
 */
package com.selvirex.robot

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.ui.DeviceSelectActivity
import com.selvirex.robot.ui.fragment.NoDeviceFragment
import com.selvirex.robot.ui.fragment.RobotListAndroid12Fragment
import com.selvirex.robot.utils.MainViewModelHelper
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RobotBleTest : AppTestSupport() {

    /**
     * The fragment the screen currently shows under the tag "state_view", such as the robot list
     * or the no-device view.
     */
    private fun DeviceSelectActivity.stateView() = supportFragmentManager.findFragmentByTag("state_view")

    private fun DeviceSelectActivity.robotList(): RecyclerView {
        // Waits until the list fragment is shown and its adapter holds data, so that rows can be
        // read.
        waitUntil("robot list") { (stateView() as? RobotListAndroid12Fragment)?.currentListAdapter?.data?.isNotEmpty() == true }
        return stateView()!!.requireView().findViewById(R.id.recycler_view)
    }

    /**
     * Positions whose select icon is visible, that is, the rows currently marked as chosen.
     */
    private fun RecyclerView.selectedRows() = (0 until adapter!!.itemCount).filter {
        rowTexts(this, it)
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.robot_select_iv).visibility == View.VISIBLE
    }

    /** The robot choice screen once BleService's ten-second scan has found [robot]. */
    private fun scanWithRobotInRange(robot: BluetoothDevice): DeviceSelectActivity {
        loginAs("demo-code")
        // These permissions are granted before the service starts, so its scan is allowed.
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT
        )
        startBleService()
        val screen = launch<DeviceSelectActivity>()
        advertise(robot)
        // Ten seconds of virtual time let the scan run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        return screen
    }

    @Test
    fun listPreselectsSavedRobotAndConfirmStoresTheChosenOne() {
        loginAs("demo-code")
        LTPDataStore.writeStringSync("current_device_id", "RB-1002")
        // The controller is kept so the activity can be recreated below.
        val controller = Robolectric.buildActivity(DeviceSelectActivity::class.java).setup()
        controller.get().robotList()
        // A rotation rebuilds the screen with its list fragment.
        val screen = controller.recreate().get()
        val list = screen.robotList()
        assertEquals(listOf("Robot-A1", "在线"), rowTexts(list, 0))
        // The saved id RB-1002 is in row 1, so that row, and only that row, starts selected.
        assertEquals(listOf(1), list.selectedRows())
        val robot = (screen.stateView() as RobotListAndroid12Fragment).currentListAdapter!!.data[0]
        robot.bt_device = bluetoothManager.adapter.getRemoteDevice("C0:FF:EE:00:10:01")
        // writeObject throws NotSerializableException if any non-transient field of the robot,
        // bt_device included, cannot be serialized.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(robot)

        clickRow(list, 0)
        assertEquals(listOf(0), list.selectedRows())
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // The choice is stored asynchronously; the test waits for the MAC address and then checks
        // the device id.
        waitUntil("stored choice") { LTPDataStore.readString("current_mac_adress") == "C0:FF:EE:00:10:01" }
        assertEquals("RB-1001", LTPDataStore.readString("current_device_id"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun emptyFailedOrUnreachableListShowsNoDevice() {
        loginAs("nobody-with-robots")
        val empty = launch<DeviceSelectActivity>()
        waitUntil("no-device view") { empty.stateView() is NoDeviceFragment }
        // A new account has no robots, so the list is empty.
        assertEquals("网络请求为空", lastToast())

        // A revoked token makes the server fail with code 202.
        UserStatusLiveData.instance.loginIn("1001", "revoked")
        val failed = launch<DeviceSelectActivity>()
        waitUntil("no-device view") { failed.stateView() is NoDeviceFragment }
        assertTrue(ShadowToast.showedToast("code: 202 msg: token invalid, please log in again"))

        server.close()
        val unreachable = launch<DeviceSelectActivity>()
        waitUntil("no-device view") { unreachable.stateView() is NoDeviceFragment }
        // With no answer at all, the confirm button is hidden.
        assertEquals(View.INVISIBLE, unreachable.findViewById<View>(R.id.btn_confirm).visibility)
    }

    @Test
    fun scannedRobotIsConnectedWhenChosenAndItsNameStored() {
        val robot = robotDevice("Robot-A1")
        val screen = scanWithRobotInRange(robot)

        clickRow(screen.robotList(), 0)
        // Choosing the row starts a connection, which completes once the robot accepts it.
        acceptConnection(robot)
        assertEquals("Robot-A1", LTPDataStore.readString("current_device_name"))
        assertEquals("蓝牙连接成功", lastToast())
        assertTrue(screen.isFinishing)
        // The robot is also told that the connection succeeded.
        assertEquals("蓝牙连接成功", lastWritten(robot))
    }

    @Test
    fun failedConnectionsShowTheirDialog() {
        val robot = robotDevice("Robot-A1")
        val screen = scanWithRobotInRange(robot)

        clickRow(screen.robotList(), 1) // Robot-B2 was not found by the scan
        assertEquals("未找到蓝牙设备,请重新选择设备", latestDialog().text(R.id.title))

        clickRow(screen.robotList(), 0)
        repeat(2) { // the robot refuses; the first refusal is retried once
            // Status 133 with a disconnected state is how the refusal is simulated; six seconds of
            // virtual time per round covers the wait before the next attempt.
            shadowOf(robot).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        }
        assertEquals("蓝牙连接失败,请重新连接", latestDialog().text(R.id.title))
        // A failed connection leaves the screen open.
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun savedRobotIsReconnectedAfterAScan() {
        val other = robotDevice("Robot-Z9", "C0:FF:EE:00:99:09")
        advertise(other)
        val robot = connectedRobot()
        assertEquals("蓝牙连接成功", lastWritten(robot))
        // Only the saved robot is connected; no GATT connection was opened to the other advertised
        // robot.
        assertEquals(0, shadowOf(other).bluetoothGatts.size)
    }

    @Test
    fun sendDataWritesPrefixedJsonAndCutsLongTitles() {
        val robot = connectedRobot()
        // The 12-character title is cut to its first 10 characters followed by "...".
        MainViewModelHelper.instance.onReceive("com.tencent.mm", "一二三四五六七八九十十一", "hello", "2026-12-17 09:30:00")
        val written = lastWritten(robot)!!
        // Each message is "003" followed by the JSON object.
        assertTrue(written.startsWith("003"))
        val json = JSONObject.parseObject(written.removePrefix("003"))
        assertEquals("一二三四五六七八九十...", json.getString("title"))
        assertEquals("hello", json.getString("msg"))
        assertEquals("2026-12-17 09:30:00", json.getString("time"))
        assertEquals("com.tencent.mm", json.getString("package"))
    }
}
