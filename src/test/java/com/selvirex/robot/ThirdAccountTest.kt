/*
 * Exercises ThirdAccountActivity, where each row is a platform with its bound nick name. It covers
 * binding through each sign-in path, unbinding, the expiry warning and a server failure. Rows are
 * found by platform name rather than position. Nick names are awaited because the fans list loads
 * after launch. The device id saved before launch decides which bound accounts the server reports.
 * Sign-in answers are fed back by hand: results for activity requests, a Douyin response bundle,
 * or TikTok redirect URLs.
 */
package com.selvirex.robot

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.example.letianpai_l81robot_app.utils.LoginHelper
import com.example.letianpai_l81robot_app.tiktok.TikTokActivity
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.data.repo.ThirdAccountRepository
import com.selvirex.robot.douyinapi.DouYinEntryActivity
import com.selvirex.robot.ui.activity.ThirdAccountActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ThirdAccountTest : AppTestSupport() {

    private fun ThirdAccountActivity.rows() = findViewById<RecyclerView>(R.id.recycler_view)

    /** The nick name shown in the row of [name] once the fans list has answered. */
    private fun ThirdAccountActivity.nickOf(name: String): String {
        val list = rows()
        // first() throws when no row's first text is the platform name.
        val position = (0 until list.adapter!!.itemCount).first { rowTexts(list, it)[0] == name }
        return rowTexts(list, position)[1]
    }

    private fun ThirdAccountActivity.waitForNick(name: String, condition: (String) -> Boolean) =
        waitUntil("$name row") { condition(nickOf(name)) }

    private fun ThirdAccountActivity.clickRowOf(name: String) {
        val list = rows()
        clickRow(list, (0 until list.adapter!!.itemCount).first { rowTexts(list, it)[0] == name })
    }

    /**
     * Logs in, saves the device whose accounts the server returns, and launches the screen.
     */
    private fun openAccounts(deviceId: String): ThirdAccountActivity {
        loginAs("demo-code")
        LTPDataStore.writeStringSync("current_device_id", deviceId)
        return launch()
    }

    /** Plays the sign-in app: answers the activity's last request for a result. */
    private fun Activity.answer(result: Intent) {
        // The most recent startActivityForResult request is answered with RESULT_OK and the given
        // extras.
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun boundRowWarnsOfExpiryUnbindsAndWeiboBindsAgain() {
        val accounts = openAccounts("RB-1002")
        accounts.waitForNick("微博") { it == "微博小机" }
        // The bound Weibo account is near expiry, so a warning dialog opens on load.
        assertEquals("微博授权快要过期，请重新授权后使用", latestDialog().text(R.id.content))
        assertEquals("", accounts.nickOf("抖音"))

        // Clicking a bound row asks whether to unbind; confirming clears its nick name.
        accounts.clickRowOf("微博")
        assertEquals("确认取消授权？", latestDialog().text(R.id.title))
        latestDialog().findViewById<View>(R.id.textViewOk).performClick()
        accounts.waitForNick("微博") { it.isEmpty() }

        accounts.clickRowOf("微博")
        // An unbound row starts sign-in for a result; this answer carries the token, uid and
        // lifetime that the binding needs.
        accounts.answer(Intent().putExtra("access_token", "wb-token").putExtra("uid", "42").putExtra("expires_in", "3600"))
        accounts.waitForNick("微博") { it.startsWith("微博用户") }
    }

    @Test
    fun bilibiliAndDouyinAuthorizationsBind() {
        val accounts = openAccounts("RB-1001")
        accounts.waitForNick("哔哩哔哩") { it.isEmpty() }
        accounts.clickRowOf("哔哩哔哩")
        // OAuthManager reads "code" from a RESULT_OK answer and hands it to its callback.
        accounts.answer(Intent().putExtra("code", "bili-code"))
        accounts.waitForNick("哔哩哔哩") { it.startsWith("哔哩哔哩用户") }

        accounts.clickRowOf("抖音")
        assertEquals("data.external.user,user_info", nextStarted()!!.getStringExtra("_bytedance_params_authorization_scope"))
        // toBundle always writes the error code key, and fromBundle needs that key to treat the
        // bundle as an answer.
        val answer = Bundle().also { Authorization.Response().apply { authCode = "dy-code" }.toBundle(it) }
        val entry = launch<DouYinEntryActivity>(Intent(app, DouYinEntryActivity::class.java).putExtras(answer))
        // The entry activity finishes and starts an intent back that carries the authCode.
        assertTrue(entry.isFinishing)
        val back = nextStarted()!!
        assertEquals("dy-code", back.getStringExtra("authCode"))
        // Relaunching the account screen with that intent completes the binding.
        launch<ThirdAccountActivity>(back).waitForNick("抖音") { it.startsWith("抖音用户") }

        val bound = runBlocking { ThirdAccountRepository().getVoiceAide("wb-token", "", "42", 3600, "7200", "all", "weibo") }
        // The refresh lifetime sent as the string "7200" comes back as the number 7200.
        assertEquals(7200, bound.data!!.refresh_expires_in)
    }

    @Test
    fun serverFailureIsToasted() {
        openAccounts("RB-9999")
        // An unknown device id makes the server answer with code 1, which is shown as a toast.
        waitUntil("failure toast") { lastToast() == "code: 1 msg: device RB-9999 not found" }
    }

    @Test
    fun tiktokAuthCodeBindsAndAnswerWithoutCodeDoesNothing() {
        openAccounts("RB-1001")
        fun tiktokAnswers(query: String) = launch<TikTokActivity>(
            Intent(app, TikTokActivity::class.java).setData(Uri.parse("https://robot.example/app/?$query"))
        )
        // Platforms the server lists as bound, read directly from the repository.
        fun boundPlatforms() = runBlocking { ThirdAccountRepository().getFansList() }.data.orEmpty().map { it.platform }

        // An answer with only an error code binds nothing.
        tiktokAnswers("errCode=-2")
        settle()
        assertEquals(emptyList<String>(), boundPlatforms())
        tiktokAnswers("code=tt-code")
        waitUntil("tiktok bound") { boundPlatforms() == listOf("tiktok") }

        // The redirect that starts a new instance pairs its code with the pending request's verifier.
        generateSequence { nextStarted() }.count()
        launch<TikTokActivity>()
        // Launching without redirect data starts a request that carries a code_verifier.
        val verifier = nextStarted()!!.getStringExtra("code_verifier")
        var dispatched: String? = null
        LoginHelper.getInstance().setLoginListener { dispatched = it }
        tiktokAnswers("code=tt-code-2")
        // The redirect starts no screen; its answer goes to the login listener instead.
        assertNull(nextStarted())
        assertEquals(verifier, JSONObject.parseObject(dispatched).getString("code_verifier"))
    }
}
