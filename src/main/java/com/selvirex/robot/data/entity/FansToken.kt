/*
 * Mutable holder for a device's access and refresh tokens, their expiry values and scope.
 */
package com.selvirex.robot.data.entity

data class FansToken(
    var auth_token: String,
    var device_id: String,
    var expires_in: Int,
    var only_tag: String,
    var refresh_expires_in: Int,
    var refresh_token: String,
    var scope: String,
    var token_type: String,
) {

}
