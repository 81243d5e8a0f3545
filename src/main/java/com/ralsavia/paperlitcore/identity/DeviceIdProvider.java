package com.ralsavia.paperlitcore.identity;

import android.content.Context;

import com.ralsavia.paperlitcore.deviceid.DeviceIdFileHelper;
import com.ralsavia.paperlitcore.deviceid.DeviceIdRepository;
import com.ralsavia.reader.ContentLauncher;

import java.util.UUID;

/**
 * The device id sent with backend requests: read once from its file on the device (or a legacy
 * file, then moved to the new one), else made at random and written there.
 */
public final class DeviceIdProvider {

    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    private DeviceIdRepository repository;
    private String deviceId;

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    /** Called at the app's start: the id is read again from the device's files. */
    public synchronized void init(Context context) {
        repository = new DeviceIdFileHelper(context.getApplicationContext());
        // This is cleared so that the next getDeviceId reads the id from this context's files
        // again.
        deviceId = null;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            // Without init, the application context from ContentLauncher is used.
            if (repository == null) {
                init(ContentLauncher.getInstance().getApplicationContext());
            }
            deviceId = readDeviceId();
            // Neither file held an id, or reading failed. The new random id is saved so that later
            // starts read it back.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                repository.saveDeviceId(deviceId);
            }
        }
        return deviceId;
    }

    public void requestDeviceId(Callback callback) {
        // This answers at once, on the caller's thread; onResult is never called from here.
        callback.onDeviceId(getDeviceId());
    }

    private String readDeviceId() {
        try {
            if (repository.hasDeviceIdFile()) {
                return repository.getDeviceId();
            }
            if (repository.hasAnyDeviceId()) {
                // The legacy id is trimmed and written to the new file, so later reads take the
                // new file first.
                String legacy = repository.getLegacyDeviceId().trim();
                repository.saveDeviceId(legacy);
                return legacy;
            }
        } catch (RuntimeException e) { // an unreadable file: a new id is made
        }
        return null;
    }

    /** Hands out the device id; onResult carries the Firebase installation id. */
    public interface Callback {
        void onDeviceId(String deviceId);

        void onResult(boolean error, String msg, String firebaseInstalationId);
    }
}
