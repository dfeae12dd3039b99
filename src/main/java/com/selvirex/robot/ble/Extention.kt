package com.selvirex.robot.ble

// Returns the receiver unchanged; lets a `when` statement be used as an expression.
val <T> T.exhaustive: T
    get() = this
