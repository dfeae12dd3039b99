package com.selvirex.robot.ui

/**
 * Log tag, file-private, so it is visible only inside this file.
 */
private const val TAG = "devices-aty"
