/*
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: a small replacement written
 * over Android's own BLE API, with only the members this app calls.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Result of an MTU request, delivered on the main thread. */
public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
