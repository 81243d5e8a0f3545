package com.ralsavia.paperlitsp;

import android.app.Application;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.reader.display.DisplayType;

/** The app: holds the object graph that the screens are filled from. */
public class SPApplication extends Application {

    private static SPApplication instance;

    RalsaviaConfiguration configuration;

    public static SPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayType displayType = getResources().getBoolean(R.bool.is_phone)
                ? DisplayType.DISPLAY_PHONE : DisplayType.DISPLAY_TABLET;
        configuration = new RalsaviaConfiguration(this, displayType);
    }
}
