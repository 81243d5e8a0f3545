/*
 * Collects the email and password, packs them into a JSONObject, and passes it to
 * SsoLoginPresenter.login under the method "email". It also serves as the presenter's LoginView
 * for progress, messages and close. The presenter holds this view only between onCreateView and
 * onDestroyView. close asks the parent SSOFragment to pick its child again.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/** The login screen: the publisher account's email and password, sent by SsoLoginPresenter. */
public class SSOLoginFragment extends SSOBaseFragment implements LoginView {

    private EditText username;
    private EditText password;
    private TextView message;
    private View progress;

    /**
     * The presenters are handed over through setDependencies rather than arguments. onCreateView
     * needs resultHandler, because it calls setView on it.
     */
    public static SSOLoginFragment newInstance(AccountCheckPresenter session, SsoLoginPresenter resultHandler) {
        SSOLoginFragment fragment = new SSOLoginFragment();
        fragment.setDependencies(session, resultHandler);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sso_login, container, false);
        username = view.findViewById(R.id.login_username);
        password = view.findViewById(R.id.login_password);
        message = view.findViewById(R.id.login_message);
        progress = view.findViewById(R.id.login_progress);
        // Each tap sends the current field contents; there is no check for empty fields here.
        view.findViewById(R.id.login_submit).setOnClickListener(v -> login());
        // Paired with setView(null) in onDestroyView, so presenter callbacks never touch the
        // widgets of a destroyed view.
        resultHandler.setView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        resultHandler.setView(null);
        super.onDestroyView();
    }

    private void login() {
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("username", username.getText().toString().trim());
            credentials.put("password", password.getText().toString());
        } catch (JSONException e) {
            // put with a non-null key and a String value does not throw, so a JSONException here
            // is rethrown unchecked rather than handled.
            throw new IllegalStateException(e);
        }
        resultHandler.login("email", credentials);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String text) {
        message.setText(text);
        // null hides the line, while an empty string still leaves it visible but blank.
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void close() {
        // If the login succeeded, the parent's tag changes and this fragment is replaced.
        // Otherwise showFragment finds the same tag and keeps it. Without an SSOFragment parent,
        // nothing happens.
        Fragment parent = getParentFragment();
        if (parent instanceof SSOFragment) {
            ((SSOFragment) parent).showFragment();
        }
    }
}
