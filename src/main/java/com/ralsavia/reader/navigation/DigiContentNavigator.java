package com.ralsavia.reader.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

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
        show(activity, NewstandTabbedContainerFragment.newInstance(VisibilityPolicy.MODE_NEWSSTAND, null));
    }

    /** The newsstand of the given publications. */
    public void openPublicationList(Activity activity, ArrayList<String> publicationIds) {
        show(activity, NewstandTabbedContainerFragment.newInstance(VisibilityPolicy.MODE_PUBLICATIONS, publicationIds));
    }

    public void openArchive(Activity activity, String publicationId) {
        Logger.debug("DigiContentNavigator.openArchive() " + publicationId);
    }

    public void openBookmarks(Activity activity, String publicationId) {
        Logger.debug("DigiContentNavigator.openBookmarks() " + publicationId);
    }

    /** The SSO screen: the profile when logged in, else the login. */
    public void openProfile() {
        Logger.debug("DigiContentNavigator.openProfile()");
        openSso();
    }

    public void openLogin() {
        Logger.debug("DigiContentNavigator.openLogin()");
        openSso();
    }

    private void openSso() {
        ((FragmentActivity) ContentLauncher.getCurrentActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, new SSOFragment())
                .commit();
    }

    public void openAccountMenu(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, MenuAccountFragment.Factory.newInstance())
                .commit();
    }

    private static void show(Activity activity, Fragment screen) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, screen)
                .commit();
    }

    public void buyIssue(FragmentActivity activity, IssueModel issue) {
        Logger.debug("DigiContentNavigator.buyIssue() " + issue.getIssueId());
    }

    public void openIssue(FragmentActivity activity, IssueModel issue) {
        Logger.debug("DigiContentNavigator.openIssue() " + issue.getIssueId());
    }

    public void openIssuePage(FragmentActivity activity, IssueModel issue, int pageNumber) {
        Logger.debug("DigiContentNavigator.openIssuePage() " + issue.getIssueId() + " " + pageNumber);
    }

    public void downloadIssue(FragmentActivity activity, IssueModel issue) {
        Logger.debug("DigiContentNavigator.downloadIssue() " + issue.getIssueId());
    }

    public void removeIssue(FragmentActivity activity, IssueModel issue) {
        Logger.debug("DigiContentNavigator.removeIssue() " + issue.getIssueId());
    }

    /** Opens the support address or page that the settings give ("support": {"url"}). */
    public void openContactUs(Activity activity) {
        String url = DependencyInjector.getConfiguration().getSupportUrl();
        Logger.debug("DigiContentNavigator.openContactUs() " + url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.warning("No app opens " + url);
        }
    }
}
