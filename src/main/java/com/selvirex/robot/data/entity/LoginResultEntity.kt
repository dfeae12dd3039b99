/*
 * Login result parsed for loginIn and postFans; it is Serializable so Java serialization can write
 * it.
 */
package com.selvirex.robot.data.entity

import java.io.Serializable

data class LoginResultEntity(
    val auth_token: String,
    val expire_ts: Int,
    val open_id: String,
    val user_id: Int,
) : Serializable {


}
