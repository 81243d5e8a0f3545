package com.ralsavia.paperlitsp.presentation.view.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralsavia.reader.model.IssueModel;

/** The issue selected in the newsstand, observed by its pages. Set on the main thread. */
public class IssueSelection {

    /**
     * Kept mutable here; observers only get the read-only LiveData.
     */
    private final MutableLiveData<IssueModel> selectedIssue = new MutableLiveData<>();

    public LiveData<IssueModel> getSelectedIssue() {
        return selectedIssue;
    }

    /**
     * LiveData.setValue throws off the main thread, and each observer then gets this latest issue.
     */
    public void setSelectedIssue(IssueModel issue) {
        selectedIssue.setValue(issue);
    }
}
