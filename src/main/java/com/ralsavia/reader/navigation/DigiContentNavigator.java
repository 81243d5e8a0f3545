package com.ralsavia.reader.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueSearchFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PageLocator;
import com.ralsavia.reader.util.files.FileManager;
import com.ralsavia.reader.util.files.LoadCallback;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.storage.FileStore;
import com.ralsavia.readers.ReaderActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's one navigator: each open method shows its screen in the home activity's container, or
 * starts the screen it names.
 */
public class DigiContentNavigator {

    /**
     * The activity must be a PPNativeHomeActivity, else a ClassCastException.
     */
    public void openHome(Activity activity) {
        ((PPNativeHomeActivity) activity).showHome();
    }

    /** The magazine's digital content: its publications by category. */
    public void openMagazine(Activity activity) {
        // Replaces the container's screen without a back stack entry.
        show(activity, new DigiContentFragment());
    }

    public void openNewsstand(Activity activity) {
        show(activity, NewstandTabbedContainerFragment.newInstance(VisibilityPolicy.MODE_NEWSSTAND, null));
    }

    /** The newsstand of the given publications. */
    public void openPublicationList(Activity activity, ArrayList<String> publicationIds) {
        // MODE_PUBLICATIONS limits the newsstand to these ids.
        show(activity, NewstandTabbedContainerFragment.newInstance(VisibilityPolicy.MODE_PUBLICATIONS, publicationIds));
    }

    /** The publication's issues. */
    public void openArchive(Activity activity, String publicationId) {
        // A one-id ArrayList, since newInstance takes that type.
        openPublicationList(activity, new ArrayList<>(Collections.singletonList(publicationId)));
    }

    /** The bookmarked pages of the publication, or of all for null. */
    public void openBookmarks(Activity activity, String publicationId) {
        show(activity, BookmarksFragment.newInstance(publicationId));
    }

    /** The SSO screen: the profile when logged in, else the login. */
    public void openProfile() {
        // Profile and login open the same SSO screen; SSOFragment picks what it shows.
        Logger.debug("DigiContentNavigator.openProfile()");
        openSso();
    }

    public void openLogin() {
        Logger.debug("DigiContentNavigator.openLogin()");
        openSso();
    }

    /**
     * Uses the launcher's current activity, which must be a FragmentActivity holding
     * home_container.
     */
    private void openSso() {
        ((FragmentActivity) ContentLauncher.getCurrentActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, new SSOFragment())
                .commit();
    }

