/*
 * Holds one device entry, either classic Bluetooth or BLE, with selection and connection flags,
 * and makes it Parcelable. CREATOR.createFromParcel calls the parcel constructor, which reads the
 * fields in a fixed order: selection byte, name, mac, device_id, the two device parcelables,
 * connection byte, then type. equals and hashCode both use all eight properties, so toggling
 * isSelect or isConected changes the result of each.
 */
package com.selvirex.robot.data.entity

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.clj.fastble.data.BleDevice

data class ResultList(
    var isSelect: Boolean = false,
    val name: String,
    val mac: String,
    val device_id: String?,
    var bt_device: BluetoothDevice? = null,
    var ble_device: BleDevice? = null,
    var isConected: Boolean = false,
    var type: Int
) : Parcelable {
    /**
     * A non-zero byte becomes true, and name and mac must be non-null in the parcel or the !!
     * throws NullPointerException.
     */
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(BluetoothDevice::class.java.classLoader),
        parcel.readParcelable(BleDevice::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun describeContents(): Int {
        Log.d("ResultList", "describeContents:   32")
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        Log.d("ResultList", "writeToParcel:   35")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultList) return false

        if (isSelect != other.isSelect) return false
        if (name != other.name) return false
        if (mac != other.mac) return false
        if (device_id != other.device_id) return false
        if (bt_device != other.bt_device) return false
        if (ble_device != other.ble_device) return false
        if (isConected != other.isConected) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Combines the fields with a multiplier of 31, and each null field adds 0; for example,
     * isSelect true starts result at 1, and the next step gives 31*1 + name.hashCode().
     */
    override fun hashCode(): Int {
        var result = if (isSelect) 1 else 0
        result = 31 * result + name.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + (device_id?.hashCode() ?: 0)
        result = 31 * result + (bt_device?.hashCode() ?: 0)
        result = 31 * result + (ble_device?.hashCode() ?: 0)
        result = 31 * result + (if (isConected) 1 else 0)
        result = 31 * result + type
        return result
    }

    companion object CREATOR : Parcelable.Creator<ResultList> {
        override fun createFromParcel(parcel: Parcel): ResultList {
            return ResultList(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<ResultList?> {
            return arrayOfNulls(size)
        }
    }
}
