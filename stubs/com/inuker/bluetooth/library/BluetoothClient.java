// Replaces BluetoothKit's BluetoothClient: scans, connects and talks to the controller stand-in (controller.MpptController) instead of a radio.
package com.inuker.bluetooth.library;

import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import controller.MpptController;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

public class BluetoothClient {
    private final Map<MpptController, List<BleConnectStatusListener>> mStatusListeners = new HashMap<>();
    private final Map<MpptController, BleNotifyResponse> mNotifies = new HashMap<>();
    private final List<BluetoothStateListener> mStateListeners = new ArrayList<>();
    private Object mSearch;
    private SearchResponse mSearchResponse;

    /**
     * Takes no Context, unlike BluetoothKit's BluetoothClient(Context); it hooks itself into the
     * static MpptController.radio, so a client built later takes over notifications, drops and
     * radio changes.
     */
    public BluetoothClient() {
        MpptController.radio = new MpptController.Radio() {
            @Override
            public void onNotify(MpptController device, byte[] value) {
                BleNotifyResponse response = mNotifies.get(device);
                if (response != null) {
                    post(() -> response.onNotify(MpptController.SERVICE, MpptController.DATA, value), 0);
                }
            }

            @Override
            public void onDrop(MpptController device) {
                mNotifies.remove(device);
                status(device, Constants.STATUS_DISCONNECTED);
            }

            @Override
            public void onRadio(boolean on) {
                for (BluetoothStateListener listener : mStateListeners) {
                    post(() -> listener.onBluetoothStateChanged(on), 0);
                }
            }
        };
    }

    /**
     * Reads MpptController's flag, where BluetoothKit asks the device whether it supports BLE.
     */
    public boolean isBleSupported() {
        return MpptController.bleSupported;
    }

    public boolean isBluetoothOpened() {
        return MpptController.isRadioOn();
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.remove(listener);
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        Object search = mSearch = new Object();
        mSearchResponse = response;
        post(response::onSearchStarted, 0);
        for (int i = 0; i < request.times; i++) {
            post(() -> {
                for (MpptController device : MpptController.DEVICES) {
                    if (mSearch == search && device.isAdvertising()) {
                        response.onDeviceFounded(new SearchResult(device.name, device.mac, device.rssi));
                    }
                }
            }, (long) i * request.duration);
        }
        post(() -> {
            if (mSearch == search) {
                mSearch = null;
                response.onSearchStopped();
            }
        }, (long) request.times * request.duration);
    }

    public void stopSearch() {
        if (mSearch != null) {
            mSearch = null;
            post(mSearchResponse::onSearchCanceled, 0);
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        MpptController device = MpptController.find(mac);
        if (device != null && device.connect()) {
            status(device, Constants.STATUS_CONNECTED);
            List<BleGattService> services = new ArrayList<>(Arrays.asList(
                    new BleGattService(uuid(0x1800), uuid(0x2A00), uuid(0x2A01)),
                    new BleGattService(uuid(0x1801), uuid(0x2A05))));
            if (device.ffe0) {
                services.add(new BleGattService(MpptController.SERVICE, MpptController.DATA, MpptController.AT));
            }
            // device information comes after ffe0, as on many BLE modules
            services.add(new BleGattService(uuid(0x180A), uuid(0x2A29), uuid(0x2A24)));
            post(() -> response.onResponse(REQUEST_SUCCESS, new BleGattProfile(services)), 0);
        } else {
            // no answer from the device: every attempt runs into its time-out
            post(() -> response.onResponse(REQUEST_FAILED, null), (long) options.connectTimeout * (options.connectRetry + 1));
        }
    }

    public void disconnect(String mac) {
        MpptController device = MpptController.find(mac);
        if (device != null) {
            device.disconnect();
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        MpptController device = MpptController.find(mac);
        if (!mStatusListeners.containsKey(device)) {
            mStatusListeners.put(device, new ArrayList<>());
        }
        if (!mStatusListeners.get(device).contains(listener)) {
            mStatusListeners.get(device).add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(MpptController.find(mac));
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        MpptController device = MpptController.find(mac);
        // Success depends on MpptController accepting the bytes for SERVICE; no GATT write
        // happens, unlike in BluetoothKit.
        post(() -> response.onResponse(device != null && MpptController.SERVICE.equals(service) && device.write(character, value) ? REQUEST_SUCCESS : REQUEST_FAILED), 0);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        MpptController device = MpptController.find(mac);
        boolean ok = device != null && device.isConnected();
        if (ok) {
            mNotifies.put(device, response);
        }
        post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED), 0);
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        MpptController device = MpptController.find(mac);
        boolean ok = device != null && device.isConnected();
        post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED, ok ? mtu : null), 0);
    }

    private void status(MpptController device, int status) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(device);
        if (listeners != null) {
            for (BleConnectStatusListener listener : listeners) {
                post(() -> listener.onConnectStatusChanged(device.mac, status), 0);
            }
        }
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    /**
     * Callbacks arrive on the main looper, as with the real library.
     */
    private static void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
