package com.ralsavia.paperlitsp.presentation.view;

/** A login screen, driven by SsoLoginPresenter. */
public interface LoginView {

    /**
     * Shown while the login runs; hideProgress takes it away again.
     */
    void showProgress();

    void hideProgress();

    /** Shows the text; null clears it. */
    void showMessage(String message);

    /** The login ended: leaves the screen for the one of the login state. */
    void close();
}
