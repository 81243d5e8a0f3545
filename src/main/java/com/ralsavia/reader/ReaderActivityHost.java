/*
 * Declares what reader screens need from their host: reader state, analytics, controller, the
 * current issue and a way to close the reader. getAssets, getResources, getSystemService and
 * invalidateOptionsMenu match Activity's own signatures.
 */
package com.ralsavia.reader;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralsavia.analytics.Analytics;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.issue.PPIssue;

public interface ReaderActivityHost extends IssueProvider {
    ReaderState getReaderState();

    Analytics getAnalytics();
    void setTitle(String title);
    AssetManager getAssets();
    Resources getResources();
    Object getSystemService(String name);

    void invalidateOptionsMenu();

    @Override
    PPIssue getIssue();

    ReaderController getController();

    void finishReader();
}
