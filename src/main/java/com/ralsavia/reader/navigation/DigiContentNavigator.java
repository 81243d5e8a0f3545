package com.ralsavia.reader.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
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
}
