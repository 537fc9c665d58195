// Replaces BluetoothKit's BleNotifyResponse: the result of subscribing and each notification received.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
