// Replaces BluetoothKit's BluetoothStateListener: hears the phone's Bluetooth switched on or off.
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
