/*
 * Holds an error code and message; both are required, no defaults.
 */
package com.selvirex.robot.data.entity

import java.io.Serializable

data class WXErrorEntity(
    val errcode: Int,
    val errmsg: String
) : Serializable
