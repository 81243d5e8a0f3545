package com.ralsavia.paperlitsp.presentation.view.fragment.home;

/** What a page of the home shows: the newsstand, or a header channel's home feed. */
public enum PageType {
    /**
     * Each value picks what one page of the home shows; nothing else is stored per page.
     */
    NEWSSTAND,
    HOME_FEED
}
