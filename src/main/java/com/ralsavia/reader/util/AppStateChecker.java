package com.ralsavia.reader.util;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the app's state allows it to restart. */
public class AppStateChecker {

    /** A restart is allowed while the app is in the foreground. */
    public boolean canRestart(Context context) {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        // Fills the state of this process.
        ActivityManager.getMyMemoryState(state);
        // Only IMPORTANCE_FOREGROUND counts; a visible app that is not in the foreground may not
        // restart.
        return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
