/*
 * Starts the app under Robolectric, its host here (no device or emulator can be had): the API
 * server stand-in is started, the base-URL settings point at it, SplashActivity is launched, and
 * each screen's visible texts are printed as the app moves from the splash to the next screen.
 */
package com.selvirex.robot.host

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selvirex.robot.server.ApiServer
import com.selvirex.robot.ui.activity.SplashActivity
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class AppSession {

    @Test
    fun run() {
        ApiServer().start().pointAppHere().use { server ->
            println("API server stand-in at ${server.baseUrl}")
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            printScreen(splash)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val activityClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            printScreen(Robolectric.buildActivity(activityClass, next).setup().get())
        }
    }

    private fun printScreen(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        println("=== ${activity.javaClass.simpleName}")
        printViews(activity.window.decorView)
    }

    private fun printViews(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) println(if (view.isClickable) "[${view.text}]" else view.text)
            is ImageView -> if (view.id != View.NO_ID) println("<image ${view.resources.getResourceEntryName(view.id)}>")
            is ViewGroup -> for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }
}
