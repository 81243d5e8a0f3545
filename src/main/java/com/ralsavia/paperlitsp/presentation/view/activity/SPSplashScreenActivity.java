package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/**
 * The launcher: loads the configuration (StartupHandler), checks the backend for its updates, and
 * opens the home, handing on a deep link it was started with.
 */
public class SPSplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is loaded before openHome reads isPlatformEnabled.
        DependencyInjector.getStartupHandler().loadConfiguration(this);
        // Uses the application context, since this activity finishes at once.
        DependencyInjector.getConfigurationUpdateManager().checkForConfigurationUpdates(getApplicationContext());
        openHome();
    }

    private void openHome() {
        // A previewer (the platform enabled) first chooses its app at sign-in.
        boolean choosing = DependencyInjector.getConfiguration().isPlatformEnabled()
                && !getSharedPreferences("Ralsavia", MODE_PRIVATE).contains("projectId");
        // Having a "projectId" key at all decides it; SPSignInActivity stores that key.
        Intent intent = new Intent(this, choosing ? SPSignInActivity.class : PPNativeHomeActivity.class);
        // The action is copied with the data, so the home's openLink sees ACTION_VIEW. The sign-in
        // route receives it as well.
        if (getIntent() != null && getIntent().getData() != null) {
            intent.setAction(getIntent().getAction());
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        // Finished, so Back does not return to the splash.
        finish();
    }
}
