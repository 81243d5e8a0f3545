package com.ralsavia.paperlitcore.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.ContentLauncher;

import java.util.UUID;

/**
 * The device id sent with backend requests: a random id made on first use and kept in the app's
 * preferences.
 */
public final class DeviceIdProvider {

    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    private String deviceId;

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences preferences = ContentLauncher.getInstance().getApplicationContext()
                    .getSharedPreferences("DeviceIdProvider", Context.MODE_PRIVATE);
            deviceId = preferences.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString("deviceId", deviceId).apply();
            }
        }
        return deviceId;
    }
}
