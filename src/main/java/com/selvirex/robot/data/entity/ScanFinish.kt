/*
 * Wraps a single mutable integer type that defaults to 0.
 */
package com.selvirex.robot.data.entity

data class ScanFinish(
    var type: Int = 0,
)
