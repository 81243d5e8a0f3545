package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/** A screen that lists issues, as IssueListPresenter drives it. */
public interface IssueListView {

    Context getContext();

    void showLoading();

    void showRefreshing();

    /**
     * Shows these issues as the list; appendIssues instead receives the whole list with the new
     * issues already merged in.
     */
    void showIssues(List<IssueModel> issues);

    void onIssuesShown();

    /** The whole list after more issues were merged in. */
    void appendIssues(List<IssueModel> issues);

    void showLoadError();

    void showError(String message);
}
