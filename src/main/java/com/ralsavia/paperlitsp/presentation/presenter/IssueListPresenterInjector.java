/*
 * Static setters that write each IssueListPresenter dependency into its package-private field, one
 * overload per dependency type, chosen by the argument's compile-time type. Setting configuration
 * or billingService after the constructor has run does not change the PurchaseReceiver, which was
 * built with the earlier values.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

public final class IssueListPresenterInjector {

    /**
     * Sets the mapper the load callback uses to turn archived issues into IssueModel lists.
     */
    public static void injectDependency(IssueListPresenter target, IssueMapper issueMapper) {
        target.builder = issueMapper;
    }

    public static void injectDependency(IssueListPresenter target, IssueNavigator issueNavigator) {
        target.navigator = issueNavigator;
    }

    public static void injectDependency(IssueListPresenter target, IssuesUseCase useCase) {
        target.useCase = useCase;
    }

    public static void injectDependency(IssueListPresenter target, BillingServiceProvider billingService) {
        target.billingService = billingService;
    }

    public static void injectDependency(IssueListPresenter target, RalsaviaConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void injectDependency(IssueListPresenter target, ApiService apiService) {
        target.api = apiService;
    }

    public static void injectDependency(IssueListPresenter target, ThreadExecutor taskExecutor) {
        target.executor = taskExecutor;
    }
}
