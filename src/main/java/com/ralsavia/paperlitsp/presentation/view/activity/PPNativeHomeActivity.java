package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkResolver;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.HomeSelectionController;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.adapter.ChannelAdapter;
import com.ralsavia.paperlitsp.presentation.presenter.TabBarPresenter;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingDialog;
import com.ralsavia.reader.util.log.Logger;

/**
 * The home: the bottom bar (the tab bar presenter's), the container the screens open in, and a
 * progress overlay shown and hidden on the local broadcasts "PPNativeHomeActivity.showProgress" /
 * "hideProgress". It loads the publication list, which the tabs open. Web content opens over it
 * (openWebContent, also on the broadcast "PPNativeHomeActivity.openWebContent"). At its first
 * creation it shows the startup modal (StartupPresenter); "PPNativeHomeActivity.refresh" shows
 * the settings' bar anew. Pages other screens ask the browser for open in the browser. It runs the deep link it is started with or handed (ACTION_VIEW).
 */
public class PPNativeHomeActivity extends BaseActivity implements StartupPresenter.StartupView {

    private TabBarPresenter tabBarPresenter;
    private final BroadcastReceiver browserReceiver = new BrowserUrlBroadcastReceiver();
    private StartupPresenter startupPresenter;

    /** The configuration changed: the bar shows it anew. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The presenter is set in onCreate, and this receiver is only registered between
            // onResume and onPause, so it is never null here.
            tabBarPresenter.refreshMenu();
        }
    };

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, and only hideProgress is also registered, hides the overlay.
            boolean show = "PPNativeHomeActivity.showProgress".equals(intent.getAction());
            findViewById(R.id.home_progress_overlay).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    };

    private final BroadcastReceiver webContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing flags count as false and missing strings as null.
            openWebContent(intent.getStringExtra("PPNativeHomeActivity.webContentUrl"),
                    intent.getBooleanExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", false),
                    intent.getBooleanExtra("PPNativeHomeActivity.webContentDisableBackButton", false),
                    intent.getStringExtra("PPNativeHomeActivity.webContentLoad"),
                    intent.getStringExtra("PPNativeHomeActivity.webContentData"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Creates the channel adapter, the selection bar and the fragment callbacks before the tab
        // bar presenter gets the activity and can open screens.
        createHome();
        tabBarPresenter = DependencyInjector.getTabBarPresenter();
        tabBarPresenter.attachActivity(this);
        // Only at the first creation: a recreated activity does not check the account again.
        if (savedInstanceState == null) {
            DependencyInjector.getAccountCheckPresenter().checkAccount();
        }
        // The rating and the launch deep link also run only once, not again after recreation;
        // later links arrive through onNewIntent.
        if (savedInstanceState == null) {
            showInAppRating();
            openLink(getIntent());
        }
        // Fetched on every creation, because onDestroy stops it even when the view was not
        // attached.
        startupPresenter = DependencyInjector.getStartupPresenter();
        if (savedInstanceState == null) {
            startupPresenter.attachView(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link handed to the running home, when it is brought back with a new intent.
        openLink(intent);
    }

    /** Runs the link the intent views, once the first tab has opened (DeepLinkResolver). */
    private void openLink(Intent intent) {
        // Intents with another action, or a VIEW without data, are ignored.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String link = intent.getDataString();
            // Posted to the main looper, so the link runs after the current lifecycle step returns
            // rather than inside it.
            new Handler(Looper.getMainLooper()).post(() -> DeepLinkResolver.open(this, link));
        }
    }

    /** Asks for a rating on the launch the settings' rating count names, when they enable it. */
    private void showInAppRating() {
        RalsaviaConfiguration configuration = DependencyInjector.getConfiguration();
        // Both the behaviour and the rating setting must be on.
        if (configuration.isBehaviourEnabled() && configuration.shouldShowInAppRating()) {
            new InAppRatingDialog().show(getSupportFragmentManager(), "InAppRatingDialog.Fragment");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receivers live only while resumed. LocalBroadcastManager delivers only to registered
        // receivers, so broadcasts sent while paused are lost.
        IntentFilter filter = new IntentFilter("PPNativeHomeActivity.showProgress");
        filter.addAction("PPNativeHomeActivity.hideProgress");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(browserReceiver,
                new IntentFilter(BrowserUrlBroadcastReceiver.ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(webContentReceiver,
                new IntentFilter("PPNativeHomeActivity.openWebContent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("PPNativeHomeActivity.refresh"));
        tabBarPresenter.onResume(this);
        // The bar is shown anew on every resume, so configuration changes made elsewhere appear.
        tabBarPresenter.refreshMenu();
        tabBarPresenter.openFirstItemOnce();
    }

    @Override
    protected void onPause() {
        // Unregisters the same four receivers that onResume registered; the two lists must stay
        // matched.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(browserReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webContentReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        tabBarPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both presenters are stopped before the activity goes.
        tabBarPresenter.onDestroy();
        startupPresenter.stop();
        super.onDestroy();
    }

    /**
     * Opens the page as web content over the home.
     *
     * @param load what the page is handed once loaded (WebDialogFragment.LOAD_*), or null
     * @param data that content, as Base64 JSON
     */
    public void openWebContent(String url, boolean closeButtonEnabled, boolean disableBackButton,
                               String load, String data) {
        WebDialogFragment.newInstance(url, closeButtonEnabled, disableBackButton, load, data)
                .show(getSupportFragmentManager(), WebDialogFragment.TAG);
    }

    /** The startup modal was shown and closed, or there was none. */
    @Override
    public void onStartupComplete() {
        // Only logged; the home needs nothing further at this point.
        Logger.debug("Home: startup complete");
    }

    private NativeHomeSelectionBar selectionBar;
    private ChannelAdapter channelAdapter;
    private VisibilityPolicy visibilityPolicy;
    private HomeSelectionController homeSelectionController;
    /**
     * Fully qualified, because the domain PublicationList is imported under the same simple name.
     */
    private com.ralsavia.paperlitsp.model.PublicationList homePublications;
    private PublicationCategoryList homeCategories;

    /**
     * The home (tab "home"): the selection bar over the channel adapter's page, and the
     * publications with their categories. Another screen in the container hides the bar.
     */
    private void createHome() {
        selectionBar = findViewById(R.id.home_selection_bar);
        channelAdapter = new ChannelAdapter(this, configuration());
        visibilityPolicy = new VisibilityPolicy(getResources().getBoolean(R.bool.is_phone));
        homeSelectionController = new HomeSelectionController(this);
        // false: only fragments of this manager are watched, not nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // Any fragment in the container without PAGE_TAG is another screen. The adapter
                // stops counting as showing, so currentPosition gives -1.
                if (f.getId() == R.id.home_container && !ChannelAdapter.PAGE_TAG.equals(f.getTag())) {
                    channelAdapter.leave();
                    selectionBar.setVisibility(View.GONE);
                }
            }
        }, false);
        DependencyInjector.getContentListUseCase().execute(new ContentListUseCase.ContentListCallback() {
            @Override
            public void onSuccess(PublicationList publications) {
            }

            @Override
            public void onSuccessWithDetail(PublicationList publications, PublicationCategoryList categories) {
                homePublications = com.ralsavia.paperlitsp.model.PublicationList.of(publications, categories);
                homeCategories = categories;
                // The bar is updated only while a home page shows. Otherwise showHome updates it
                // later from the stored lists.
                if (currentPosition() >= 0) {
                    updateSelectionBar();
                }
            }

            @Override
            public void onError(ErrorBundle error) {
                Logger.warning("Home: publications not loaded: " + error.getMessage());
            }
        });
    }

    /** Shows the home's page (navigator openHome); its selection starts at the first publication. */
    public void showHome() {
        channelAdapter.show();
        updateSelectionBar();
    }

    private void updateSelectionBar() {
        boolean none = homePublications == null || homePublications.isEmpty();
        // No publications, or none loaded yet, hands on a null first id.
        homeSelectionController.onPublicationsUpdated(homePublications, none ? null : homePublications.get(0).getId(),
                homeCategories);
    }

    public NativeHomeSelectionBar selectionBar() {
        return selectionBar;
    }

    public RalsaviaConfiguration configuration() {
        return DependencyInjector.getConfiguration();
    }

    public VisibilityPolicy visibilityPolicy() {
        return visibilityPolicy;
    }

    public ChannelAdapter channelAdapter() {
        return channelAdapter;
    }

    /** The home's page shown, or -1 while another screen shows. */
    public int currentPosition() {
        return channelAdapter.getCurrentPosition();
    }
}
