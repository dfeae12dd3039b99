/*
 * Holds access and refresh tokens for a device; both expiry values need arguments, strings default
 * empty.
 */
package com.selvirex.robot.data.entity

data class VoiceAideEntity(
    var access_token: String = "",
    var device_id: String = "",
    var expires_in: Int,
    var only_tag: String = "",
    var refresh_expires_in: Int,
    var refresh_token: String = "",
    var scope: String = "",
    var token_type: String = ""
)
