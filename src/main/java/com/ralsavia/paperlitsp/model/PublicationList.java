package com.ralsavia.paperlitsp.model;

import java.util.ArrayList;
import java.util.List;

/** The publications the newsstand shows, in order. */
public class PublicationList extends ArrayList<PublicationModel> {

    public List<String> getPublicationIds() {
        List<String> ids = new ArrayList<>();
        for (PublicationModel publication : this) {
            ids.add(publication.getId());
        }
        return ids;
    }
}
