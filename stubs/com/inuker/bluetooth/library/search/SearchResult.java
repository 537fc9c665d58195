// Replaces BluetoothKit's SearchResult: one advertising device found by a scan, equal by address.
package com.inuker.bluetooth.library.search;

public class SearchResult {
    private final String name;
    private final String address;
    public int rssi;

    /**
     * Built from a name and an address here; BluetoothKit's takes a BluetoothDevice and a scan
     * record.
     */
    public SearchResult(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name != null ? name : "NULL";
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && address.equals(((SearchResult) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