    public void openAccountMenu(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, MenuAccountFragment.Factory.newInstance())
                .commit();
    }

    /** Opens the issue in the reader at its first page. */
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        // 1 is the first page, counted from 1.
        openIssuePage(activity, issue, 1);
    }

    /** Opens the issue in the reader at the page (1-based); PageLocator keeps it as the page read. */
    public void openIssuePage(FragmentActivity activity, IssueModel issue, int pageNumber) {
        // The page is saved 0-based before the reader starts, while the extra stays 1-based. Page
        // 3 is saved as index 2 and passed as 3.
        new PageLocator().savePage(issue.getIssueId(), issue.getPublicationId(),
                new PageIndex(pageNumber, PageIndex.IndexBase.ONE_BASED).convertTo(PageIndex.IndexBase.ZERO_BASED));
        activity.startActivity(new Intent(activity, ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_ISSUE, issue.getIssue().toString())
                .putExtra(ReaderActivity.EXTRA_PAGE, pageNumber));
    }

    /**
     * commit() runs later, not at once. After the activity has saved its state it throws
     * IllegalStateException.
     */
    private static void show(Activity activity, Fragment screen) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, screen)
                .commit();
    }

    /** The paywall for the issue: buy it, or a bundle that holds it, subscribe, or log in. */
    public void buyIssue(FragmentActivity activity, IssueModel issue) {
        // The issue id must be a decimal number, else NumberFormatException.
        PaywallModel model = new PaywallModel(issue.getProductId(), issue.getIssueName(),
                issue.getPublicationId(), Integer.parseInt(issue.getIssueId()));
        PaywallDialogFragment.newInstance(model, 0)
                .show(activity.getSupportFragmentManager(), "PaywallDialogFragment");
    }

    /**
     * Puts the issue on the device through the IssueLoader and adds it to the archive of downloaded
     * issues; a failed download shows the error.
     */
    public void downloadIssue(FragmentActivity activity, IssueModel issue) {
        // setIssue must come before loadInBackground, which loads the issue last set.
        IssueLoader loader = DependencyInjector.getIssueLoader();
        // A new PPIssue from the model's JSON, with no source set.
        loader.setIssue(new PPIssue().setData(issue.getIssue().toString()));
        // The false is forceRefresh, so cached backend data may be used.
        loader.loadInBackground(new LoadCallback() {
            @Override
            public void onIssueLoaded(PPIssue loaded) {
                try {
                    // Steps run in order: archive, local file, then the flag. An IOException skips
                    // the rest and shows the error, leaving the earlier steps done.
                    DependencyInjector.getArchive().add(new PPArchivedIssue().setData(loaded.toString()));
                    File local = localFile(activity, issue);
                    // Makes the issues/ folder; if that fails, writeFile reports it.
                    local.getParentFile().mkdirs();
                    new FileStore(activity).writeFile(loaded.toString(), local);
                    issue.setDownloaded(true);
                } catch (IOException e) {
                    // The same dialog as a failed load.
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.reader_error, e.getMessage()))
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }, false);
    }

    /** Deletes the issue's files from the device and takes it out of the archive. */
    public void removeIssue(FragmentActivity activity, IssueModel issue) {
        // Used only to build the cache and folio paths, even for an issue that is not a folio.
        PPIssueFolio files = new PPIssueFolio();
        files.setData(issue.getIssue().toString());
        // The results of delete are ignored, so files already gone are fine. Of the folio folder,
        // only Folio.xml is deleted.
        new File(FileManager.getInstance().getCachePath(files, files.getContentId())).delete();
        new File(files.getFolioDirectory(), "Folio.xml").delete();
        localFile(activity, issue).delete();
        try {
            // The archive is updated after the files. If it cannot be saved, only a warning is
            // logged and the issue stays marked downloaded.
            DependencyInjector.getArchive().remove(issue.getPublicationId(), issue.getIssueId());
            issue.setDownloaded(false);
        } catch (IOException e) {
            Logger.warning("Archive not saved: " + e.getMessage());
        }
    }

    /** The issue's JSON where FileStore.getIssueFile finds it. */
    private static File localFile(Activity activity, IssueModel issue) {
        // Named by issue id alone; this path must match FileStore.getIssueFile.
        return new File(activity.getFilesDir(), "issues/" + issue.getIssueId() + ".json");
    }

    /** Opens the support address or page that the settings give ("support": {"url"}). */
    public void openContactUs(Activity activity) {
        String url = DependencyInjector.getConfiguration().getSupportUrl();
        Logger.debug("DigiContentNavigator.openContactUs() " + url);
        // A null or empty url does nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to open it, only a warning is logged.
            Logger.warning("No app opens " + url);
        }
    }

    /** Opens the page as web content over the home. */
    public void openWebContent(Activity activity, String url, boolean closeButtonEnabled) {
        ((PPNativeHomeActivity) activity).openWebContent(url, closeButtonEnabled, false, null, null);
    }

    /** Opens the settings' feed page ("ralsaviaFeeds": {"feedUrl"}) and hands it the feed. */
    public void openFeed(Activity activity, int feedId, RalsaviaFeeds feed) {
        Logger.debug("DigiContentNavigator.openFeed() " + feedId);
        // The feed's text is encoded as UTF-8 so non-ASCII characters survive. NO_WRAP keeps the
        // Base64 on one line.
        String data = Base64.encodeToString(feed.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((PPNativeHomeActivity) activity).openWebContent(DependencyInjector.getConfiguration().getRalsaviaFeedsUrl(),
                true, false, WebDialogFragment.LOAD_FEED, data);
    }

    /** The account: the profile of the logged-in user, or the login. */
    public void openAccount(Activity activity) {
        // The activity is unused; this is the same as openProfile.
        openProfile();
    }

    /** Opens the page as a tab's web content: in the home, below the tab bar. */
    public void openWebContentTab(Activity activity, String url) {
        // Unlike openWebContent, this replaces the container's screen.
        show(activity, WebDialogFragment.newInstance(url, false, false, null, null));
    }

    /** Logs in with the login data (loginType, credentials, deviceId, payload, info) as the SSO login does. */
    public void login(JSONObject loginData) {
        DependencyInjector.getSsoLoginPresenter().loginWithJson(loginData);
    }

    /** The issues the user owns or has downloaded. */
    public void openMyIssues(Activity activity) {
        show(activity, new MyIssuesFragment());
    }

    /** The newsstand's search. */
    public void openNewsstandSearch(Activity activity) {
        show(activity, new IssueSearchFragment());
    }

    /** Shows the settings anew: the home's bar is refreshed (local broadcast "PPNativeHomeActivity.refresh"). */
    public void refresh() {
        // Sent through the application context, so no activity is needed. Only receivers
        // registered with LocalBroadcastManager for this action get it.
        LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(new Intent("PPNativeHomeActivity.refresh"));
    }

    /** The login of the account that gives access to the content. */
    public void navigateToDigi(Activity activity) {
        // The activity is unused.
        openLogin();
    }
}
