/*
 * Shows a splash screen for 2000 ms, then routes to NewMainActivity if UserStatusLiveData reports
 * a login, or otherwise to WXEntryActivity with a shared-element transition on the logo. The
 * routing step is a Runnable posted on the root view and kept in a field so onDestroy can remove
 * it. Login state is checked when the Runnable fires, not when the screen opens.
 */
package com.selvirex.robot.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.selvirex.common.ld.UserStatusLiveData
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.R
import com.selvirex.robot.wxapi.WXEntryActivity
import databinding.ActivitySplashBinding

class SplashActivity : BaseActivity() {

    private val binding: ActivitySplashBinding by lazy {
        val rootView = layoutInflater.inflate(R.layout.activity_splash, null, false)
        ActivitySplashBinding.bind(rootView)
    }

    /**
     * Assigned in onCreate before it is posted, so onDestroy can remove the same Runnable
     * instance.
     */
    private lateinit var route: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStatusBar(android.R.color.transparent, true)

        // This observer only logs each user status change and is bound to this activity's
        // lifecycle.
        UserStatusLiveData.instance.observe(this) {
            LTPLog.d(TAG, "observe user status: $it")
        }

        // After 2000 ms, routes by login state and finishes, so Back does not return to the
        // splash. Leaving the splash before then cancels it in onDestroy.
        route = Runnable {
            if (UserStatusLiveData.instance.isLogin()) {
                startActivity(Intent(this, NewMainActivity::class.java))
            } else {
                formFresh(this)
            }
            finish()
        }
        binding.root.postDelayed(route, 2000)
    }

    override fun onDestroy() {
        binding.root.removeCallbacks(route)
        super.onDestroy()
    }

    companion object {

        private const val TAG = "splash-aty"

        /**
         * The logo is paired with the transition name "background", which the opened screen needs
         * on a matching view for the shared-element animation to link them.
         */
        private fun formFresh(activity: SplashActivity) {
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                Pair<View, String>(activity.binding.ivLogo, "background")
            )
            val intent = Intent(activity, WXEntryActivity::class.java)
            ContextCompat.startActivity(activity, intent, optionsCompat.toBundle())
        }
    }

}
