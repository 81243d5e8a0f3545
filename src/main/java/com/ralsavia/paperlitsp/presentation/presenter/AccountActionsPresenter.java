/*
 * Runs account actions for a dialog view. Logout runs the logout use case and shows a localized
 * success or error message. Account deletion runs the delete use case and, only after it succeeds,
 * runs a logout before reporting. The use cases and the context are public fields that are set
 * during construction, and every one of them must be set before logout or deleteAccount is called.
 * Messages are resolved from string resources through the application context.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.DataManager;
import com.ralsavia.paperlitsp.interactors.ListSubscriptionsUseCaseContract;
import com.ralsavia.paperlitsp.interactors.DeleteAccountUseCase;
import com.ralsavia.paperlitsp.interactors.LogoutUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

public final class AccountActionsPresenter {

    public Context applicationContext;

    public LogoutUseCase logoutUseCase;

    public ListSubscriptionsUseCaseContract accountUseCase;

    public BillingServiceProvider billingService;

    public DataManager dataManager;

    public RalsaviaConfiguration configuration;

    public DeleteAccountUseCase deleteAccountUseCase;

    /**
     * Hands this presenter to DependencyInjector.inject before any other method can run, so the
     * public fields are filled before use.
     */
    public AccountActionsPresenter() {
        DependencyInjector.inject(this);
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final LogoutUseCase getLogoutUseCase() {
        return logoutUseCase;
    }

    /**
     * A null view is allowed here: the use case still runs, and the outcome is simply not shown.
     */
    public final void logout(PPDialog view) {
        logoutUseCase.logout(new LogoutUseCase.LogoutCallback() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    String success = getApplicationContext().getString(R.string.sp_logout_result_success);
                    view.showDialog(success);
                }
            }

            @Override
            public void onError(ErrorBundle errorBundle) {
                if (view != null) {
                    String error = getApplicationContext().getString(R.string.sp_logout_result_error);
                    view.showDialog(error);
                }
            }
        });
    }

    /**
     * Outcomes: if deletion fails, the delete error text is shown. If deletion succeeds but logout
     * fails, the logout error text is shown. If both succeed, the delete success text is shown.
     * The view is used without a null check here, so callers must pass a non-null dialog.
     */
    public final void deleteAccount(final PPDialog view) {
        deleteAccountUseCase.deleteAccount(new DeleteAccountUseCase.DeleteAccountCallback() {
            @Override
            public void onSuccess() {
                // the account is gone, so the local session is closed as well
                getLogoutUseCase().logout(new LogoutUseCase.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        String success = getApplicationContext().getString(R.string.sp_delete_account_result_success);
                        view.showDialog(success);
                    }

                    @Override
                    public void onError(ErrorBundle errorBundle) {
                        // Reuses the logout error string, so the user sees a logout failure even
                        // though the account deletion itself succeeded.
                        String error = getApplicationContext().getString(R.string.sp_logout_result_error);
                        view.showDialog(error);
                    }
                });
            }

            @Override
            public void onError(ErrorBundle errorBundle) {
                String error = getApplicationContext().getString(R.string.sp_delete_account_result_error);
                view.showDialog(error);
            }
        });
    }
}
