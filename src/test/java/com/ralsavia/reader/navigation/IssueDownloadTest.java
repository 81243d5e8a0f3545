/*
 * Drives PPNativeHomeActivity under Robolectric against the BackendStandIn, with billing bound and
 * a user logged in before the activity is built. Tests open publication 102 in the newsstand and
 * tap the issue at position 2 (id 2003) to download it. They then open it offline, remove it
 * through the long-press dialog, or watch a failed download leave nothing behind; another test
 * checks the Archive tab's list. The helpers screen, list and issues walk from the home container
 * fragment to the RecyclerView and its IssuesAdapter, returning null while no screen is shown so
 * idleUntil conditions can wait.
 */
package com.ralsavia.reader.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.interactors.DownloadIssueInteractorFactory;
import com.ralsavia.paperlitsp.interactors.DownloadIssueUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.ChannelAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueFile;
import com.ralsavia.reader.util.storage.FileStore;
import com.ralsavia.readers.ReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.BackendStandIn;

/** Downloading and removing an issue from a newsstand list, and the Archive tab. */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {

    private BackendStandIn backend;
    private PPNativeHomeActivity home;

    @Before
    public void startApp() throws Exception {
        backend = BackendStandIn.start();
        StandInSession.bindBillingService();
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        // Some tests stop the backend themselves and set the field to null, so the check keeps
        // tearDown from calling stop on null.
        if (backend != null) backend.stop();
    }

    @Test
    public void anOwnedIssueDownloadsThenOpensFromTheDeviceOffline() throws Exception {
        IssueModel issue = downloadHarbourIssue();
        // With the backend stopped, opening the issue can only work from the downloaded copy.
        backend.stop();
        backend = null;
        // Position 2 is issue 2003. Tapping it starts the reader, whose intent is taken from the
        // home on the next line.
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView page = reader.findViewById(R.id.reader_page);
        StandInSession.idleUntil(() -> page.getText().toString().startsWith("Page"));
        // The issue opens at page 1 of 5, labelled Cover.
        assertEquals("Page 1 of 5 (Cover)", page.getText().toString());
        assertTrue(issue.isDownloaded());
    }

    @Test
    public void removeDeletesTheFileAndTheArchiveEntry() throws Exception {
        IssueModel issue = downloadHarbourIssue();
        // The download is stored at cacheDir/issues/publication/issue.xdat, here 102/2003.
        File cached = new File(home.getCacheDir(), "issues/102/2003.xdat");
        assertTrue(cached.exists());
        // Before removal, the download use case finds a local file for 2003.
        assertEquals("2003", ((IssueFile) localIssueFile("2003")).getStringForKey("id"));
        list().findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The fourth action in the long-press dialog, at index 3, is Remove.
        assertEquals("Remove", actions.getAdapter().getItem(3));
        // Clicks position 3 with id 3; no view is passed.
        actions.performItemClick(null, 3, 3);
        assertFalse(issue.isDownloaded());
        assertFalse(cached.exists());
        assertNull(DependencyInjector.getArchive().findArchivedIssue("102", "2003"));
        // After removal, the same use case answers with its no-local-file error.
        assertEquals("No local file for issue 2003", localIssueFile("2003"));
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndArchivesNothing() throws Exception {
        showHarbourWeekly();
        // The model is kept before the click so its downloaded state can be checked after the
        // failure.
        IssueModel issue = (IssueModel) issues().getItem(2);
        // Stopping the backend before the tap makes the download fail.
        backend.stop();
        backend = null;
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        StandInSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Only the fixed start of the dialog message is checked; the rest depends on the failure.
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .startsWith("The issue could not be loaded: "));
        assertFalse(issue.isDownloaded());
        assertNull(DependencyInjector.getArchive().findArchivedIssue("102", "2003"));
    }

    @Test
    public void archiveTabShowsTheCurrentPublicationsIssues() throws Exception {
        // The bottom navigation item with id 2 opens the Archive tab.
        home.findViewById(R.id.bottom_navigation).findViewById(2).performClick();
        // list() returns null until the Archive screen replaces the home's page, so the condition
        // checks for null before counting ten items.
        StandInSession.idleUntil(() -> list() != null && list().getAdapter().getItemCount() == 10);
        // The Archive screen hides the newsstand tabs.
        assertEquals(View.GONE, screen().findViewById(R.id.newsstand_tabs).getVisibility());
        for (int i = 0; i < 10; i++) {
            // Every listed issue belongs to publication 101.
            assertEquals("101", ((IssueModel) issues().getItem(i)).getPublicationId());
        }
    }

    /** Taps Harbour Weekly, 7 March 2025 (owned, id 2003) in the newsstand, and waits for its download. */
    private IssueModel downloadHarbourIssue() throws Exception {
        showHarbourWeekly();
        IssueModel issue = (IssueModel) issues().getItem(2);
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        // Waits until the model reports that it is downloaded, then checks that the archive gained
        // an entry for 102/2003.
        StandInSession.idleUntil(issue::isDownloaded);
        assertEquals("2003", DependencyInjector.getArchive().findArchivedIssue("102", "2003").getStringForKey("id"));
        return issue;
    }

    /** The use case's answer for the issue, as the graph's Factory builds it: the file or the error's message. */
    private Object localIssueFile(String issueId) throws Exception {
        // A one-slot array lets the anonymous callback hand back its answer; idleUntil below waits
        // until the slot is non-null.
        Object[] answer = new Object[1];
        // Builds a new use case from suppliers for the thread executor, a new PostExecutionThread
        // and a FileStore on the home activity.
        DownloadIssueInteractorFactory.create(DependencyInjector::getThreadExecutor, PostExecutionThread::new,
                () -> new FileStore(home)).get().execute(issueId, new DownloadIssueUseCase.DownloadIssueCallback() {
            @Override
            public void onDownloaded(IssueFile file) {
                answer[0] = file;
            }

            @Override
            public void onError(ErrorBundle error) {
                answer[0] = error.getMessage();
            }
        });
        StandInSession.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    private void showHarbourWeekly() throws Exception {
        // The item with id 1 opens the newsstand, which first lists ten issues.
        home.findViewById(R.id.bottom_navigation).findViewById(1).performClick();
        StandInSession.idleUntil(() -> list() != null && list().getAdapter().getItemCount() == 10);
        Fragment container = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        ((MainPublicationIssueSelectionFragment) container.getChildFragmentManager().findFragmentByTag("1"))
                .showPublication("102");
        // Waits for publication 102's three issues, with 2003 at position 2, the item the tests
        // tap.
        StandInSession.idleUntil(() -> issues().getItemCount() == 3
                && "2003".equals(((IssueModel) issues().getItem(2)).getIssueId()));
    }

    /** The screen opened in the container, once it replaced the home's own page. */
    private View screen() {
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Returns null both while the container is empty and while it still holds the home's page
        // tagged PAGE_TAG, so callers wait for the screen that replaces it.
        return screen == null || ChannelAdapter.PAGE_TAG.equals(screen.getTag()) ? null : screen.getView();
    }

    private RecyclerView list() {
        // Returns null until a screen is shown; a shown screen without issues_list also gives null
        // through findViewById.
        return screen() == null ? null : screen().findViewById(R.id.issues_list);
    }

    private IssuesAdapter issues() {
        return (IssuesAdapter) list().getAdapter();
    }
}
