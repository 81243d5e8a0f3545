/*
 * Reads one gallery entry: getContent gives its "content" string and getCaption its "caption",
 * both through the base class's key lookup.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A gallery item: {"content","caption"}. */
public class GalleryItem extends JsonConfiguration<GalleryItem> {

    public String getContent() {
        return getStringForKey("content");
    }

    public String getCaption() {
        return getStringForKey("caption");
    }
}
