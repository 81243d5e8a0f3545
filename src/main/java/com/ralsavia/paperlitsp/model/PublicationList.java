/*
 * An ordered list of PublicationModel built from the backend's publication list. It can also give
 * the publications' ids in the same order.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;

import java.util.ArrayList;
import java.util.List;

/** The publications the newsstand shows, in order. */
public class PublicationList extends ArrayList<PublicationModel> {

    public List<String> getPublicationIds() {
        List<String> ids = new ArrayList<>();
        // Ids come in list order, one per entry, with duplicate and null ids kept as they are.
        for (PublicationModel publication : this) {
            ids.add(publication.getId());
        }
        return ids;
    }

    /** The backend's publications, each in its categories of the list. */
    public static PublicationList of(com.ralsavia.paperlitcore.domain.PublicationList publications,
                                     PublicationCategoryList categories) {
        PublicationList list = new PublicationList();
        // The count comes from the items array while each entry is fetched by index, so both are
        // taken to index the same items. Every entry has its categories matched against the same
        // category list.
        for (int i = 0; i < publications.getItemsJsonArray().length(); i++) {
            list.add(PublicationModel.from(publications.getPublicationAtIndex(i), categories));
        }
        return list;
    }
}
