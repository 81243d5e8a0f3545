package com.ralsavia.paperlitsp.presentation.view.results;

import com.ralsavia.paperlitsp.model.SearchIssueModel;

import java.util.List;

/** Holds a search's results and their total until the search view shows them. */
public interface ResultsView {

    /** The number of results held. */
    int getCount();

    /**
     * Replaces the results held.
     */
    void setResults(List<SearchIssueModel> results);

    /**
     * The total may be more than the results held.
     */
    void setTotal(int total);
}
