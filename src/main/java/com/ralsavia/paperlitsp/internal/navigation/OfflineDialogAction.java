package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager;

/** Tells the user that the app is offline and shows the content saved last time. */
public class OfflineDialogAction extends DeepLinkAction {

    public OfflineDialogAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        // The only button is "OK", with no action, and the dialog is added under the tag
        // "PPDialog".
        new DialogManager().createDialog(activity.getString(R.string.offline_title),
                activity.getString(R.string.sp_offline_mesage), "OK", null)
                .show(activity.getSupportFragmentManager(), "PPDialog");
    }
}
