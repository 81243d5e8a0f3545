package com.ralsavia.reader.navigation;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.readers.ReaderActivity;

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

    /** Opens the issue in the reader at its first page. */
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        openIssuePage(activity, issue, 1);
    }

    /** Opens the issue in the reader at the page (1-based). */
    public void openIssuePage(FragmentActivity activity, IssueModel issue, int pageNumber) {
        activity.startActivity(new Intent(activity, ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_ISSUE, issue.getIssue().toString())
                .putExtra(ReaderActivity.EXTRA_PAGE, pageNumber));
    }
}
