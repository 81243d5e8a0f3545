/*
 * Base for the SSO screens: on attach it takes the host activity as a ResultForwarder, and once
 * the activity is created it registers to receive forwarded activity results and calls
 * loadContent. On destroy it unregisters. Subclasses get session and resultHandler through
 * setDependencies, which must run before any result arrives, since handleActivityResult passes
 * each one straight to resultHandler.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ResultForwarder;

public abstract class SSOBaseFragment extends Fragment implements ActivityResultListener {

    private ResultForwarder resultForwarder;
    protected AccountCheckPresenter session;
    protected SsoLoginPresenter resultHandler;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that is not a ResultForwarder fails here, at attach time, rather than later
            // when results are forwarded.
            resultForwarder = (ResultForwarder) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resultForwarder.register(this);
        // Runs after onCreateView, so subclasses may use their bound views here; the base version
        // does nothing.
        loadContent();
    }

    @Override
    public void onDestroy() {
        // The field is null when onAttach never ran, and it is cleared afterward, so a repeated
        // destroy skips the unregister.
        if (resultForwarder != null) {
            resultForwarder.unregister(this);
        }
        resultForwarder = null;

        super.onDestroy();
    }

    protected void setDependencies(AccountCheckPresenter session, SsoLoginPresenter resultHandler) {
        this.session = session;
        this.resultHandler = resultHandler;
    }

    // Application context of the hosting activity, or null when not attached
    @Override
    public Context getContext() {
        FragmentActivity activity = getActivity();
        return (activity == null ? null : activity.getApplicationContext());
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    protected void loadContent() {
    }
}
