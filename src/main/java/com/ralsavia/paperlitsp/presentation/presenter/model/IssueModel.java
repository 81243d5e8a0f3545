package com.ralsavia.paperlitsp.presentation.presenter.model;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;

/**
 * What a search runs over: the list whose items it searches within (their ids), the categories
 * to pick from (none: the list's picker) and the publication picked first.
 */
public class IssueModel {

    /**
     * These are held as given. Null values are not checked here.
     */
    private final IssueList issueList;
    private final PublicationCategoryList categoryList;
    private final Publication publication;

    public IssueModel(IssueList issueList, PublicationCategoryList categoryList, Publication publication) {
        this.issueList = issueList;
        this.categoryList = categoryList;
        this.publication = publication;
    }

    public IssueList getIssueList() {
        return issueList;
    }

    public PublicationCategoryList getCategoryList() {
        return categoryList;
    }

    public Publication getPublication() {
        return publication;
    }
}
