package com.ralsavia.paperlitsp.presentation.presenter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

/** What a list of issues offers for an issue. */
public interface IssueActions extends Presenter {

    /**
     * Each action receives the activity so it can start its screen.
     */
    void onIssueClick(FragmentActivity activity, IssueModel issue);

    void onIssueDismissed(FragmentActivity activity, IssueModel issue);

    void selectIssue(IssueModel issue);

    void openIssue(FragmentActivity activity, IssueModel issue);

    void downloadIssue(FragmentActivity activity, IssueModel issue);

    void buyIssue(FragmentActivity activity, IssueModel issue);

    void removeIssue(FragmentActivity activity, IssueModel issue);

    /**
     * The page number is forwarded untouched to the reader.
     */
    void openIssuePage(FragmentActivity activity, IssueModel issue, int pageNumber);

    /** The selected issue when it has the key and md5, else null. */
    IssueModel findIssue(String keyAsset, String md5);
}
