package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves:
 * the members the app calls, done over android.bluetooth.
 */
public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            services.add(new BleGattService(service));
        }
    }

    public List<BleGattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (BleGattService service : services) {
            text.append("Service: ").append(service.getUUID()).append('\n');
            for (BleGattCharacter character : service.getCharacters()) {
                text.append("  Character: ").append(character.getUuid()).append(" property=").append(character.getProperty()).append('\n');
            }
        }
        return text.toString();
    }
}
