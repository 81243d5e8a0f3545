/*
 * Holds the newsstand's shared state: one IssueSelection kept for the presenter's life, the
 * current publications and the selected publication id. A single optional listener is told of each
 * selection.
 */
package com.ralsavia.paperlitsp.presentation.presenter.selection;

import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.view.model.IssueSelection;

/**
 * What the newsstand's pages share: the publications, the chosen publication and the selected
 * issue.
 */
public class SelectionPresenter {

    public interface PublicationListener {
        void onPublicationSelected(String publicationId);
    }

    private final IssueSelection issueSelection = new IssueSelection();
    /**
     * Starts empty rather than null so readers can iterate before any list is set. setPublications
     * swaps the reference, so the caller's own list becomes the shared one.
     */
    private PublicationList publications = new PublicationList();
    private String selectedPublication;
    private PublicationListener listener;

    public IssueSelection getIssueSelection() {
        return issueSelection;
    }

    public PublicationList getPublications() {
        return publications;
    }

    public void setPublications(PublicationList publications) {
        this.publications = publications;
    }

    public String getSelectedPublication() {
        return selectedPublication;
    }

    public void setPublicationListener(PublicationListener listener) {
        this.listener = listener;
    }

    public void selectPublication(String publicationId) {
        // The id is stored before the listener is notified, so a listener that calls
        // getSelectedPublication already sees it. Selecting the same id again still notifies.
        selectedPublication = publicationId;
        if (listener != null) {
            listener.onPublicationSelected(publicationId);
        }
    }
}
