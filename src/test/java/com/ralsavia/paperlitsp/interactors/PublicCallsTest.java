/*
 * Calls public interactor, presenter and task classes directly, building them from objects the
 * app's DependencyInjector hands out and pointing them at the backend. Every callback writes a
 * short string into answers, and each test compares the whole list, so both the results and their
 * order are checked. The inner classes Checker and Pages are the callback objects the status
 * classes and the issue-list listener report to. Asynchronous calls are awaited with
 * StandInSession.idleUntil until the list grows. Other calls are asserted with no waiting at all.
 */
package com.ralsavia.paperlitsp.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.BundleList;
import com.ralsavia.paperlitcore.domain.Category;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.PublicationStatus;
import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.interactor.IssuesInteractor;
import com.ralsavia.paperlitcore.loader.IssueListLoader;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.ProductBundlesPresenter;
import com.ralsavia.paperlitsp.repository.SPDataRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.BackendStandIn;

/** The public calls no screen reaches yet, built from the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Started in setup and stopped after each test; tests remove issues from it or revoke its
     * tokens mid-test.
     */
    private BackendStandIn server;
    private ApiService api;
    /**
     * A thread-safe list, so callbacks that write on other threads do not clash with the test
     * thread's reads.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        // The same ApiService instance the app itself uses.
        api = DependencyInjector.getApiService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contentRequestReachesTheBackendOrReportsItsError() throws Exception {
        // Loading publications opens the anonymous session, and with it a token to read next.
        api.getPublications(0);
        String token = DependencyInjector.getDataRepository().getSessionToken();
        ContentRequestInteractor interactor = DependencyInjector.getContentRequestInteractor();
        ContentRequestInteractor.ContentRequestCallback callback = new ContentRequestInteractor.ContentRequestCallback() {
            @Override
            public void onSuccess() {
                answers.add("content");
            }

            @Override
            public void onError(ErrorBundle error) {
                answers.add(error.getMessage());
            }
        };
        // Each row holds an issue id, a publication id and a token. Only the first and last rows
        // hit the content path of publication 101; the second is answered from the kept result,
        // and the third asks for publication 102. That makes the path's request count 2.
        String[][] requests = {{"1001", "101", token}, {"1001", "101", token}, {"1001", "102", token}, {"1001", "101", "gone"}};
        for (String[] request : requests) {
            // Waiting for one new answer per request keeps the requests sequential and the answers
            // in request order.
            int before = answers.size();
            interactor.request(request[0], request[1], request[2], "en", callback, false);
            StandInSession.idleUntil(() -> answers.size() > before);
        }
        assertEquals(List.of("content", "content", "No issue 1001 in publication 102", "No live session for the token"), answers);
        // The repeated request is served from the kept answer.
        assertEquals(2, server.requestCount("/api/publications/101/issues/1001/content"));
    }

    @Test
    public void publicationStatusCountsTheIssuesOrIsEmpty() {
        // A Checker for publication 0, with no current id and no stored version.
        Checker checker = new Checker(0, null, null);
        new PublicationStatusFetcher(checker, api).update(101, false);
        // With these two issues gone, publication 103 comes back empty.
        server.removeIssue("3001");
        server.removeIssue("3002");
        new PublicationStatusFetcher(checker, api).update(103, true);
        new PublicationStatusFetcher(checker, api).update(999, false);
        // With no current id the refresher reports empty; the next line, given current id "102",
        // gets the count "3 issues".
        new PublicationStatusRefresher(checker, api).update(0, false);
        new PublicationStatusRefresher(new Checker(0, "102", null), api).update(0, false);
        // No waiting precedes this check, so every update above has already answered by the time
        // it returns.
        assertEquals(List.of("13 issues", "empty", "No publication 999", "empty", "3 issues"), answers);
    }

    @Test
    public void sessionCheckReportsAChangedVersion() throws Exception {
        String version = api.loadPublicationStatus(101).getVersion();
        // run() works on the calling thread; with the version unchanged, nothing is reported.
        new VersionCheckTask(new Checker(101, null, version), api, DependencyInjector.getThreadExecutor()).run();
        assertEquals(List.of(), answers);
        // Removing an issue changes the publication's version, so the next check reports it.
        server.removeIssue("1013");
        // execute() hands the task to the executor, hence the wait below.
        new VersionCheckTask(new Checker(101, null, version), api, DependencyInjector.getThreadExecutor()).execute();
        StandInSession.idleUntil(() -> !answers.isEmpty());
        assertEquals(List.of("version changed"), answers);
    }

    @Test
    public void validatorDropsTheDataOfAGoneSession() throws Exception {
        SPDataRepository repository = DependencyInjector.getDataRepository();
        repository.getPublicationListAsync(new DataRepository.PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                answers.add("publications");
            }

            @Override
            public void onError(ErrorBundle error) {
                answers.add(error.getMessage());
            }
        });
        StandInSession.idleUntil(() -> !answers.isEmpty());
        // With the session still valid, the validator keeps the loaded list.
        new SessionValidator(repository, api, DependencyInjector.getThreadExecutor()).run();
        assertNotNull(repository.getPublicationListSync());
        // Once the tokens are revoked, the next validation must drop the cached publication list.
        server.revokeTokens();
        new SessionValidator(repository, api, DependencyInjector.getThreadExecutor()).execute();
        StandInSession.idleUntil(() -> repository.getPublicationListSync() == null);
    }

    @Test
    public void forwardersHandTheIssuesAndTheArchiveOn() throws Exception {
        // Logging in gives the user issues of her own, which the forwarder below reports.
        StandInSession.logIn(api, "anna@example.com", "secret1");
        // Two archived issues for the archive forwarder to report.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "issues-archive.json").toPath(),
                "[{\"id\":\"1001\",\"publicationId\":\"101\"},{\"id\":\"2001\",\"publicationId\":\"102\"}]");
        // Setting the callback is enough to start the load.
        new IssueListForwarder(DependencyInjector.getIssuesInteractor()).setCallback(new IssuesInteractor.IssueListCallback() {
            @Override
            public void onError(ErrorBundle error) {
                answers.add(error.getMessage());
            }

            @Override
            public void onIssuesLoaded(List<? extends IssueModel> issues) {
                answers.add(issues.size() + " of my issues");
            }
        });
        StandInSession.idleUntil(() -> !answers.isEmpty());
        new ArchiveCallbackForwarder(DependencyInjector.getIssuesInteractor()).request("archive", new IssuesInteractor.ArchiveCallback() {
            @Override
            public void onError(ErrorBundle error) {
                answers.add(error.getMessage());
            }

            @Override
            public void onArchiveLoaded(String archiveId, UserSession session, List<PPArchivedIssue> issues) {
                answers.add(archiveId + ": " + issues.size() + " archived, session " + (session.getToken() != null));
            }

            @Override
            public void onArchiveUpdated(String archiveId, UserSession session, List<PPArchivedIssue> issues) {
                answers.add("updated");
            }

            @Override
            public void unsupported() {
                answers.add("unsupported");
            }
        });
        IssueListLoader loader = DependencyInjector.getIssueListLoader();
        // The listener with archive id "archive" reports one more issue for publication 101 and
        // none for 103; a null archive id gives none even for 101.
        new ArchivedIssuesListener(() -> "archive", loader).request("101", new Pages());
        new ArchivedIssuesListener(() -> "archive", loader).request("103", new Pages());
        new ArchivedIssuesListener(() -> null, loader).request("101", new Pages());
        assertEquals(List.of("3 of my issues", "archive: 2 archived, session true", "101: 1 more", "none", "none"), answers);
    }

    @Test
    public void bundlesOfAnUnknownIssueReportTheError() throws Exception {
        // Asking for the bundles of an unknown issue ends in the backend's error message.
        new ProductBundlesPresenter().loadProductBundles(999, new BundlesUseCase.BundlesCallback() {
            @Override
            public void onSuccess(BundleList data) {
                answers.add(data.getCount() + " bundles");
            }

            @Override
            public void onError(ErrorBundle error) {
                answers.add(error.getMessage());
            }
        });
        StandInSession.idleUntil(() -> !answers.isEmpty());
        assertEquals(List.of("No issue 999"), answers);
        // An I/O failure without a message has none to show.
        assertNull(new IoErrorResult(new IOException()).getMessage());
        // Both error wrappers pass on the cause's null message instead of making one up.
        assertNull(new IoFailure(new IOException()).getMessage());
    }

    /** A status check's caller: the publication and version given, the answers recorded. */
    private class Checker implements IssueCallback {
        /**
         * Fixed values the status classes read through the getters below.
         */
        private final int publicationId;
        private final String currentId;
        private final String storedVersion;

        Checker(int publicationId, String currentId, String storedVersion) {
            this.publicationId = publicationId;
            this.currentId = currentId;
            this.storedVersion = storedVersion;
        }

        @Override
        public int getPublicationId() {
            return publicationId;
        }

        @Override
        public String getCurrentId() {
            return currentId;
        }

        @Override
        public String getStoredVersion() {
            return storedVersion;
        }

        /**
         * Each callback writes a fixed form, so the answers list shows both which callback ran and
         * in what order.
         */
        @Override
        public void onStatusLoaded(PublicationStatus status) {
            answers.add(status.getIssueCount() + " issues");
        }

        @Override
        public void onEmpty() {
            answers.add("empty");
        }

        @Override
        public void onError(ErrorBundle error) {
            answers.add(error.getMessage());
        }

        @Override
        public void onVersionChanged() {
            answers.add("version changed");
        }
    }

    /**
     * Records issue-list callbacks: a first page as "first page", a further page as its
     * publication id and size, and no issues as "none".
     */
    private class Pages implements IssueListLoader.ListCallback {
        @Override
        public void onError(ErrorBundle error) {
            answers.add(error.getMessage());
        }

        @Override
        public void onIssuesLoaded(String publicationId, Category category, List<PPArchivedIssue> issues) {
            answers.add("first page");
        }

        @Override
        public void onMoreIssuesLoaded(String publicationId, Category category, List<PPArchivedIssue> issues) {
            answers.add(publicationId + ": " + issues.size() + " more");
        }

        @Override
        public void onNoIssues() {
            answers.add("none");
        }
    }
}
