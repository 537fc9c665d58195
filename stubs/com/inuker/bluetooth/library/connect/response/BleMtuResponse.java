// Replaces BluetoothKit's BleMtuResponse: the result of an MTU request.
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer data);
}
