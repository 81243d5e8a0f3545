package com.ralsavia.reader.service.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.RequestSender;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * The configuration update service: reads the update at the Firebase URL it is started with (the
 * intent's data) over HTTP and broadcasts it locally as "FirebaseService.configurationUpdate"
 * (extra "FirebaseService.update": the JSON), then stops.
 */
public class FirebaseService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getDataString();
        // Network work runs off the main thread, where Android forbids it.
        new Thread(() -> {
            try {
                String update = new RequestSender().sendRequest(url, new HttpConnector()::openConnection);
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("FirebaseService.configurationUpdate").putExtra("FirebaseService.update", update));
            } catch (IOException e) {
                // On failure nothing is broadcast.
                Logger.warning("FirebaseService: no update from " + url + ": " + e.getMessage());
            }
            // Reached on success or IOException. With this startId, only the latest start stops
            // the service, so an earlier request finishing does not end a later one.
            stopSelf(startId);
        }).start();
        // NOT_STICKY: if killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
