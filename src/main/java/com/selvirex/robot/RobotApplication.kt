/*
 * Runs once per process start, before any activity or service, and wires shared singletons.
 */
package com.selvirex.robot

import android.app.Application
import com.selvirex.android.notification.NotifyHelper
import com.selvirex.android.notification.NotifyReportHandler
import com.selvirex.common.utils.ApplicationHolder

class RobotApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Goes first because ToastUtils reads the Application from ApplicationHolder, whose
        // lateinit field throws if read before this.
        ApplicationHolder.setApplication(this)
        // Notifications reach the robot through the report handler.
        NotifyHelper.instance.addNotifyListener(NotifyReportHandler.getInstance())
    }
}
