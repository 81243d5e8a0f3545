package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

/** Crashes the app on purpose, to try the crash reporting. */
public class CrashAction extends DeepLinkAction {

    public CrashAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // Thrown on every call; the message carries the raw link path for the crash report.
        throw new IllegalStateException("Crash asked for by the link " + path);
    }
}
