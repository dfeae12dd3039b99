/*
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: a small replacement written
 * over Android's own BLE API, with only the members this app calls.
 */
package com.clj.fastble.exception;

/** Any failure that is neither a timeout nor a GATT status, e.g. a device that is not found. */
public class OtherException extends BleException {

    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
