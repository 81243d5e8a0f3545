/*
 * Contract for the reader's controls: showing or hiding them, fullscreen and night mode, page
 * moves, reload, refresh and loading, and access to settings, state, issue id and locale.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.model.SettingsModel;

public interface ReaderControls {
    void showControls();
    void hideControls();

    SettingsModel getSettingsModel();
    ReaderState getReaderState();
    void toggleMenu();

    void setFullscreen(boolean isFullscreen);

    void setCurrentPage(int pageNumber);

    void scrollToPage(int pageNumber);

    void setNightMode(boolean enable);

    void reloadContent();
    void refreshContent();

    void showLoading();

    String getIssueId();

    String getLocale();
}
