/*
 * Drives the login flow end to end on Robolectric. The splash chooses between the login screen and
 * the main screen. The login activity turns an auth response into a stored session. A refused
 * token or a logout clears that session and returns to login. Helpers from AppTestSupport launch
 * screens, read the next started intent and wait on conditions. Because the session is saved and
 * cleared asynchronously, checks on storage use waitUntil rather than a direct assert.
 */
package com.selvirex.robot

import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.common.utils.LTPDataStore
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selvirex.robot.ui.activity.MineActivity
import com.selvirex.robot.ui.activity.NewMainActivity
import com.selvirex.robot.ui.activity.SplashActivity
import com.selvirex.robot.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import android.os.Looper
import org.robolectric.Shadows.shadowOf

class LoginSessionTest : AppTestSupport() {

    /**
     * Launches the splash and advances the main looper by two seconds of virtual time so its
     * delayed navigation runs. It then returns the class name of the screen the splash started, or
     * null if it started none.
     */
    private fun splashOpens(): String? {
        launch<SplashActivity>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return nextStarted()?.component?.className
    }

    /**
     * Builds an auth response with the given code; errCode defaults to ERR_OK, so only the failure
     * cases need to pass it.
     */
    private fun authResp(code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK) = SendAuth.Resp().apply {
        this.code = code
        this.errCode = errCode
    }

    @Test
    fun freshStartShowsLoginAndLoginCodeOpensMainScreen() {
        // Leaving the splash within its two seconds opens nothing.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        // Running the full two seconds after destroy proves that no delayed start outlived the
        // splash being left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(nextStarted())
        // With no session yet, a normal splash start goes to the login screen.
        assertEquals(WXEntryActivity::class.java.name, splashOpens())

        val login = launch<WXEntryActivity>()
        login.onResp(authResp("demo-code"))
        waitUntil("main screen") { nextStarted()?.component?.className == NewMainActivity::class.java.name }
        assertTrue(UserStatusLiveData.instance.isLogin())
        assertTrue(login.isFinishing)
        // The session is persisted, so a restart goes straight to the main screen.
        val userId = LTPDataStore.readString("latest_user_id")
        // The login flag is keyed by the user id plus "_login"; a stored id of "1001" would be
        // read back as "1001_login".
        assertTrue(LTPDataStore.readBoolean(userId + "_login"))
        assertEquals(NewMainActivity::class.java.name, splashOpens())
    }

    @Test
    fun serverRefusingTheTokenBringsBackTheLoginScreen() {
        UserStatusLiveData.instance.loginIn("1001", "expired-token")
        launch<NewMainActivity>()
        waitUntil("login screen") { nextStartedClass() == WXEntryActivity::class.java.name }
        assertEquals("微信授权过期，请重新登陆", lastToast())
        // The session is cleared after the screen switch, so this waits instead of asserting at
        // once.
        waitUntil("cleared session") { LTPDataStore.readString("latest_user_id").isEmpty() }
    }

    @Test
    fun logoutFromMineClearsSessionAndOpensLogin() {
        loginAs("demo-code")
        val intent = Intent(app, MineActivity::class.java).putExtra("nickName", "演示用户")
        val mine = launch<MineActivity>(intent)
        assertEquals("演示用户", mine.findViewById<TextView>(R.id.edit_id_name).text.toString())
        mine.findViewById<View>(R.id.tv_back).performClick()
        latestDialog().findViewById<View>(R.id.textViewOk).performClick()
        assertEquals(WXEntryActivity::class.java.name, nextStartedClass())
        assertTrue(mine.isFinishing)
        waitUntil("cleared session") { LTPDataStore.readString("latest_user_id").isEmpty() }
    }

    private fun nextStartedClass() = nextStarted()?.component?.className

    @Test
    fun failedOrCancelledLoginStaysOnLoginScreen() {
        val login = launch<WXEntryActivity>()
        // An empty code is still a failure even with ERR_OK, and it is reported by a toast.
        login.onResp(authResp("", BaseResp.ErrCode.ERR_OK))
        waitUntil("failure toast") { lastToast()?.contains("invalid login_code") == true }
        login.onResp(authResp("demo-code", BaseResp.ErrCode.ERR_USER_CANCEL))
        // Idling two seconds gives any delayed navigation time to run before the check that none
        // was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(nextStarted())
        assertTrue(!login.isFinishing && !UserStatusLiveData.instance.isLogin())
    }
}
