/*
 * Keeps one Bluetooth LE GATT connection and writes UTF-8 text to the device's message
 * characteristic. setCurrentChatConnection records the device, publishes a Connected state and
 * opens the connection. The callback then discovers services after a successful connect, and once
 * discovery succeeds it stores the GATT handle and the message characteristic. sendMessage needs
 * both, so it returns false until discovery has finished. Each accepted write is echoed to
 * messages as a LocalMessage.
 */
package com.selvirex.robot.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

private const val TAG = "ble-client"

/**
 * Holds a single GATT connection. Choosing another device closes the stored client and replaces it
 * and its callback.
 */
object BleClient {

    private val _deviceConnection = MutableLiveData<DeviceConnectionState>()
    private val _messages = MutableLiveData<Message>()
    val messages: LiveData<Message> get() = _messages

    private var currentDevice: BluetoothDevice? = null
    private var gattClientCallback: GattClientCallback? = null
    private var gattClient: BluetoothGatt? = null
    private var messageCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Set only when service discovery succeeds, unlike gattClient, which is set as soon as the
     * connection is opened; sendMessage writes through this handle.
     */
    private var gatt: BluetoothGatt? = null

    private fun connectToMessageDevice(context: Context, device: BluetoothDevice) {
        gattClient?.close()
        gattClientCallback =
            GattClientCallback()
        // With autoConnect set to false, the connection is attempted directly instead of waiting
        // for the device to become available.
        gattClient = device.connectGatt(context, false, gattClientCallback)
    }

    /**
     * Decides between setValue and postValue, because LiveData.setValue may only be called on the
     * main thread.
     */
    private fun isUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun setCurrentChatConnection(context: Context, device: BluetoothDevice) {
        currentDevice = device
        // Uses setValue, so this method must run on the main thread. It also reports Connected
        // before the GATT connection has been made.
        _deviceConnection.value = DeviceConnectionState.Connected(device)
        connectToMessageDevice(context, device)
    }

    /**
     * Returns true only when the characteristic and gatt are both set and writeCharacteristic
     * accepts the write. For example, before discovery the characteristic is null, so it returns
     * false and nothing is logged.
     */
    fun sendMessage(message: String): Boolean {
        Log.d(TAG, "Send a message")
        var sent = false
        messageCharacteristic?.let { characteristic ->
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            characteristic.value = message.toByteArray(Charsets.UTF_8)

            gatt?.let { gatt ->
                val result = gatt.writeCharacteristic(messageCharacteristic)
                Log.d(TAG, "onServicesDiscovered: message send: $result")
                sent = result
                if (result) {
                    if (isUIThread()) {
                        _messages.value = Message.LocalMessage(message)
                    } else {
                        _messages.postValue(Message.LocalMessage(message))
                    }
                }

            } ?: run {
                Log.d(TAG, "sendMessage: no gatt connection to send a message with")
            }
        }
        return sent
    }

    class GattClientCallback : BluetoothGattCallback() {

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            Log.d(
                TAG,
                "onCharacteristicWrite: status=${status == BluetoothGatt.GATT_SUCCESS}, characteristic=${characteristic?.value}"
            )
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            val isSuccess = status == BluetoothGatt.GATT_SUCCESS
            val isConnected = newState == BluetoothProfile.STATE_CONNECTED
            Log.d(
                TAG,
                "onConnectionStateChange: Client $gatt  success: $isSuccess connected: $isConnected"
            )
            // Service discovery starts only after a successful connect. A failure or disconnect is
            // only logged and leaves the stored gatt and characteristic as they were.
            if (isSuccess && isConnected) {
                gatt.discoverServices()
            }
        }

        override fun onServicesDiscovered(discoveredGatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(discoveredGatt, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onServicesDiscovered: Have gatt $discoveredGatt")
                gatt = discoveredGatt
                // A device without the message service leaves nothing to write to.
                messageCharacteristic =
                    discoveredGatt.getService(SERVICE_UUID)?.getCharacteristic(MESSAGE_UUID)
                // Greets the device as soon as both handles are stored. The result is ignored, and
                // an accepted write appears in messages.
                sendMessage("hello server")
            }
        }
    }
}
