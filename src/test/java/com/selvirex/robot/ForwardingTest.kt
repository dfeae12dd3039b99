/*
 * Checks that the app forwards phone events: notifications from supported chat apps are written to
 * a connected robot, and call states are pushed to the test server. Notification tests obtain a
 * robot through connectedRobot, then hand a StatusBarNotification straight to a freshly created
 * NotifyService and read back the last UTF-16LE write, which carries a "003" prefix before a JSON
 * body. Settings are written with LTPDataStore's sync calls and screen state is fed through
 * ScreenStatusReceiver, so each case is set before the next notification. The call test logs in,
 * installs a one-row contacts provider, launches NewMainActivity and steps the shadow
 * TelephonyManager through call states, polling the server's recorded messages.
 */
package com.selvirex.robot

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Process
import android.provider.ContactsContract
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import com.alibaba.fastjson.JSONObject
import com.selvirex.android.notification.NotifyService
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.data.ScreenStatusLiveData
import com.selvirex.robot.receiver.ScreenStatusReceiver
import com.selvirex.robot.server.ApiServer.PushedMessage
import com.selvirex.robot.ui.activity.NewMainActivity
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ForwardingTest : AppTestSupport() {

    /**
     * A fixed post time, so the expected time string in the first test is formatted from the same
     * value the notification carries.
     */
    private val postTime = 1_797_000_000_000L

    /** Posts a notification of [pkg] to NotifyService as the system does; the robot's last write. */
    private fun notify(pkg: String, title: String = "张三", text: String = "晚上一起吃饭"): String? {
        val notification = Notification.Builder(app, "chat").setContentTitle(title).setContentText(text).build()
        // pkg fills both the package and op-package slots, so the notification appears to come
        // from that app; postTime becomes its post time.
        val sbn = StatusBarNotification(pkg, pkg, 1, null, 10001, 0, notification, Process.myUserHandle(), null, postTime)
        // Each call creates a new NotifyService and calls onNotificationPosted directly, with no
        // system listener binding involved.
        Robolectric.buildService(NotifyService::class.java).create().get().onNotificationPosted(sbn)
        // Returns the package field of the robot's last write only when it starts with "003", else
        // null; a notification that writes nothing therefore returns the previous write's package,
        // e.g. "com.tencent.mm" after a WeChat post and then a game post.
        return lastWritten(robot)?.takeIf { it.startsWith("003") }?.let { JSONObject.parseObject(it.removePrefix("003")).getString("package") }
    }

    /**
     * Each test sets this before calling notify, which reads it.
     */
    private lateinit var robot: android.bluetooth.BluetoothDevice

    @Test
    fun supportedAppNotificationReachesTheRobot() {
        robot = connectedRobot()
        assertEquals("com.tencent.mm", notify("com.tencent.mm"))
        val json = JSONObject.parseObject(lastWritten(robot)!!.removePrefix("003"))
        assertEquals("张三", json.getString("title"))
        assertEquals("晚上一起吃饭", json.getString("msg"))
        // Expected time is postTime formatted as yyyy-MM-dd HH:mm:ss with the Chinese locale; both
        // sides use the default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(postTime), json.getString("time"))

        assertEquals("com.tencent.mm", notify("com.example.game")) // not supported: nothing new is written
    }

    @Test
    fun weworkOnlyAndScreenOffOnlySettingsAreHonoured() {
        robot = connectedRobot()
        LTPDataStore.writeBooleanSync("notify_wework_only", true)
        // With wework-only on, a WeChat notification writes nothing, and as nothing was written
        // before, notify returns null.
        assertNull(notify("com.tencent.mm"))
        assertEquals("com.tencent.wework", notify("com.tencent.wework"))

        LTPDataStore.writeBooleanSync("notify_wework_only", false)
        LTPDataStore.writeBooleanSync("screen_off_only", true)
        // The system's screen broadcasts, as ScreenStatusLiveData's receiver gets them.
        ScreenStatusReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        // Screen on while screen-off-only is set: nothing new is written, so the earlier WeWork
        // package comes back.
        assertEquals("com.tencent.wework", notify("com.tencent.mm"))
        ScreenStatusReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_OFF))
        // Confirms the receiver has set ScreenStatusLiveData to false before the next notification
        // is posted.
        assertEquals(false, ScreenStatusLiveData.instance.value)
        assertEquals("com.tencent.mm", notify("com.tencent.mm"))
    }

    /** The phone's address book, with one saved contact. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { addRow(arrayOf("张三", "+86 138-0000-0000")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun callStatesFromAContactArePushedToTheServer() {
        loginAs("demo-code")
        LTPDataStore.writeStringSync("current_device_id", "RB-1001")
        // Registers Contacts under the contacts authority so number lookups reach its single row.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // The listener setting and permission grants are put in place before NewMainActivity
        // launches, so they hold from its start.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", ComponentName(app, NotifyService::class.java).flattenToString())
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE
        )
        launch<NewMainActivity>()
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // Blanks the time of each pushed message so comparisons do not depend on the clock.
        fun pushed() = server.messages("RB-1001").map { it.copy(time = "") }
        // The expected message: device id, the state name in the package field, type telephony,
        // and msg defaulting to the state name itself.
        fun state(fakePackage: String, msg: String = fakePackage) = PushedMessage("RB-1001", fakePackage, "telephony", msg, "")
        // Registering the listener reports the phone's current state, idle, first.
        waitUntil("idle at registration") { pushed() == listOf(state("selvirex.telephony.idle")) }
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000")
        // A call from the saved contact is pushed as number-name, "13800000000-张三", even though
        // the contact stores the number as "+86 138-0000-0000".
        waitUntil("ringing") { state("selvirex.telephony.calling", "13800000000-张三") in pushed() }
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800000000")
        waitUntil("off-hook") { state("selvirex.telephony.offhook") in pushed() }
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "")
        waitUntil("idle again") { pushed().count { it == state("selvirex.telephony.idle") } == 2 }
        // Exactly four pushes so far: idle at registration, calling, off-hook and idle again.
        assertEquals(4, pushed().size)
        // A short number that only appears inside the contact's number is no call from the contact.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "00000")
        waitUntil("short number ringing") { pushed().size == 5 }
        // An unmatched caller repeats the number where the name would be, giving "00000-00000".
        assertEquals(state("selvirex.telephony.calling", "00000-00000"), pushed().last())
    }
}
