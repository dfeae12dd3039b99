/*
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: a small replacement written
 * over Android's own BLE API, with only the members this app calls.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Scan events, delivered on the main thread. */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
