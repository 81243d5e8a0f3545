/*
 * Checks that DeviceIdProvider keeps its id in an encoded file named after the package under
 * pplit/data on external storage, and reads it back on a new start. When init runs again it takes
 * the id found in that file, and it moves a legacy plain-text deviceid.dat into the encoded file.
 * The last test checks that ApplicationState carries the id and its hash. It also checks that
 * buildFullState adds the volatile fields without storing them in the state.
 */
package com.ralsavia.paperlitcore.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.ralsavia.paperlitcore.crypto.DeviceIdCodec;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.util.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The device id kept in its file, and the app's state that carries it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File dataDir = new File(Environment.getExternalStorageDirectory(), "pplit/data");

    @Test
    public void theIdIsWrittenAtStartAndReadBackFromItsFile() throws Exception {
        String id = DeviceIdProvider.getInstance().getDeviceId();
        File file = new File(dataDir, app.getPackageName() + ".xdat");
        // The app's start has already written the id, which decode turns back into text.
        assertEquals(id, DeviceIdCodec.decode(Files.readAllBytes(file.toPath())));
        // A second start keeps the same id, read from the file.
        app.onCreate(); // a new start
        assertEquals(id, DeviceIdProvider.getInstance().getDeviceId());
        // encrypt gives the bytes that the file holds and that decode reads.
        Files.write(file.toPath(), DeviceIdCodec.encrypt("written-elsewhere"));
        DeviceIdProvider.getInstance().init(app);
        assertEquals("written-elsewhere", DeviceIdProvider.getInstance().getDeviceId());
    }

    @Test
    public void aLegacyFileIsFoundAndMoved() throws Exception {
        File file = new File(dataDir, app.getPackageName() + ".xdat");
        // With the encoded file gone, only the legacy file is left to find.
        file.delete();
        Files.write(new File(dataDir, "deviceid.dat").toPath(), "legacy-id\n".getBytes(StandardCharsets.UTF_8));
        DeviceIdProvider.getInstance().init(app);
        // The trailing newline of the legacy file is not part of the id.
        assertEquals("legacy-id", DeviceIdProvider.getInstance().getDeviceId());
        // The id now sits in the encoded file too.
        assertEquals("legacy-id", DeviceIdCodec.decode(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void theFullStateHoldsTheVolatileFields() throws Exception {
        ApplicationState state = ApplicationState.getInstance();
        String id = DeviceIdProvider.getInstance().getDeviceId();
        // The state is made once a process (maybe by an earlier test): its id and the id's hash.
        assertEquals(CommonUtils.computeHash(state.getString("deviceId")), state.getString("hash"));
        // The hash is not empty, so it was computed from an id.
        assertNotEquals("", state.getString("hash"));
        assertEquals("phone", state.getString("deviceType"));
        JSONObject full = state.buildFullState();
        assertTrue(full.has("timestamp") && full.has("screenWidth") && full.has("networkType"));
        assertEquals(id, full.getString("uniqueIdentifier"));
        // timestamp is only in the full state, not kept in the state itself.
        assertTrue(!state.has("timestamp"));
    }
}
