/*
 * Message text marked as LocalMessage, which BleClient emits after a write, or RemoteMessage.
 */
package com.selvirex.robot.ble

sealed class Message(val text: String) {
    class LocalMessage(text: String) : Message(text)
    class RemoteMessage(text: String) : Message(text)
}
