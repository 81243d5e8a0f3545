/*
 * Starts the app from SPSplashScreenActivity under Robolectric and follows its started intent into
 * the home. It then opens issue 1001 of publication 101 at a given page through
 * DigiContentNavigator and builds the ReaderActivity from the home's next started intent. Each
 * activity is built from the intent the previous one started, so the order splash, home,
 * navigator, reader is required. The tests check the reader's title, page label and annotations,
 * the search results listing, and that a stopped SearchPresenter takes a use case's late answers
 * without failing.
 */
package com.ralsavia.readers;

import static com.ralsavia.paperlitsp.StandInSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.ItemDetail;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.interactors.ItemDetailUseCase;
import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** Reading an issue from the app's start: the home opens it through the navigator. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        StandInSession.bindBillingService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The reader of issue 1001 at the page, once the page's annotations are shown. */
    private ReaderActivity open(int page) throws Exception {
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(PPNativeHomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Read after splash and home are built, and taken from the ApiService's cache rather than
        // requested.
        Issue issue = DependencyInjector.getApiService().getCachedIssue("101", "1001").getIssue(0);
        // The page number is passed as given, so open(3) shows page 3.
        new DigiContentNavigator().openIssuePage(home, new IssueModel(issue, "The Morning Ledger"), page);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idleUntil(() -> text(reader, R.id.reader_annotations).length() > 0);
        return reader;
    }

    /**
     * Reads any TextView's text by id; a view of another type would fail the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheIssueAtThePageWithItsAnnotations() throws Exception {
        ReaderActivity reader = open(3);
        assertEquals("The Morning Ledger, 1 March 2025", text(reader, R.id.reader_title));
        // The label shows the page number, the count 5, and in brackets the page's own label,
        // which for page 3 is also 3.
        assertEquals("Page 3 of 5 (3)", text(reader, R.id.reader_page));
        assertEquals("Market data", text(reader, R.id.reader_annotations));
    }

    @Test
    public void searchShowsAHighlightPerMatchWithItsPage() throws Exception {
        ReaderActivity reader = open(1);
        ((TextView) reader.findViewById(R.id.reader_search_query)).setText("Harbour");
        reader.findViewById(R.id.reader_search_button).performClick();
        // The results fragment's root view is itself a TextView.
        TextView results = (TextView) reader.getSupportFragmentManager()
                .findFragmentById(R.id.reader_search_results).getView();
        // Waits until the first result line, which starts with the lowercased term, is shown.
        idleUntil(() -> results.getText().toString().startsWith("harbour"));
        // The rects are turned over on the page the label names: page 3 is shorter than page 2.
        assertEquals("harbour, page 2, at 440, 60\nharbour, page 4, at 150, 60", results.getText().toString());
    }

    @Test
    public void anAnswerAfterTheSearchStoppedIsDropped() {
        // A use case that answers twice inside fetchItem, first with success and then with an
        // error.
        SearchPresenter presenter = new SearchPresenter(new ItemDetailUseCase() {
            @Override
            public void fetchItem(ItemDetailCallback callback, int id, String code) {
                callback.onSuccess(new ItemDetail());
                callback.onError(new ErrorBundle() {
                });
            }

            @Override
            public void run() {
            }
        });
        // The presenter is stopped before searching, so both answers arrive after the stop. The
        // test has no assertion and passes as long as neither answer throws.
        presenter.stop();
        presenter.search(1001, "harbour");
    }
}
