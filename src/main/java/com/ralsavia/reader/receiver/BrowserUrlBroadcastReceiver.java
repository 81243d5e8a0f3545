package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the "url" of the local broadcast named after this class in the browser. */
public class BrowserUrlBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // NEW_TASK is needed because a receiver's context is not an activity; without it
        // startActivity throws.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
