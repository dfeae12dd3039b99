/*
 * Holds an access token response; scope and unionid lack defaults, and Serializable allows Java
 * object serialization.
 */
package com.selvirex.robot.data.entity

import java.io.Serializable

data class WXAuthEntity(
    val access_token: String = "",
    val expires_in: Int,
    val openid: String = "",
    val refresh_token: String = "",
    val scope: String,
    val unionid: String
): Serializable
