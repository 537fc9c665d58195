// Replaces BluetoothKit's BleGattService: one GATT service and its characteristics.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattService {
    private final UUID uuid;
    private final List<BleGattCharacter> characters = new ArrayList<>();

    /**
     * Builds one BleGattCharacter per UUID here; BluetoothKit's constructor takes Android GATT
     * characteristics instead.
     */
    public BleGattService(UUID uuid, UUID... characters) {
        this.uuid = uuid;
        for (UUID character : characters) {
            this.characters.add(new BleGattCharacter(character));
        }
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }
}
