/*
 * Picks the SSO screen for the session's login state, the profile screen when logged in and the
 * login screen otherwise, with a matching tag for the fragment manager.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;

public class SSOFragmentFactory {

    public static SSOBaseFragment createFragment(AccountCheckPresenter session, SsoLoginPresenter resultHandler) {

        return session.isLoggedIn() ?
                SSOProfileFragment.newInstance(session, resultHandler) :
                SSOLoginFragment.newInstance(session, resultHandler);
    }

    public static String getFragmentTag(AccountCheckPresenter session) {
        // Reads isLoggedIn again on its own, so the tag matches the fragment only if the state is
        // unchanged between the two calls.
        return session.isLoggedIn() ? "ssoFragment.SSOProfileFragment" : "ssoFragment.SSOLoginFragment";
    }

}
