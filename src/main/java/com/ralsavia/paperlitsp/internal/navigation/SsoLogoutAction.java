/*
 * Builds a confirmation dialog from four string resources (header, warning, confirm label, go-back
 * label). When the dialog's call-to-action runs, a new AccountActionsPresenter logs out, receiving
 * the dialog itself. The dialog is shown through the activity's support fragment manager under a
 * fixed tag.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.AccountActionsPresenter;
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

import kotlin.Unit;

/** Logs the user out once confirmed, as the account menu's logout does. */
public class SsoLogoutAction extends DeepLinkAction {

    public SsoLogoutAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        PPDialog dialog = new DialogManager().createDialog(activity.getString(R.string.sp_logout_warning_header),
                activity.getString(R.string.sp_logout_warning), activity.getString(R.string.sp_logout),
                activity.getString(R.string.sp_go_back_to_app));
        AccountActionsPresenter presenter = new AccountActionsPresenter();
        dialog.setCtaAction(() -> {
            presenter.logout(dialog);
            // The lambda fills a Kotlin function type that returns Unit, so it has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "PPRoundedDialog.Fragment");
    }
}
