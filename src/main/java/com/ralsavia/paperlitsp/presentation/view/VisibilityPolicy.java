package com.ralsavia.paperlitsp.presentation.view;

/**
 * Which newsstand pages show, for the display mode and the kind of device (R.bool.is_phone): the
 * issues of the chosen publication always; the selected issue's page and the publications' list
 * beside them on tablets.
 */
public class VisibilityPolicy {

    /** The newsstand tab: every publication. */
    public static final int MODE_NEWSSTAND = 0;
    /** A list of given publications (navigator openPublicationList). */
    public static final int MODE_PUBLICATIONS = 1;

    /**
     * Taken from R.bool.is_phone.
     */
    private final boolean phone;

    public VisibilityPolicy(boolean phone) {
        this.phone = phone;
    }

    /** The newsstand opens on its first publication when none is chosen. */
    public boolean shouldDefaultToFirstPublication(int displayMode) {
        return displayMode == MODE_NEWSSTAND;
    }

    /** A list of given publications starts from its own first one, not an earlier choice. */
    public boolean shouldClearSelection(int displayMode) {
        return displayMode == MODE_PUBLICATIONS;
    }

    public boolean isPublicationTabEnabled(int displayMode) {
        // Only the device kind decides here: tablets show the publication tab in every mode.
        return !phone;
    }

    /** The given publications of a list show as the issues page's tabs already. */
    public boolean isPublicationListTabEnabled(int displayMode) {
        // On phones this is always false, whatever the mode.
        return !phone && displayMode == MODE_NEWSSTAND;
    }

    /** The home's selection bar shows over a page of the home (position -1: another screen shows). */
    public boolean isSelectionBarVisible(int position) {
        // -1 is what the home's currentPosition gives while another screen holds the container.
        return position >= 0;
    }
}
