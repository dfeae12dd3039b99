/*
 * Stand-in for FastBle (com.clj.fastble), which no registry serves: a small replacement written
 * over Android's own BLE API, with only the members this app calls.
 */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans, connects, sets the MTU and writes characteristics; every callback runs on the main
 * thread. Connections are kept per MAC address.
 */
@SuppressLint("MissingPermission")
public class BleManager {

    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> connectedGatts = new HashMap<>();
    private final Map<String, BleMtuChangedCallback> mtuCallbacks = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();

    private Application context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled = true;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    private BleScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
        bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = Math.max(interval, 0);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }

    // region scan

    public void scan(BleScanCallback callback) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            log("Bluetooth not enable!");
            callback.onScanStarted(false);
            return;
        }
        if (scanCallback != null) {
            log("scan action already exists, complete the previous scan action first");
            callback.onScanStarted(false);
            return;
        }
        scanResults.clear();
        scanCallback = callback;
        leScanCallback = (device, rssi, scanRecord) -> mainHandler.post(() -> onDeviceFound(device, rssi));
        boolean started = bluetoothAdapter.startLeScan(scanRuleConfig.getServiceUuids(), leScanCallback);
        if (!started) {
            scanCallback = null;
            leScanCallback = null;
        } else if (scanRuleConfig.getScanTimeOut() > 0) {
            mainHandler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
        }
        callback.onScanStarted(started);
    }

    private void onDeviceFound(BluetoothDevice device, int rssi) {
        if (scanCallback == null || !matchesRule(device)) {
            return;
        }
        for (BleDevice known : scanResults) {
            if (known.getMac().equals(device.getAddress())) {
                return;
            }
        }
        BleDevice bleDevice = new BleDevice(device, rssi);
        scanResults.add(bleDevice);
        scanCallback.onScanning(bleDevice);
    }

    private boolean matchesRule(BluetoothDevice device) {
        String mac = scanRuleConfig.getDeviceMac();
        if (mac != null && !mac.equalsIgnoreCase(device.getAddress())) {
            return false;
        }
        String[] names = scanRuleConfig.getDeviceNames();
        boolean nameRule = false;
        String name = device.getName();
        for (String wanted : names == null ? new String[0] : names) {
            if (wanted == null) {
                continue;
            }
            nameRule = true;
            if (name != null && (scanRuleConfig.isFuzzy() ? name.contains(wanted) : name.equals(wanted))) {
                return true;
            }
        }
        return !nameRule;
    }

    /** Stops a running scan and reports what it found. */
    public void cancelScan() {
        mainHandler.removeCallbacks(scanTimeout);
        BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        bluetoothAdapter.stopLeScan(leScanCallback);
        scanCallback = null;
        leScanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    // endregion

    // region connection

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(bleDevice, new OtherException("Not Found Device Exception Occurred!"));
            return null;
        }
        callback.onStartConnect();
        return new Connection(bleDevice, callback).start();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return bleDevice == null ? null : connectedGatts.get(bleDevice.getMac());
    }

    /** One connection attempt, retried reConnectCount times after a failure. */
    private class Connection extends BluetoothGattCallback {
        private final BleDevice bleDevice;
        private final BleGattCallback callback;
        private final Runnable timeout = () -> fail(null, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
        private BluetoothGatt gatt;
        private boolean connected;
        private boolean finished;
        private int retries;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGatt start() {
            gatt = bleDevice.getDevice().connectGatt(context, scanRuleConfig.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            if (connectOverTime > 0) {
                mainHandler.postDelayed(timeout, connectOverTime);
            }
            return gatt;
        }

        private void fail(BluetoothGatt failedGatt, BleException exception) {
            mainHandler.removeCallbacks(timeout);
            BluetoothGatt current = failedGatt != null ? failedGatt : gatt;
            if (current != null) {
                current.disconnect();
                current.close();
            }
            if (finished) {
                return;
            }
            if (retries < reConnectCount) {
                retries++;
                log("reconnect " + retries + " of " + reConnectCount);
                mainHandler.postDelayed(this::start, reConnectInterval);
                return;
            }
            finished = true;
            callback.onConnectFail(bleDevice, exception);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt changedGatt, int status, int newState) {
            mainHandler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!changedGatt.discoverServices()) {
                        fail(changedGatt, new OtherException("GATT discover services exception occurred!"));
                    }
                } else if (connected) {
                    connected = false;
                    connectedGatts.remove(bleDevice.getMac());
                    changedGatt.close();
                    // isActiveDisConnected is always false here, because this stub offers no
                    // disconnect call, while FastBle passes true when the app itself asked to
                    // disconnect.
                    callback.onDisConnected(false, bleDevice, changedGatt, status);
                } else {
                    fail(changedGatt, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discoveredGatt, int status) {
            mainHandler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(discoveredGatt, new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                    return;
                }
                mainHandler.removeCallbacks(timeout);
                if (finished) {
                    return;
                }
                finished = true;
                connected = true;
                connectedGatts.put(bleDevice.getMac(), discoveredGatt);
                callback.onConnectSuccess(bleDevice, discoveredGatt, status);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt changedGatt, int mtu, int status) {
            mainHandler.post(() -> {
                BleMtuChangedCallback mtuCallback = mtuCallbacks.remove(bleDevice.getMac());
                if (mtuCallback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mtuCallback.onMtuChanged(mtu);
                } else {
                    mtuCallback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt writeGatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] written = characteristic.getValue();
            mainHandler.post(() -> {
                BleWriteCallback writeCallback = writeCallbacks.remove(bleDevice.getMac());
                if (writeCallback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    writeCallback.onWriteSuccess(1, 1, written);
                } else {
                    writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }
    }

    // endregion

    // region operations

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        // No range check is made on mtu here, unlike FastBle, which fails the request through
        // onSetMTUFailure when the value is above 512 or below 23, before asking the GATT.
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        if (gatt == null) {
            callback.onSetMTUFailure(new OtherException("This device is not connected!"));
            return;
        }
        String mac = bleDevice.getMac();
        mtuCallbacks.put(mac, callback);
        if (!gatt.requestMtu(mtu)) {
            mtuCallbacks.remove(mac);
            callback.onSetMTUFailure(new OtherException("gatt requestMtu fail"));
            return;
        }
        expireAfterTimeout(() -> {
            if (mtuCallbacks.remove(mac) == callback) {
                callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        });
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        if (data == null) {
            callback.onWriteFailure(new OtherException("data is Null!"));
            return;
        }
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        if (gatt == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(uuidWrite));
        // Only the characteristic's presence is checked, unlike FastBle, which also fails with
        // this message when the characteristic has neither write property set.
        if (characteristic == null) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        String mac = bleDevice.getMac();
        writeCallbacks.put(mac, callback);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The whole array goes out in one write, reported as packet 1 of 1, while FastBle by
        // default splits data longer than 20 bytes into packets and reports each one's index and
        // the packet count.
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            writeCallbacks.remove(mac);
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
            return;
        }
        expireAfterTimeout(() -> {
            if (writeCallbacks.remove(mac) == callback) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        });
    }

    private void expireAfterTimeout(Runnable onTimeout) {
        if (operateTimeout > 0) {
            mainHandler.postDelayed(onTimeout, operateTimeout);
        }
    }

    // endregion
}
