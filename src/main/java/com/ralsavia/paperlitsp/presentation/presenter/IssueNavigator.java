package com.ralsavia.paperlitsp.presentation.presenter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.util.log.Logger;

/**
 * Takes an issue action to its screen: an issue the user neither owns nor has downloaded goes to
 * the paywall; a downloaded one opens from the device.
 */
public class IssueNavigator {

    private final DigiContentNavigator navigator;

    public IssueNavigator(DigiContentNavigator navigator) {
        this.navigator = navigator;
    }

    public void selectIssue(IssueModel issue) {
        // Selecting only logs; it opens nothing. A null issue is logged as null.
        Logger.debug("IssueNavigator.selectIssue() " + (issue == null ? null : issue.getIssueId()));
    }

    public void openIssue(FragmentActivity activity, IssueModel issue) {
        // An owned issue opens even if not downloaded. The reader fetches it.
        if (isReadable(issue)) {
            navigator.openIssue(activity, issue);
        } else {
            navigator.buyIssue(activity, issue);
        }
    }

    public void openIssuePage(FragmentActivity activity, IssueModel issue, int pageNumber) {
        // An unreadable issue goes to the paywall instead of to the page.
        if (isReadable(issue)) {
            navigator.openIssuePage(activity, issue, pageNumber);
        } else {
            navigator.buyIssue(activity, issue);
        }
    }

    /** A downloaded issue opens; an owned one downloads; any other goes to the paywall. */
    public void downloadIssue(FragmentActivity activity, IssueModel issue) {
        // The checks run in order: downloaded, then purchased, then paywall. A downloaded issue
        // opens even if it shows as not purchased.
        if (issue.isDownloaded()) {
            navigator.openIssue(activity, issue);
        } else if (issue.isPurchased()) {
            navigator.downloadIssue(activity, issue);
        } else {
            navigator.buyIssue(activity, issue);
        }
    }

    public void buyIssue(FragmentActivity activity, IssueModel issue) {
        navigator.buyIssue(activity, issue);
    }

    /** Only a downloaded issue can be removed. */
    public void removeIssue(FragmentActivity activity, IssueModel issue) {
        // Removing an issue not on the device does nothing.
        if (issue.isDownloaded()) {
            navigator.removeIssue(activity, issue);
        }
    }

    private static boolean isReadable(IssueModel issue) {
        // Either condition makes the issue readable. The paywall is only for issues with neither.
        return issue.isDownloaded() || issue.isPurchased();
    }
}
