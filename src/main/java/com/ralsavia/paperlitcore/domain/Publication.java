/*
 * Reads a publication's id and name from its JSON object, each getter returning the string stored
 * under its key.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A publication: {"id","name","description"}. */
public class Publication extends JsonConfiguration<Publication> {

    public String getId() {
        return getStringForKey("id");
    }

    public String getName() {
        return getStringForKey("name");
    }
}
