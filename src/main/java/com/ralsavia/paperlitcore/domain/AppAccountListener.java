package com.ralsavia.paperlitcore.domain;

/** Hears AccountCheckPresenter: the login state flipped, or the account check ended. */
public interface AppAccountListener {

    /**
     * Called when the login state flips between signed in and signed out.
     */
    void onAccountUpdated();

    void onAccountListChanged();
}
