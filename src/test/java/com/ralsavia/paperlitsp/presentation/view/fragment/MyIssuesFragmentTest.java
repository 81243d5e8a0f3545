/*
 * Tests MyIssuesFragment in the home. One test lists the logged-in user's issues from
 * BackendStandIn and sorts them both ways. The others drive a MyIssuesPresenter whose
 * GetMyIssuesListUseCase answers with fixed issues or an error. The open helper asks the navigator
 * for my issues, idles the main looper and stores the fragment from home_container in the field
 * that rows, sortBy and presenterOf read, so it must run first. presenterOf builds a new home each
 * time and binds the presenter to the fragment opened there.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenterInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** My issues, opened by the navigator in the home. */
@RunWith(RobolectricTestRunner.class)
public class MyIssuesFragmentTest {

    /**
     * Set by open and read by every helper; null until open has run.
     */
    private MyIssuesFragment fragment;

    @Test
    public void myIssuesOfTheUserAreListedAndSortedBothWays() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        StandInSession.bindBillingService();
        try {
            Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
            PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            // Waits for the publication list before logging in and opening, so rows can show the
            // publication names.
            StandInSession.idleUntil(() -> DependencyInjector.getDataRepository().getPublicationListSync() != null);
            StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
            open(home);
            StandInSession.idleUntil(() -> rows().size() == 3);
            assertEquals(List.of("Harbour Weekly, 7 March 2025 / Harbour Weekly",
                    "The Morning Ledger, 12 March 2025 / The Morning Ledger",
                    "The Morning Ledger, 13 March 2025 / The Morning Ledger"), rows());
            // The second option of the sort group reverses the order, putting 13 March first and 7
            // March last.
            sortBy(1);
            assertEquals(List.of("The Morning Ledger, 13 March 2025 / The Morning Ledger",
                    "The Morning Ledger, 12 March 2025 / The Morning Ledger",
                    "Harbour Weekly, 7 March 2025 / Harbour Weekly"), rows());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void downloadStateComesFromTheArchive() throws Exception {
        // The archive lists issue 1 under publication 101 and issue 2 with md5 "old".
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "issues-archive.json").toPath(),
                "[{\"id\":\"1\",\"publicationId\":\"101\"},{\"id\":\"2\",\"md5\":\"old\"}]");
        // Issue 1 is in the archive with no md5 conflict, so it becomes downloaded. Issue 2 is
        // archived with "old" while the model has "new", so it is not. Issue 3 is absent from the
        // archive, so its earlier downloaded flag is cleared, giving true, false, false.
        IssueModel archived = issue("1", "A", null);
        IssueModel otherFile = issue("2", "B", "new");
        IssueModel gone = issue("3", "C", null);
        gone.setDownloaded(true);
        presenterOf(callback -> callback.onIssuesLoaded(List.of(archived, otherFile, gone))).loadIssues();
        assertEquals(List.of(true, false, false),
                List.of(archived.isDownloaded(), otherFile.isDownloaded(), gone.isDownloaded()));
    }

    @Test
    public void anErrorFromTheUseCaseShowsTheError() {
        // The use case reports an error, and the fragment shows my_issues_empty with the error
        // text.
        presenterOf(callback -> callback.onError(new ExceptionError(new Exception("offline")))).loadIssues();
        TextView message = fragment.requireView().findViewById(R.id.my_issues_empty);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(fragment.getString(R.string.sp_my_issues_error), message.getText().toString());
    }

    /** A presenter over the shown fragment whose use case answers as given. */
    private MyIssuesPresenter presenterOf(com.ralsavia.paperlitsp.domain.interactors.GetMyIssuesListUseCase useCase) {
        // Billing is bound before this helper builds its own home.
        StandInSession.bindBillingService();
        open(Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get());
        MyIssuesPresenter presenter = new MyIssuesPresenter();
        MyIssuesPresenterInjector.setMyIssuesListUseCase(presenter, useCase);
        presenter.setFragment(fragment);
        return presenter;
    }

    private void open(FragmentActivity home) {
        DependencyInjector.getNavigator().openMyIssues(home);
        // The navigator's fragment transaction runs on the main looper; idling it lets
        // findFragmentById see the new fragment.
        shadowOf(home.getMainLooper()).idle();
        fragment = (MyIssuesFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * index is the child position of the option within the sort RadioGroup.
     */
    private void sortBy(int index) {
        ((RadioGroup) fragment.requireView().findViewById(R.id.my_issues_sort)).getChildAt(index).performClick();
    }

    /** Each row shown: "issue name / publication name". */
    private List<String> rows() {
        RecyclerView list = fragment.requireView().findViewById(R.id.my_issues_list);
        // A RecyclerView creates rows only in a layout pass, so it is measured and laid out at a
        // fixed 1000 by 3000 pixels. Only rows that fit in that height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.issue_list_element_issue_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.issue_list_element_publication_name)).getText());
        }
        return rows;
    }

    private static IssueModel issue(String id, String name, String md5) {
        // The md5 key is added only when one is given, so a null md5 leaves the issue without that
        // field.
        return new IssueModel(new Issue().setData("{\"id\":\"" + id + "\",\"publicationId\":\"101\",\"name\":\"" + name + "\""
                + (md5 == null ? "" : ",\"md5\":\"" + md5 + "\"") + "}"), id);
    }
}
