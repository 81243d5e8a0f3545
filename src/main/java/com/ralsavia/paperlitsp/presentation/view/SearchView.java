package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;

/** The search screen as IssueSearchPresenter drives it: the query, the pickers and the states. */
public interface SearchView {

    /**
     * The text of the search field that the presenter searches for.
     */
    String getQuery();

    Context getContext();

    void clearResults();

    void showLoading();

    void hideLoading();

    /** Shows the results and the total that the results view holds. */
    void updateResults();

    void showError(String message);

    /** The category to check once the categories are shown (0: no category). */
    void setCategoryIndex(int index);

    /**
     * Checks the category that setCategoryIndex set before.
     */
    void showCategories(PublicationCategoryList categories);

    void showCategoryPicker();

    /** Shows or hides the pickers. */
    void setVisibility(int visibility);

    /**
     * The issues that showIssuePicker then offers, for this publication.
     */
    void showIssues(IssueList issues, Publication publication);

    void selectIssue(int index);

    void showIssuePicker();
}
