/*
 * Three fixed Bluetooth states for a robot, compared by identity.
 */
package com.selvirex.robot.adapter

sealed class RobotState {
    object BT_NOT_FIND : RobotState()
    object BT_CONNECTED : RobotState()
    object BT_NOT_CONNECTED : RobotState()
}
