package com.ralsavia.paperlitsp.model;

/** A publication as the newsstand shows it: its id and name. */
public class PublicationModel {

    private final String id;
    private final String name;

    public PublicationModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /** The name, or the id for a publication without one. */
    public String displayName() {
        return name != null ? name : id;
    }
}
