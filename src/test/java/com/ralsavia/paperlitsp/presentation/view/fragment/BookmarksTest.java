/*
 * Robolectric tests open screens through DeepLinkResolver URIs, with a user logged in and the home
 * started before each test. READ opens the reader on an issue page, and OPENBOOKMARKS opens the
 * bookmarks list, optionally narrowed to one publication. The reader helper takes the next intent
 * the home started, builds a ReaderActivity from it and waits until its page label is filled. The
 * rows helper reads the list adapter of the BookmarksFragment in home_container and returns an
 * empty list until that fragment is shown. Tests poll through StandInSession.idleUntil because
 * these screens fill in only after loading.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkResolver;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.bookmark.Bookmarks;
import com.ralsavia.readers.ReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** Bookmarks: a page bookmarked in the reader, listed by the bookmarks screen, read again from it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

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
        backend.stop();
    }

    @Test
    public void aPageBookmarkedInTheReaderIsListedAndOpensAgain() throws Exception {
        // Opens publication 102, issue 2003. The bookmark made there is later listed as "page 3",
        // and reopening it shows "Page 3 of 5 (3)".
        DeepLinkResolver.open(home, "ralsavia://READ/102/2003/2");
        ReaderActivity reader = reader();
        // Bookmarks the page the reader is currently showing.
        reader.findViewById(R.id.reader_bookmark).performClick();

        DeepLinkResolver.open(home, "ralsavia://OPENBOOKMARKS");
        StandInSession.idleUntil(() -> rows().size() == 1);
        assertEquals(List.of("Harbour Weekly, 7 March 2025, page 3"), rows());
        ListView list = screen().findViewById(R.id.bookmarks_list);
        // Clicking row 0 opens that bookmark. reader() then picks up the new reader intent the
        // home started.
        list.performItemClick(null, 0, 0);
        TextView page = reader().findViewById(R.id.reader_page);
        StandInSession.idleUntil(() -> page.getText().toString().startsWith("Page"));
        assertEquals("Page 3 of 5 (3)", page.getText().toString());
    }

    @Test
    public void aPublicationsBookmarksLeaveOutTheOthers() throws Exception {
        Bookmarks bookmarks = DependencyInjector.getBookmarks();
        // Two bookmarks in different publications; opening with publication 101 must list only the
        // first one.
        bookmarks.add(new Bookmarks.Bookmark("101", "1013", "The Morning Ledger, 13 March 2025", 2));
        bookmarks.add(new Bookmarks.Bookmark("102", "2003", "Harbour Weekly, 7 March 2025", 1));
        DeepLinkResolver.open(home, "ralsavia://OPENBOOKMARKS/101");
        StandInSession.idleUntil(() -> rows().size() == 1);
        assertEquals(List.of("The Morning Ledger, 13 March 2025, page 2"), rows());
        // Publication 103 has neither bookmark, so the list empties and bookmarks_empty becomes
        // visible.
        DependencyInjector.getNavigator().openBookmarks(home, "103");
        StandInSession.idleUntil(() -> rows().isEmpty());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.bookmarks_empty).getVisibility());
    }

    /** The reader started next, once its issue has loaded. */
    private ReaderActivity reader() throws InterruptedException {
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found on a successful
        // poll must be stored then.
        StandInSession.idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started[0]).setup().get();
        TextView page = reader.findViewById(R.id.reader_page);
        StandInSession.idleUntil(() -> page.getText().toString().startsWith("Page"));
        return reader;
    }

    private View screen() {
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Null while another fragment fills home_container, so rows stays empty instead of reading
        // some other screen.
        return screen instanceof BookmarksFragment ? screen.getView() : null;
    }

    /** The rows of the bookmarks screen shown; none until it is. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = screen() == null ? null : screen().findViewById(R.id.bookmarks_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Each row's text is the adapter item's string form.
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }
}
