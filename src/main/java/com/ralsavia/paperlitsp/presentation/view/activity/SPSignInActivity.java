/*
 * Acts as the SignInView of ApplicationSelectPresenter. The search button submits the typed query,
 * and each result fills apps and the list adapter in the same order. A tap hands
 * apps.get(position) to the presenter, which broadcasts the selection. The APPLICATION_SELECTED
 * receiver stores the chosen app's values and relaunches through the splash. The receiver and
 * presenter are set up in onCreate and released in onDestroy, and onRestart makes the presenter
 * observe again.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.ApplicationConfig;
import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.ApplicationSelectPresenter;
import com.ralsavia.paperlitsp.presentation.view.SignInView;

import java.util.ArrayList;
import java.util.List;

/**
 * The previewer's sign-in: searches the publisher's apps and, on a choice, keeps the app's
 * Firebase URL, project id and bundle id (where ConfigurationUpdateManager reads them) and starts
 * the app again through the splash.
 */
public class SPSignInActivity extends Activity implements SignInView {

    /**
     * The local broadcast action that the selected receiver below listens for.
     */
    public static final String APPLICATION_SELECTED = "SPSignInActivity.applicationSelected";

    private ApplicationSelectPresenter presenter;
    /**
     * Kept parallel to the adapter's rows: row i shows apps.get(i).getName(). showResult and
     * clearResults change both together.
     */
    private final List<ApplicationConfig> apps = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText query;
    private TextView message;
    private View progress;

    private final BroadcastReceiver selected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // commit writes synchronously, so the values are saved before the splash starts. A
            // missing extra gives null, which removes that key instead of storing it.
            getSharedPreferences("Ralsavia", MODE_PRIVATE).edit()
                    .putString("FirebaseService.firebaseUrl", intent.getStringExtra("FirebaseService.firebaseUrl"))
                    .putString("projectId", intent.getStringExtra("projectId"))
                    .putString("bundleId", intent.getStringExtra("bundleId"))
                    .commit();
            startActivity(new Intent(SPSignInActivity.this, SPSplashScreenActivity.class));
            // Finishing means Back from the relaunched app does not return to this sign-in screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        query = findViewById(R.id.sign_in_query);
        message = findViewById(R.id.sign_in_message);
        progress = findViewById(R.id.sign_in_progress);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.sign_in_results);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped position indexes apps directly, which relies on apps and the adapter
            // having the same order.
            presenter.setSelectedApp(apps.get(position));
            presenter.broadcastSelection(this);
        });
        findViewById(R.id.sign_in_search).setOnClickListener(v -> presenter.submitQuery(query.getText().toString()));
        // Registered for the whole life of the activity, so a selection is also handled while the
        // screen is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(selected, new IntentFilter(APPLICATION_SELECTED));
        presenter = DependencyInjector.getApplicationSelectPresenter();
        // The view is set before start, so the presenter has a view for its first callbacks.
        presenter.setView(this);
        presenter.start(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the screen: the session may have changed, the shown apps are checked again.
        presenter.observe();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selected);
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setQuery(String text) {
        query.setText(text);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public View getView() {
        return findViewById(R.id.sign_in_root);
    }

    @Override
    public void showEmptyState() {
        showMessage(getString(R.string.sign_in_empty));
    }

    @Override
    public void showNoResults() {
        showMessage(getString(R.string.sign_in_no_results));
    }

    @Override
    public void showResult(SignInResult result) {
        hideLoading();
        // A result replaces any earlier message; the list is rebuilt from scratch each time.
        message.setVisibility(View.GONE);
        apps.clear();
        apps.addAll(result.getConfiguration().getApplicationConfigs());
        adapter.clear();
        for (ApplicationConfig app : apps) {
            adapter.add(app.getName());
        }
    }

    @Override
    public void updateResult(SignInResult result) {
        // An update rebuilds the whole list, exactly as a first result does.
        showResult(result);
    }

    @Override
    public void clearResults() {
        apps.clear();
        adapter.clear();
    }

    @Override
    public void showError(String text) {
        showMessage(text);
    }

    private void showMessage(String text) {
        hideLoading();
        // Every message (empty, no results, error) also empties apps and the list and hides
        // progress, so a message and a list never show together.
        clearResults();
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }
}
