/*
 * Two-value enum that marks one side as Host and the other as Client.
 */
package com.selvirex.robot.receiver

enum class AuthState {
    Host, Client
}
