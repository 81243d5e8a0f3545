/*
 * Static setters, one for each collaborator field of AccountActionsPresenter, that assign the
 * given value to the matching public field. None of them checks for null or for an existing value,
 * so a later call overwrites an earlier one.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.data.DataManager;
import com.ralsavia.paperlitsp.interactors.ListSubscriptionsUseCaseContract;
import com.ralsavia.paperlitsp.interactors.DeleteAccountUseCase;
import com.ralsavia.paperlitsp.interactors.LogoutUseCase;

public final class AccountActionsPresenterInjector {
    /**
     * The context stored here is the one AccountActionsPresenter passes to getString for every
     * result message it shows.
     */
    public static void setApplicationContext(AccountActionsPresenter instance, Context applicationContext) {
        instance.applicationContext = applicationContext;
    }

    public static void setAccountUseCase(AccountActionsPresenter instance, ListSubscriptionsUseCaseContract accountUseCase) {
        instance.accountUseCase = accountUseCase;
    }

    public static void setBillingService(AccountActionsPresenter instance, BillingServiceProvider billingService) {
        instance.billingService = billingService;
    }

    public static void setDataManager(AccountActionsPresenter instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }

    public static void setConfiguration(AccountActionsPresenter instance, RalsaviaConfiguration configuration) {
        instance.configuration = configuration;
    }

    /**
     * This single instance serves both the plain logout and the logout step that follows a
     * successful account deletion.
     */
    public static void setLogoutUseCase(AccountActionsPresenter instance, LogoutUseCase logoutUseCase) {
        instance.logoutUseCase = logoutUseCase;
    }

    /**
     * Deletion is carried out through a DeleteAccountUseCase instance, so callers wire the deletion
     * service here, not a second logout.
     */
    public static void setDeleteAccountUseCase(AccountActionsPresenter instance, DeleteAccountUseCase deleteAccountUseCase) {
        instance.deleteAccountUseCase = deleteAccountUseCase;
    }
}
