package com.ralsavia.reader.model;

/** Gives the reader content it shows beside an issue's pages. */
public interface ContentProvider {

    /** Result of a gallery load: its first item, or nulls. */
    interface GalleryCallback {
        /**
         * Both values are null when the gallery has no item.
         */
        void onGalleryLoaded(String content, String caption);
    }

    void loadGallery(String galleryId, GalleryCallback callback);
}
