package com.selvirex.common.utils

import android.app.Application

/**
 * Holds the process's Application, set once by the Application subclass in its onCreate.
 */
object ApplicationHolder {

    private lateinit var application: Application

    fun setApplication(application: Application) {
        this.application = application
    }

    fun getApplication(): Application = application
}
