/*
 * Connects a SignInView to an IssueLoadInteractor and keeps the current query and the selected
 * application. start and submitQuery both end in loadData, which shows loading, resets the
 * interactor and loads with the stored query. The interactor answers through one shared callback.
 * Each callback path checks view for null, so results that arrive after stop, which drops the view
 * and clears the interactor, are ignored. Apart from loading, setSelectedApp stores an
 * ApplicationConfig that broadcastSelection later sends as a local broadcast.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.ApplicationConfig;
import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.interactors.IssueLoadInteractor;
import com.ralsavia.paperlitsp.presentation.view.SignInView;
import com.ralsavia.reader.util.CommonUtils;

public class ApplicationSelectPresenter implements Presenter {

    private final IssueLoadInteractor useCase;
    private SignInView view;
    private String query;
    /**
     * Shared by load and loadCurrent. Each method only forwards to a private helper, so all view
     * access stays in the null-checked helpers below.
     */
    private IssueLoadInteractor.IssueLoadCallback callback = new IssueLoadInteractor.IssueLoadCallback() {

        @Override
        public void onLoaded(SignInResult searchResult) {
            handleResult(searchResult);
        }

        @Override
        public void onError(ErrorBundle error) {
            handleError(error);
        }

        @Override
        public void onRefreshed(SignInResult searchResult) {
            showError(searchResult);
        }

        @Override
        public void onLoading() {
            showLoading();
        }

        @Override
        public void onCleared() {
            onEmpty();
        }
    };
    private ApplicationConfig selectedApp;

    public ApplicationSelectPresenter(final IssueLoadInteractor useCase) {
        this.useCase = useCase;
    }

    public void setView(SignInView view) {
        this.view = view;
    }

    @Override
    public void start(Context context) {
        // With no view set nothing is shown, but refresh(false) still starts a load.
        if (view != null) {
            view.showLoading();
            view.setQuery(query);
        }
        refresh(false);
    }

    @Override
    public void stop() {
        view = null;
        useCase.clear();
    }

    @Override
    public void release() {

    }

    public void refresh(boolean force) {
        loadData(force);
    }

    public void submitQuery(String query) {
        this.query = query;
        // Uses view directly, so setView must have been called before a query is submitted.
        CommonUtils.hideKeyboard(view.getContext(), (ViewGroup)view.getView());
        loadData(false);
    }

    public void clearQuery() {
        // The empty query makes an empty result show the empty state instead of the no-results
        // message.
        submitQuery("");
    }

    public void observe() {
        subscribeListener();
    }

    private void loadData(boolean force) {
        showLoading();
        fetchData(force);
    }

    private void fetchData(boolean force) {
        if (useCase != null) {
            // Reset comes before every load, so each request starts from a cleared interactor.
            useCase.reset();
            useCase.load(callback, query, force);
        }
    }

    private void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    private void subscribeListener() {
        // Attaches the callback through loadCurrent, without the reset and loading state that
        // loadData applies.
        useCase.loadCurrent(callback);
    }

    private void handleResult(SignInResult result) {
        if (view != null) {

            if (result.hasResults() == false) {
                // StringUtils.isEmpty picks the message: an empty query gives the empty state,
                // while a query such as "abc" with no hits gives the no-results view.
                if (StringUtils.isEmpty(query) == true) {
                    view.showEmptyState();
                } else {
                    view.showNoResults();
                }
            } else {
                view.showResult(result);
            }
        }
    }

    private void onEmpty() {
        if (view != null) {
            view.clearResults();
        }
    }

    private void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Reached from onRefreshed; hands the refreshed result to updateResult.
     */
    private void showError(SignInResult searchResult) {
        if (view != null) {
            view.updateResult(searchResult);
        }
    }

    private void handleError(ErrorBundle error) {
        if (view != null) {
            view.showError(error.getMessage());
        }
    }

    public void setSelectedApp(ApplicationConfig app) {
        selectedApp = app;
    }

    public ApplicationConfig getSelectedApp() {
        return selectedApp;
    }

    public void broadcastSelection(Context context) {

        // With no app selected or no context, nothing is sent.
        if (selectedApp != null && context != null) {

            String firebaseUrl = selectedApp.getFirebaseUrl();
            String projectId = selectedApp.getProjectId();
            String bundleId = selectedApp.getBundleId();
            // The action and the three extra keys must match what the receiver reads.
            final Intent intent = new Intent("SPSignInActivity.applicationSelected");
            intent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
            intent.putExtra("projectId", projectId);
            intent.putExtra("bundleId", bundleId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
