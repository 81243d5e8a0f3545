package com.ralsavia.reader.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

/**
 * The app's one navigator: each open method shows its screen in the home activity's container, or
 * starts the screen it names. A screen that is not part of the app yet is only logged.
 */
public class DigiContentNavigator {

    public void openHome(Activity activity) {
        Logger.debug("DigiContentNavigator.openHome()");
    }

    public void openMagazine(Activity activity) {
        Logger.debug("DigiContentNavigator.openMagazine()");
    }

    public void openNewsstand(Activity activity) {
        Logger.debug("DigiContentNavigator.openNewsstand()");
    }

    public void openArchive(Activity activity, String publicationId) {
        Logger.debug("DigiContentNavigator.openArchive() " + publicationId);
    }

    public void openBookmarks(Activity activity, String publicationId) {
        Logger.debug("DigiContentNavigator.openBookmarks() " + publicationId);
    }

    public void openProfile() {
        Logger.debug("DigiContentNavigator.openProfile()");
    }

    public void openLogin() {
        Logger.debug("DigiContentNavigator.openLogin()");
    }

    public void openAccountMenu(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, MenuAccountFragment.Factory.newInstance())
                .commit();
    }

    /** The paywall for the issue: buy it, or a bundle that holds it, subscribe, or log in. */
    public void buyIssue(FragmentActivity activity, IssueModel issue) {
        PaywallModel model = new PaywallModel(issue.getProductId(), issue.getIssueName(),
                issue.getPublicationId(), Integer.parseInt(issue.getIssueId()));
        PaywallDialogFragment.newInstance(model, 0)
                .show(activity.getSupportFragmentManager(), "PaywallDialogFragment");
    }

    /** The login of the account that gives access to the content. */
    public void navigateToDigi(Activity activity) {
        openLogin();
    }
}
