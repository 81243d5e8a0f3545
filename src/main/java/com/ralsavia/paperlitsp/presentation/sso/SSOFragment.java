/*
 * Shows one child screen in R.id.sso_container, chosen by SSOFragmentFactory from the
 * AccountCheckPresenter session, and picks it again each time the session reports an account
 * change. onCreate injects the fields and registers this fragment with the session. onViewCreated
 * shows the first child, and onDestroy stops the session. shownTag keeps repeated account events
 * from replacing a child with one of the same tag.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.domain.AppAccountListener;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;

/**
 * The SSO screen: holds the profile or the login (SSOFragmentFactory picks by the login state)
 * and swaps them when that state changes.
 */
public class SSOFragment extends Fragment implements AppAccountListener {

    /**
     * Package-private and never assigned in this class: onCreate reads session right after
     * DependencyInjector.inject(this), so that call must fill session and resultHandler.
     */
    VisibilityPolicy visibilityPolicy;
    AccountCheckPresenter session;
    SsoLoginPresenter resultHandler;
    RalsaviaAnalytics analytics;

    /** The tag of the screen shown (its transaction may still be pending). */
    private String shownTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: session is used on the next line.
        DependencyInjector.inject(this);
        session.setFragment(this);
        // From here on, onAccountUpdated and onAccountListChanged both lead to showFragment.
        session.attachListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sso, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first child is placed only here, because showFragment does nothing until getView()
        // is non-null.
        showFragment();
    }

    @Override
    public void onDestroy() {
        session.stop();
        super.onDestroy();
    }

    /** Shows the screen of the login state, unless it is shown already. */
    public void showFragment() {
        // Account events can arrive before the view exists or after the fragment is detached;
        // showFragment ignores them then, and onViewCreated picks the screen later.
        if (!isAdded() || getView() == null) {
            return;
        }
        String tag = SSOFragmentFactory.getFragmentTag(session);
        // shownTag changes as soon as the commit is queued, before it runs. If the tag is still
        // the login one after an event, nothing is replaced. If it changed to the profile tag, the
        // login child is swapped out.
        if (!tag.equals(shownTag)) {
            shownTag = tag;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sso_container, SSOFragmentFactory.createFragment(session, resultHandler), tag)
                    .commit();
        }
    }

    @Override
    public void onAccountUpdated() {
        showFragment();
    }

    @Override
    public void onAccountListChanged() {
        showFragment();
    }
}
