package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitsp.interactors.ArchiveIdSource;
import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;

/** A page of publications: {"startIndex","itemsCount","totalItems","items":[{"id","name","description"}]}. */
public class PublicationList extends JsonConfiguration<PublicationList> implements ArchiveIdSource {

    /** The index of the publication with the id, or -1. */
    public int getPublicationIndex(String publicationId) {
        JSONArray items = getItemsJsonArray();
        for (int i = 0; i < items.length(); i++) {
            // Items that are not JSON objects are skipped, and the first matching id wins. A null
            // id matches nothing and gives -1.
            if (items.optJSONObject(i) != null
                    && items.optJSONObject(i).optString("id").equals(publicationId)) {
                return i;
            }
        }
        return -1;
    }

    public Publication getPublicationAtIndex(int index) {
        return new Publication().setData(getItemsJsonArray().optString(index));
    }

    /** The id of the archive of the downloaded issues of these publications ("archiveId"). */
    public String getArchiveId() {
        return getStringForKey("archiveId");
    }

    public ArrayList<Publication> getPublications() {
        ArrayList<Publication> publications = new ArrayList<>();
        for (int i = 0; i < getItemsJsonArray().length(); i++) {
            publications.add(getPublicationAtIndex(i));
        }
        return publications;
    }

    /** The id of the publication the app is about: the first of the list. */
    public String getId() {
        // Item 0 is read without a check, so the list must hold at least one publication.
        return getPublicationAtIndex(0).getId();
    }

    /** Adds the other list's publications after these. */
    public void append(PublicationList other) {
        appendItems(other);
    }
}
