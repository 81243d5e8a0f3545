package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.model.SearchIssueModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Turns the backend's search results into the issues found, each with its "count" (1 if none). */
public class SearchProvider {

    /** The issues of the publication (empty: all), in the order (null: the backend's). */
    public List<SearchIssueModel> search(String publicationId, SearchResults results,
                                         Comparator<SearchIssueModel> order) {
        List<SearchIssueModel> found = new ArrayList<>();
        // Each item is parsed from its JSON string. A non-string item is read by optString as its
        // text.
        JSONArray items = results.getItemsJsonArray();
        for (int i = 0; i < items.length(); i++) {
            Issue issue = new Issue().setData(items.optString(i));
            // An empty publication id keeps every issue. Otherwise only exact id matches are kept.
            if (StringUtils.isEmpty(publicationId) || publicationId.equals(issue.getPublicationId())) {
                found.add(new SearchIssueModel(issue, issue.getIntForKey("count", 1)));
            }
        }
        // The sort is stable, so equal issues keep the backend's order.
        if (order != null) {
            found.sort(order);
        }
        return found;
    }
}
