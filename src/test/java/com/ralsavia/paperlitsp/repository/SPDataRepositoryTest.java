/*
 * Exercises SPDataRepository, taken from DependencyInjector, against a BackendStandIn started for
 * each test. It checks what each callback receives and how many requests reach each path. setUp
 * loads the publication list once and consumes that answer, so every test starts with an empty
 * Recorder and one /api/publications request already counted. The tests then drive issue paging,
 * answers kept in memory and their invalidation, categories, the user's issues and errors, reading
 * answers off the shared Recorder in arrival order.
 */
package com.ralsavia.paperlitsp.repository;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.issues.MyIssuesRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** The app's data repository, from the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SPDataRepositoryTest {

    /**
     * Path of publication 101's issue list. Both the requestCount checks and nextPage build on it,
     * so changing it moves both.
     */
    private static final String ISSUES = "/api/publications/101/issues";

    private BackendStandIn server;
    private SPDataRepository repository;
    /**
     * One Recorder serves every callback type, so answers from different calls interleave in a
     * single list in arrival order.
     */
    private final Recorder recorder = new Recorder();
    private PublicationList publications;

    @Before
    public void setUp() throws Exception {
        // A new server for each test means requestCount totals start from that test's setUp;
        // tearDown stops it.
        server = BackendStandIn.start();
        repository = DependencyInjector.getDataRepository();
        repository.getPublicationListAsync(recorder);
        // The publication answer arrives asynchronously, so the test waits for it; without the
        // wait, take(0) could read an empty list.
        StandInSession.idleUntil(() -> recorder.answers.size() == 1);
        // take removes the answer, which leaves the Recorder empty so that each test's take(0)
        // reads that test's own first answer.
        publications = (PublicationList) recorder.take(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publicationsThenFirstAndNextIssuePages() {
        assertEquals(3, publications.getItemsJsonArray().length());
        // Only the request made in setUp has reached the publications path so far.
        assertEquals(1, server.requestCount("/api/publications"));
        assertEquals("The Morning Ledger", repository.getPublication().getName());

        // There is no idleUntil here: the take(0) right after expects the first-page answer to be
        // recorded by the time the call returns.
        repository.loadFirstIssuesListAsync("101", recorder);
        assertEquals("issues 101: 10", recorder.take(0));
        // The next page starts at index 10, after the first ten, and holds 3 issues. The kept list
        // grows to 10 + 3 = 13, and index 12 is its last issue.
        repository.loadMoreIssueList("101", nextPage(10), recorder);
        assertEquals("more 101: 3", recorder.take(0));
        assertEquals(13, repository.getIssueListSync("101").size());
        assertEquals("The Morning Ledger, 13 March 2025",
                repository.getIssueListSync("101").getIssue(12).getStringForKey("name"));

        // Fetches one issue of another publication, 102, by id; the Recorder records it by its
        // name key.
        repository.getIssue("102", "2002", recorder);
        assertEquals("issue 102: Harbour Weekly, 28 February 2025", recorder.take(0));
    }

    @Test
    public void issueListsAnswerFromMemoryAndReloadAfterInvalidateOrPurge() throws Exception {
        repository.loadFirstIssuesListAsync("101", recorder);
        repository.loadFirstIssuesListAsync("101", recorder);
        // The kept first page, then the same page again from the kept answer.
        assertEquals(List.of("issues 101: 10", "issues 101: 10", "issues 101: 10"), recorder.answers);
        // Despite three answers, only one issues request was made, so the repeat call was served
        // from memory.
        assertEquals(1, server.requestCount(ISSUES));

        // Dropping the kept issue lists sends the next first-page load back to the server, which
        // raises the count to 2.
        repository.invalidateIssuesCache();
        repository.loadFirstIssuesListAsync("101", recorder);
        assertEquals(2, server.requestCount(ISSUES));

        // purge also clears the kept publication list, so the sync getter returns null and the
        // async load has to request it again.
        repository.purge();
        assertEquals(null, repository.getPublicationListSync());
        repository.getPublicationListAsync(recorder);
        // Waits on the request count rather than on an answer: a second publications request shows
        // that purge emptied memory.
        StandInSession.idleUntil(() -> server.requestCount("/api/publications") == 2);
    }

    @Test
    public void pagingStopsAtTheLastPageAndFailuresReachOnError() {
        repository.loadFirstIssuesListAsync("101", recorder);
        // From index 10 the server returns the last 3 issues.
        repository.loadMoreIssueList("101", nextPage(10), recorder);
        // A page from index 20 lies past the 13 issues, so the repository calls onNoMoreIssues
        // instead of onMoreIssuesLoaded.
        repository.loadMoreIssueList("101", nextPage(20), recorder);
        assertEquals(List.of("issues 101: 10", "more 101: 3", "no more"), recorder.answers);

        // An unknown issue id comes back through onError and is recorded as the fourth answer.
        repository.getIssue("101", "9999", recorder);
        // take(3) reads index 3 because none of the three paging answers above were taken.
        assertEquals("error: No issue 9999 in publication 101", recorder.take(3));
    }

    @Test
    public void categoriesAnswerFromMemoryThenRefresh() throws Exception {
        repository.getCategoriesListAsync(recorder);
        StandInSession.idleUntil(() -> recorder.answers.size() == 1);
        // The first call has nothing in memory, so the test waits for the server's answer.
        assertEquals("categories: 5", recorder.take(0));

        repository.getCategoriesListAsync(recorder);
        // The second call answers at once from the kept list, so take(0) needs no wait.
        assertEquals("categories: 5", recorder.take(0));
        // It still sends a refresh request, which raises the categories count to 2.
        StandInSession.idleUntil(() -> server.requestCount("/api/categories") == 2);
    }

    @Test
    public void myIssuesOfTheUserAnswerFromMemoryForTenSeconds() throws Exception {
        // The user's issues need a logged-in session; the case with no user is tested below.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        repository.loadMyIssuesListAsync(recorder);
        StandInSession.idleUntil(() -> recorder.answers.size() == 1);
        // Each issue is recorded as its issue name with its publication name in brackets, in the
        // order the list arrives.
        assertEquals("my issues: The Morning Ledger, 13 March 2025 (The Morning Ledger), "
                + "The Morning Ledger, 12 March 2025 (The Morning Ledger), "
                + "Harbour Weekly, 7 March 2025 (Harbour Weekly)", recorder.answers.get(0));

        repository.loadMyIssuesListAsync(recorder);
        // Within the ten seconds, the answer is added before the call returns and no second
        // request is sent.
        assertEquals(2, recorder.answers.size());
        assertEquals(1, server.requestCount("/api/library/issues"));

        // Reflection reaches the private lastLoadTime. setLong with a null target works here
        // because the field is static.
        Field lastLoadTime = MyIssuesRepository.class.getDeclaredField("lastLoadTime");
        lastLoadTime.setAccessible(true);
        // Moving the value back 11 000 ms puts the last load outside the ten-second window, so the
        // next call has to fetch again.
        lastLoadTime.setLong(null, System.currentTimeMillis() - 11_000);
        repository.loadMyIssuesListAsync(recorder);
        // The count 3 includes the two earlier answers, since none were taken in this test.
        StandInSession.idleUntil(() -> recorder.answers.size() == 3);
        assertEquals(2, server.requestCount("/api/library/issues"));
    }

    @Test
    public void myIssuesWithNoUserReportTheError() throws Exception {
        // There is no logIn here, so the repository has no user and reports that through onError.
        repository.loadMyIssuesListAsync(recorder);
        StandInSession.idleUntil(() -> recorder.answers.size() == 1);
        assertEquals("error: No user in this session", recorder.take(0));
    }

    /**
     * Builds the absolute next-page URL from the api_host string, ISSUES and the start index. For
     * example, nextPage(10) ends in /api/publications/101/issues?startIndex=10.
     */
    private static String nextPage(int startIndex) {
        return RuntimeEnvironment.getApplication().getString(R.string.api_host)
                + ISSUES + "?startIndex=" + startIndex;
    }

    /** Writes down each answer; publication lists as they come, the rest as short text. */
    private static class Recorder implements DataRepository.PublicationsCallback,
            DataRepository.IssuesCallback, DataRepository.IssueDetailCallback,
            DataRepository.CategoriesCallback, DataRepository.MyIssuesCallback {

        /**
         * Holds answers in arrival order: PublicationList objects as delivered, and every other
         * callback as a short string the tests compare.
         */
        final List<Object> answers = new ArrayList<>();

        /**
         * Removes and returns the answer, so later answers shift down one index; the tests read
         * answers in order with take(0).
         */
        Object take(int index) {
            return answers.remove(index);
        }

        @Override
        public void onPublicationsLoaded(PublicationList publications) {
            answers.add(publications);
        }

        @Override
        public void onIssuesLoaded(String publicationId, IssueList issues, ArrayList<PPArchivedIssue> archived) {
            // Only the size is recorded, so the tests check page sizes and not contents.
            answers.add("issues " + publicationId + ": " + issues.size());
        }

        @Override
        public void onMoreIssuesLoaded(String publicationId, IssueList issues, ArrayList<PPArchivedIssue> archived) {
            answers.add("more " + publicationId + ": " + issues.size());
        }

        @Override
        public void onNoMoreIssues() {
            answers.add("no more");
        }

        @Override
        public void onIssueLoaded(String publicationId, IssueList issue, ArrayList<PPArchivedIssue> archived) {
            // Records the name key of the first entry in the returned list.
            answers.add("issue " + publicationId + ": " + issue.getIssue(0).getStringForKey("name"));
        }

        @Override
        public void onCategoriesLoaded(PublicationCategoryList categories) {
            answers.add("categories: " + categories.getItemsJsonArray().length());
        }

        @Override
        public void onCategoriesUpdated(PublicationCategoryList categories) {
            answers.add("categories updated");
        }

        @Override
        public void onMyIssuesLoaded(List<IssueModel> issues) {
            StringBuilder text = new StringBuilder("my issues: ");
            for (IssueModel issue : issues) {
                // "my issues: " is 11 characters long, so the separator is skipped only before the
                // first issue. Text of length 11 gets no comma; any longer text gets ", ".
                text.append(text.length() > 11 ? ", " : "").append(issue.getIssueName())
                        .append(" (").append(issue.getPublicationName()).append(")");
            }
            answers.add(text.toString());
        }

        @Override
        public void onError(ErrorBundle error) {
            answers.add("error: " + error.getMessage());
        }
    }
}
