package com.ralsavia.paperlitsp;

import android.app.Application;

/** The app: holds the object graph that the screens are filled from. */
public class SPApplication extends Application {

    private static SPApplication instance;

    public static SPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
