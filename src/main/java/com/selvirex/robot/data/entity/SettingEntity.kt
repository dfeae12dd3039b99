/*
 * Groups an integer type code with name, nickname and platform strings.
 */
package com.selvirex.robot.data.entity

data class SettingEntity(
    var type: Int,
    var name: String,
    var nickName: String,
    var platform: String,
) {
}
