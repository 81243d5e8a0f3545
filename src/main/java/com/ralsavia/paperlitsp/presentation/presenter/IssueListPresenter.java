/*
 * Shows a list of issues for one issue key and routes user actions on them. IssuesUseCase fetches
 * archived issues, and IssueMapper turns them into IssueModel lists. The callback either replaces
 * the stored list and shows it, or merges refreshed entries into it and passes the merged list to
 * appendIssues. Every action forwards to IssueNavigator, and most also store the chosen issue in
 * the shared IssueSelection. The expected order is start, attachView, then loadIssue. attachView
 * registers a PurchaseReceiver; stop unregisters it and drops the view, use case and callback.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.SortOrder;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.model.IssueSelection;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IssueListPresenter implements IssueActions, PurchaseReceiver.PurchaseListener {

    private IssueListView view;
    /**
     * Package-private so IssueListPresenterInjector can assign them; the no-argument constructor
     * relies on that injection.
     */
    IssuesUseCase useCase;
    IssueMapper builder;
    IssueNavigator navigator;

    /**
     * Null until loadIssue, and while it is null fetchIssues does nothing.
     */
    private String issueKey;
    /**
     * Null until the first onLoaded; showIssues and appendIssues return early while it is null.
     */
    private List<IssueModel> issues;

    private LocalBroadcastManager broadcastManager;
    private PurchaseReceiver purchaseReceiver;
    private IssueSelection issueSelection;

    RalsaviaConfiguration configuration;
    BillingServiceProvider billingService;
    ApiService api;
    ThreadExecutor executor;

    @Override
    public void onIssueClick(FragmentActivity activity, IssueModel model) {
        downloadIssue(activity, model);
    }

    @Override
    public void onIssueDismissed(FragmentActivity activity, IssueModel model) {
    }

    private IssuesUseCase.IssuesCallback loadCallback = new IssuesUseCase.IssuesCallback() {
        @Override
        public void onLoaded(String key, SortOrder sortOrder, List<PPArchivedIssue> archivedIssues) {
            // A full load replaces the stored list with the mapped one.
            List<IssueModel> issues = builder.map(key, sortOrder, archivedIssues);
            setIssues(issues);
            showIssues();
        }

        @Override
        public void onRefreshed(String key, SortOrder sortOrder, List<PPArchivedIssue> archivedIssues) {
            List<IssueModel> issues = builder.map(key, sortOrder, archivedIssues);
            // A refresh merges into the stored list, and appendIssues then receives the whole
            // merged list, not only the new entries.
            mergeIssues(issues);
            appendIssues();
        }

        @Override
        public void onLoading() {
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public void onLoadFailed() {
            IssueListPresenter.this.onLoadFailed();
        }

        @Override
        public void onError(ErrorBundle error) {
            if (view != null) {
                view.showError(error.getMessage());
            }
        }
    };

    public IssueListPresenter() {
        DependencyInjector.inject(this);
        // Created after inject so the receiver gets the injected configuration and billing
        // service; later changes to those fields do not reach it.
        purchaseReceiver = new PurchaseReceiver(this, configuration, billingService);
    }

    /** The Factory's form: the dependencies given instead of injected. */
    IssueListPresenter(IssuesUseCase useCase, IssueMapper builder, IssueNavigator navigator,
                       RalsaviaConfiguration configuration, BillingServiceProvider billingService,
                       ApiService api, ThreadExecutor executor) {
        this.useCase = useCase;
        this.builder = builder;
        this.navigator = navigator;
        this.configuration = configuration;
        this.billingService = billingService;
        this.api = api;
        this.executor = executor;
        purchaseReceiver = new PurchaseReceiver(this, configuration, billingService);
    }

    @Override
    public void start(Context context) {
        // setup actions
        useCase.setCallback(loadCallback);
        // The callback is set first so the results of this load reach loadCallback.
        useCase.load();
    }

    @Override
    public void release() {

    }

    public void attachView(IssueListView view, IssueSelection selection) {
        this.view = view;
        this.issueSelection = selection;

        // register for purchases
        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        // Registration uses the view's context; stop unregisters the same receiver.
        broadcastManager.registerReceiver(purchaseReceiver, new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));

        // Reapplies the current selection, which also forwards it to the navigator; selection must
        // not be null.
        selectIssue(selection.getSelectedIssue().getValue());
    }

    public void loadIssue(String issueKey) {
        this.issueKey = issueKey;

        // view must be attached before this call.
        view.showRefreshing();
        resetAndFetch();
    }

    public void cancelFetch() {
        useCase.cancel();
    }

    private void resetAndFetch() {
        // Unlike refreshIssues, a new key resets the use case before fetching.
        useCase.reset();
        fetchIssues();
    }

    public void refreshIssues() {
        fetchIssues();
    }

    private void fetchIssues() {
        if (issueKey != null) {
            useCase.fetch(issueKey, loadCallback);
        }
    }

    private void setIssues(List<IssueModel> issues) {
        this.issues = issues;
    }

    private void mergeIssues(List<IssueModel> newIssues) {
        // preserve current sort using linked hash map
        Map<String, IssueModel> mapping = new LinkedHashMap<>();
        // Relies on issues from an earlier onLoaded; a refresh before any full load has no list to
        // merge into.
        for (IssueModel issue : issues) {
            if (issue != null) {
                mapping.put(issue.getMd5() + issue.getKeyAsset(), issue); // use md5 + key to track duplicated entries
            }
        }

        // merge
        for (IssueModel newIssue : newIssues) {
            // Example: stored [A, B] and new [B2, C], where B2 has B's md5 and key asset, give [A,
            // B2, C], since replacing a key in a LinkedHashMap keeps its position and new keys go
            // last.
            mapping.put(newIssue.getMd5() + newIssue.getKeyAsset(), newIssue); // replace same md5 + key items with the new ones
        }

        // store merged list, keeping order
        setIssues(new ArrayList<>(mapping.values()));
    }

    private void showIssues() {
        if (issues == null || view == null) return;

        // The view is told the list was shown only after a full load, not after appendIssues.
        view.showIssues(issues);
        view.onIssuesShown();
    }

    private void appendIssues() {
        if (issues == null || view == null) return;

        view.appendIssues(issues);
    }

    private void onLoadFailed() {
        // refresh the API cache
        executor.execute(() -> refreshCache());

        // show error
        if (view != null) {
            // Shown right after the cache refresh is handed to the executor, without waiting for
            // it.
            view.showLoadError();
        }
    }

    /**
     * Do a refresh of the API layer cache, used in case of archive/issue cache fetch error.
     */
    private void refreshCache() {
        api.refreshCache();
    }

    @Override
    public void selectIssue(IssueModel issue) {
        // Each action below stores the issue in the shared selection, then forwards to the
        // navigator; either step is skipped when its target is null.
        if (issueSelection != null) {
            issueSelection.setSelectedIssue(issue);
        }

        if (navigator != null) {
            navigator.selectIssue(issue);
        }
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        if (issueSelection != null) {
            issueSelection.setSelectedIssue(issue);
        }

        if (navigator != null) {
            navigator.openIssue(activity, issue);
        }
    }

    @Override
    public void downloadIssue(FragmentActivity activity, IssueModel issue) {
        if (issueSelection != null) {
            issueSelection.setSelectedIssue(issue);
        }

        if (navigator != null) {
            navigator.downloadIssue(activity, issue);
        }
    }

    @Override
    public void buyIssue(FragmentActivity activity, IssueModel issue) {
        // Here the selection changes only when a navigator is also present, so the stored issue
        // and the purchase request change together.
        if (issueSelection != null && navigator != null) {
            issueSelection.setSelectedIssue(issue);
            navigator.buyIssue(activity, issue);
        }
    }

    @Override
    public void openIssuePage(FragmentActivity activity, IssueModel issue, int pageNumber) {

        if (issueSelection != null) {
            issueSelection.setSelectedIssue(issue);
        }

        if (navigator != null) {
            navigator.openIssuePage(activity, issue, pageNumber);
        }
    }

    @Override
    public void removeIssue(FragmentActivity activity, IssueModel issue) {
        // Removal forwards to the navigator but leaves the selection unchanged.
        if (navigator != null) {
            navigator.removeIssue(activity, issue);
        }
    }

    /**
     * Get current selected issue.
     *
     * @return IssueModel selected issue
     */
    public IssueModel getSelectedIssue() {
        // issueSelection is set by attachView, so this must not be called before it.
        return issueSelection.getSelectedIssue().getValue();
    }

    /**
     * Return the selected issue if it matches given keyAsset and md5.
     *
     * @param keyAsset String keyAsset
     * @param md5      String md5
     * @return IssueModel selected issue, or null
     */
    @Override
    public IssueModel findIssue(String keyAsset, String md5) {
        IssueModel selectedIssue = issueSelection.getSelectedIssue().getValue();
        // Only the selected issue is checked, not the loaded list; null means none is selected or
        // it does not match.
        if (selectedIssue == null || !selectedIssue.matches(keyAsset, md5)) {
            return null;
        }

        return selectedIssue;
    }

    @Override
    public void stop() {
        // remove activity/fragment references
        if (broadcastManager != null) {
            // Unregistered while the manager reference still exists, before both are cleared.
            broadcastManager.unregisterReceiver(purchaseReceiver);
            broadcastManager = null;
        }

        // release broadcast receiver reference
        purchaseReceiver = null;

        // release
        view = null;
        // With the use case and callback cleared, start, loadIssue, refreshIssues and cancelFetch
        // cannot run again on this instance.
        useCase = null;
        loadCallback = null;
    }
}
