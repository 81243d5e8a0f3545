/*
 * Base class for the newsstand's tab pages. Each page gets its title through the arguments built
 * by arguments(title). The host hands every page the same SelectionPresenter and the currently
 * selected issue. Subclasses must set arguments and supply an id, and they may react to being
 * selected or deselected through the empty hooks.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.reader.model.IssueModel;

/** A page of the newsstand's tabs: its title (argument "title") and id, and the shared selection. */
public abstract class PageFragment extends Fragment {

    /**
     * Set by the host through setSelectionPresenter; subclasses read it during view creation, so
     * it must be set before then.
     */
    protected SelectionPresenter selectionPresenter;
    protected IssueModel selectedIssue;

    static Bundle arguments(String title) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        return arguments;
    }

    public void setSelectionPresenter(SelectionPresenter selectionPresenter) {
        this.selectionPresenter = selectionPresenter;
    }

    public void setSelectedIssue(IssueModel issue) {
        selectedIssue = issue;
    }

    /**
     * Reads the "title" stored by arguments(String), so a page made without those arguments has no
     * title.
     */
    public CharSequence getTitle() {
        return getArguments().getString("title");
    }

    /** Distinct per page: it tags the page's fragment. */
    public abstract long getPageId();

    public String getPageTag(VisibilityPolicy policy, int displayMode) {
        // For example, a PublicationFragment in display mode 2 gets the tag
        // "PublicationFragment.2".
        return getClass().getSimpleName() + "." + displayMode;
    }

    /**
     * Empty hooks that subclasses can override to react when their page gains or loses focus.
     */
    public void onPageSelected() {
    }

    public void onPageDeselected() {
    }
}
