// Replaces BluetoothKit's BleConnectStatusListener: hears a device's link come up or drop.
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
