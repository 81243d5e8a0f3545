/*
 * The sign-in screen as ApplicationSelectPresenter drives it: loading, query text, empty,
 * no-result and error states, and a search result that is either shown or updated.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.view.View;

import com.ralsavia.paperlitcore.domain.SignInResult;

/** The sign-in screen where the publisher's app is chosen. */
public interface SignInView {
    void showLoading();

    void hideLoading();

    void setQuery(String query);

    Context getContext();

    View getView();

    void showEmptyState();

    void showNoResults();

    void showResult(SignInResult result);

    void updateResult(SignInResult result);

    void clearResults();

    void showError(String message);
}
