/*
 * Result payload of the cancelAuth endpoint, carrying only a description text.
 */
package com.selvirex.robot.data.entity

data class CancelAuth(
    var description: String
)
