/*
 * Checks the main screen and the screens reached from it. The user, device and platform rows are
 * filled from storage and from server answers, and each row or link opens its target. The
 * notification settings screen saves its values and reloads them, and the web view loads one page
 * per key. Values the screens read are written to LTPDataStore synchronously before launch. Rows
 * are read and clicked through the shared rowTexts and clickRow helpers.
 */
package com.selvirex.robot

import android.content.Intent
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.ui.DeviceSelectActivity
import com.selvirex.robot.ui.activity.MineActivity
import com.selvirex.robot.ui.activity.NewMainActivity
import com.selvirex.robot.ui.activity.NotifySettingActivity
import com.selvirex.robot.ui.activity.SettingActivity
import com.selvirex.robot.ui.activity.ThirdAccountActivity
import com.selvirex.robot.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTestSupport() {

    /**
     * Looks up one of the main screen's RecyclerViews by id, so each list can be read or clicked
     * by its layout id.
     */
    private fun NewMainActivity.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun mainScreenShowsUserDeviceAndShownPlatformAndOpensEachScreen() {
        loginAs("demo-code")
        LTPDataStore.writeStringSync("current_device_id", "RB-1002")
        LTPDataStore.writeStringSync("current_device_name", "Robot-B2")
        val main = launch<NewMainActivity>()
        // User detail arrives from the server after launch, so the test waits on the nick name
        // before reading the avatar.
        waitUntil("user detail") { main.nickName == "演示用户" }
        // The avatar is the server's base URL followed by the relative path the server returns.
        assertEquals(server.baseUrl + "avatar/demo.png", main.avatar)
        // With a saved device name, the first row shows that name next to its label.
        assertEquals(listOf("选择机器人配对", "Robot-B2"), rowTexts(main.list(R.id.rv_first), 0))
        waitUntil("shown platform") { rowTexts(main.list(R.id.rv_auth), 0) == listOf("授权获得第三方平台粉丝数", "微博") }

        clickRow(main.list(R.id.rv_first), 0)
        assertEquals(DeviceSelectActivity::class.java.name, nextStarted()!!.component!!.className)
        clickRow(main.list(R.id.rv_auth), 0)
        assertEquals(ThirdAccountActivity::class.java.name, nextStarted()!!.component!!.className)
        main.findViewById<View>(R.id.iv_avatar).performClick()
        val mine = nextStarted()!!
        assertEquals(MineActivity::class.java.name, mine.component!!.className)
        assertEquals("演示用户", mine.getStringExtra("nickName"))
        main.findViewById<View>(R.id.privicy).performClick()
        assertEquals("fromWXEntryActivity", nextStarted()!!.getStringExtra("key"))
        val content = main.findViewById<TextView>(R.id.tv_content)
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)
        assertEquals(NewMainActivity.FROMMAINACTIVITY, nextStarted()!!.getStringExtra("key"))

        // The first notification row asks for confirmation in a dialog before it opens the
        // notification listener settings.
        clickRow(main.list(R.id.rv_notifi), 0)
        assertEquals("功能须知", latestDialog().text(R.id.title))
        latestDialog().findViewById<View>(R.id.textViewOk).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted()!!.action)
        // Rows 1 and 2 both open the app's own details page, addressed by its package URI.
        for (row in 1..2) {
            clickRow(main.list(R.id.rv_notifi), row)
            val details = nextStarted()!!
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
            assertEquals("package:com.selvirex.robot", details.dataString)
        }
    }

    @Test
    fun withoutSavedDeviceOrShownPlatformRowsAskToChoose() {
        loginAs("demo-code")
        LTPDataStore.writeStringSync("current_device_id", "RB-1001")
        val main = launch<NewMainActivity>()
        // No condition marks the end of loading here, so settle lets pending work finish before
        // the rows are read.
        settle()
        // A device id is saved but no device name, so the first row shows its prompt instead of a
        // name.
        assertEquals(listOf("选择机器人配对", "去选择"), rowTexts(main.list(R.id.rv_first), 0))
        assertEquals(listOf("授权获得第三方平台粉丝数", "去授权"), rowTexts(main.list(R.id.rv_auth), 0))
    }

    @Test
    fun settingsRowsOpenTheirScreens() {
        val settings = launch<SettingActivity>()
        val rows = settings.findViewById<RecyclerView>(R.id.rv_settings)
        clickRow(rows, 0)
        assertEquals(DeviceSelectActivity::class.java.name, nextStarted()!!.component!!.className)
        clickRow(rows, 1)
        assertEquals(ThirdAccountActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun notifySettingsSaveReloadAndRefuseEmptyId() {
        val screen = launch<NotifySettingActivity>()
        // Saving with an empty device id is refused with a toast and stores nothing, so the id
        // stays empty.
        screen.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("输入不能为空", lastToast())
        assertEquals("", LTPDataStore.readString("current_device_id"))

        // Surrounding spaces are trimmed on save: " RB-1001 " is stored as "RB-1001".
        screen.findViewById<EditText>(R.id.et_device_id).setText(" RB-1001 ")
        screen.findViewById<Switch>(R.id.switch_wework_only).isChecked = true
        screen.findViewById<View>(R.id.btn_save).performClick()
        // Saving is asynchronous; the test waits on the wework flag and then checks the other
        // values.
        waitUntil("saved settings") { LTPDataStore.readBoolean("notify_wework_only") }
        assertEquals("RB-1001", LTPDataStore.readString("current_device_id"))
        // The screen-off switch was left untouched, so its stored flag stays false.
        assertFalse(LTPDataStore.readBoolean("screen_off_only"))

        // A fresh instance must read the saved values back into its fields.
        val reopened = launch<NotifySettingActivity>()
        assertEquals("RB-1001", reopened.findViewById<EditText>(R.id.et_device_id).text.toString())
        assertTrue(reopened.findViewById<Switch>(R.id.switch_wework_only).isChecked)
        assertFalse(reopened.findViewById<Switch>(R.id.switch_screen_off).isChecked)
    }

    @Test
    fun webViewLoadsThePageOfEachKey() {
        // Launches the web view with the given key and returns the last URL its WebView was asked
        // to load.
        fun loadedFor(key: String): String? {
            val page = launch<WebViewActivity>(Intent(app, WebViewActivity::class.java).putExtra("key", key))
            return shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        }
        assertEquals("https://vendor.example/?page_id=2887", loadedFor("fromWXEntryActivity"))
        assertEquals("https://vendor.example/?page_id=1355", loadedFor(NewMainActivity.FROMMAINACTIVITY))
    }
}
