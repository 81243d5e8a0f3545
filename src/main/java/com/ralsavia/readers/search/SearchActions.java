package com.ralsavia.readers.search;

/** What the reader's search screen asks of the app: a search in the issue, answered to the screen. */
public interface SearchActions {

    /**
     * Answers go to the attached fragment, so attach one before searching.
     */
    void attachFragment(SearchFragment fragment);

    void search(int issueDbId, String query);
}
