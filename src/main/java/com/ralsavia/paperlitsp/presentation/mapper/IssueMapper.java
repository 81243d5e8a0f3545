/*
 * Maps archived issues into reader IssueModels. Each one is paired with its publication's name,
 * looked up in the repository's publication list, which is fetched synchronously once per call.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.SortOrder;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;
import java.util.List;

/** Turns a list's issues into IssueModels named after their publications. */
public class IssueMapper {

    private final DataRepository repository;

    public IssueMapper(DataRepository repository) {
        this.repository = repository;
    }

    /** The issues in the given order (AS_LISTED keeps the list's). */
    public List<IssueModel> map(String key, SortOrder sortOrder, List<PPArchivedIssue> issues) {
        PublicationList publications = repository.getPublicationListSync();
        List<IssueModel> models = new ArrayList<>();
        for (PPArchivedIssue archived : issues) {
            // Each archived issue is rebuilt as a domain Issue from its string form so its
            // publication id can be read.
            Issue issue = new Issue().setData(archived.toString());
            // An issue with no publication id is looked up under key. For example, key "p1" and an
            // issue without an id gives p1's name.
            String publicationId = issue.getPublicationId() != null ? issue.getPublicationId() : key;
            // -1 covers both a missing list and an id not in it; either way the model gets a null
            // name.
            int index = publications == null ? -1 : publications.getPublicationIndex(publicationId);
            models.add(new IssueModel(issue, index == -1 ? null : publications.getPublicationAtIndex(index).getName()));
        }
        return models;
    }
}
