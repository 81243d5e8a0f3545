package com.ralsavia.reader.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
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

    /** The issues the user owns or has downloaded. */
    public void openMyIssues(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, new MyIssuesFragment())
                .commit();
    }

    public void openIssue(FragmentActivity activity, IssueModel issue) {
        Logger.debug("DigiContentNavigator.openIssue() " + issue.getIssueId());
    }
}
