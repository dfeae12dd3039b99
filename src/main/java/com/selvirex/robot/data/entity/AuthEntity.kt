/*
 * Holds one authorization entry, with all three fields kept as mutable strings.
 */
package com.selvirex.robot.data.entity

data class AuthEntity(
    var type: String,
    var name: String,
    var status: String
)
