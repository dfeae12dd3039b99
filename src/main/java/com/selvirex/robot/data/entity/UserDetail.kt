/*
 * Holds avatar and nick_name, and both default to empty strings when omitted.
 */
package com.selvirex.robot.data.entity

data class UserDetail(
    var avatar: String = "",
    var nick_name: String = "",
) {
}
