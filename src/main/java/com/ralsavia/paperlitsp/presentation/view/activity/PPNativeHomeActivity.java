package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.SignInError;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.TabBarPresenter;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;
import com.ralsavia.reader.util.log.Logger;

/**
 * The home: the bottom bar (the tab bar presenter's), the container the screens open in, and a
 * progress overlay shown and hidden on the local broadcasts "PPNativeHomeActivity.showProgress" /
 * "hideProgress". It opens in the browser the pages other screens ask for, and loads the
 * publication list, which the tabs open.
 */
public class PPNativeHomeActivity extends BaseActivity {

    private TabBarPresenter tabBarPresenter;
    private final BroadcastReceiver browserReceiver = new BrowserUrlBroadcastReceiver();

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean show = "PPNativeHomeActivity.showProgress".equals(intent.getAction());
            findViewById(R.id.home_progress_overlay).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabBarPresenter = DependencyInjector.getTabBarPresenter();
        tabBarPresenter.attachActivity(this);
        DependencyInjector.getDataRepository().getPublicationListAsync(new DataRepository.PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                Logger.debug("Home: " + publications.getItemsJsonArray().length() + " publications");
            }

            @Override
            public void onError(SignInError error) {
                Logger.warning("Home: publications not loaded: " + error.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("PPNativeHomeActivity.showProgress");
        filter.addAction("PPNativeHomeActivity.hideProgress");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(browserReceiver,
                new IntentFilter(BrowserUrlBroadcastReceiver.ACTION));
        tabBarPresenter.onResume(this);
        tabBarPresenter.refreshMenu();
        tabBarPresenter.openFirstItemOnce();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(browserReceiver);
        tabBarPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        tabBarPresenter.onDestroy();
        super.onDestroy();
    }
}
