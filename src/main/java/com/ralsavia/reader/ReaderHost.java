/*
 * Contract of the reader runtime that activities work with. It covers activity lifecycle calls
 * (attach, resume, stop, detach and destroy), issue setup and opening, page position and count,
 * and reader listeners. It also exposes storage, bitmaps, fonts, preferences, sync, bookmarks,
 * statistics, search results and session. getApplicationContext, getPackageManager, getResources
 * and getSharedPreferences take the same arguments as the Context methods of those names.
 */
package com.ralsavia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.ralsavia.reader.activity.folioreader.FolioListener;
import com.ralsavia.reader.listener.ReaderListener;
import com.ralsavia.reader.model.ReaderModel;
import com.ralsavia.reader.model.Session;
import com.ralsavia.reader.model.bookmark.Bookmarks;
import com.ralsavia.reader.model.collection.ContentCollection;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.repository.Repository;
import com.ralsavia.reader.model.statistics.Statistics;
import com.ralsavia.reader.util.ReaderPreferences;
import com.ralsavia.reader.util.sync.SyncManager;

import java.util.List;

public interface ReaderHost {

    Typeface getFont(int fontIndex);

    ContentCollection createCollection(List<String> firstList, List<String> secondList);

    ReaderPreferences getPreferences();

    /**
     * Paired with detachActivity; onActivityResumed, onActivityStopped and onActivityDestroyed
     * also take the Activity they report on.
     */
    void attachActivity(Activity activity);

    void showPage(Context context, int pageNumber);

    void setFolioListener(FolioListener folioListener);

    /**
     * Paired with removeReaderListener, while setFolioListener takes a single FolioListener.
     */
    void addReaderListener(ReaderListener listener);

    void setIssue(PPIssue issue);

    /**
     * Takes the start page as a string, while showPage, getCurrentPage and getPageCount use int
     * page numbers.
     */
    void openIssue(PPIssue issue, String startPage, String sectionId, String story);

    void setStatus(String status);

    Typeface getTypefaceByName(String fontName);

    SyncManager getSyncManager();

    void setBrightness(int value);

    void detachActivity(Activity activity);

    void removeReaderListener(ReaderListener listener);

    Bitmap loadBitmap(String path);

    void clearCache();

    void onActivityResumed(Activity activity);

    void onActivityStopped(Activity activity);

    void deleteFile(String filepath);

    boolean isOnline();

    PPIssue getIssue();

    void onActivityDestroyed(Activity activity);

    boolean isLoaded();

    Repository getRepository();

    Context getApplicationContext();

    PackageManager getPackageManager();

    Resources getResources();

    SharedPreferences getSharedPreferences(String name, int mode);

    String getLanguage();

    ReaderModel getCurrentModel();

    int getCurrentPage();

    int getPageCount();

    boolean isPortrait();

    Session getSession();

    DisplayMetrics getDisplayMetrics();

    ContentCollection getSearchResults();

    Bookmarks getBookmarks();

    Statistics getStatistics();

    void refresh();

    boolean isReady();

    void release();

}
