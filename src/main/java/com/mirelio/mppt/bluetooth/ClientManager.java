/*
 * Hands out one shared BluetoothClient, created on the first getClient call and returned again by
 * every later call.
 */
package com.mirelio.mppt.bluetooth;

import com.inuker.bluetooth.library.BluetoothClient;

public class ClientManager {
    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            mClient = new BluetoothClient();
        }
        return mClient;
    }
}
