/*
 * Gives every app activity two shared behaviours: a transparent status bar with dark icons set in
 * onCreate, and a NetError listener delivered on the main thread. Because EventBus registration
 * runs from onStart to onStop, only started activities receive these events. Code 202 clears the
 * stored data and opens WXEntryActivity; every other code is ignored. Subclasses may call
 * setStatusBar again after super.onCreate to use a different colour.
 */
package com.selvirex.robot.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import cn.pelrilia.network.request.NetError

import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.wxapi.WXEntryActivity

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //沉浸式状态栏
        setStatusBar(android.R.color.transparent, true)
    }

    /**
     * Open so subclasses can override it; EventBus delivers this event to every registered
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMyEventReceived(event: NetError) {
        Log.d("BaseActivity", "onMyEventReceived:   31")
        when (event.code) {
            202 -> {
                Log.d("BaseActivity", "onMyEventReceived:   31")
                // The clear runs in a coroutine, and the new activity starts without waiting for
                // it to finish.
                lifecycleScope.launch { LTPDataStore.clearSync() }

                val intent = Intent(this, WXEntryActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if a subscriber is registered twice, so this must stay paired with the
        // unregister call in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * bgColor is a color resource id, resolved through ContextCompat.getColor. darkFont true asks
     * for a light status bar appearance, which means dark icons. Any exception, such as an unknown
     * resource id, is swallowed and the status bar keeps its current look.
     */
    fun setStatusBar(bgColor: Int, darkFont: Boolean) {
        try {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkFont
            val bgResColor = ContextCompat.getColor(this, bgColor)
            window.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = bgResColor
            }
        } catch (e: Exception) {

        }
    }



}
