/*
 * Runs the IssueLoader from DependencyInjector against the BackendStandIn and the app's files
 * directory. It covers three decisions: whether the archived copy or the server's issue is read,
 * whether a cache file that does not decode is replaced and then read offline, and how a blocked
 * folio directory fails. The load helper turns the loader's callback into a return value or a
 * thrown exception, so each test reads results in sequence.
 */
package com.ralsavia.reader.model.issue;

import static com.ralsavia.paperlitsp.StandInSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ralsavia.paperlitcore.crypto.DeviceIdCodec;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.util.files.FileManager;
import com.ralsavia.reader.util.files.LoadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The app's IssueLoader against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IssueLoaderTest {

    private BackendStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for either callback, then rethrows an error so that tests can use assertThrows. The
     * AtomicReference carries the result out of the anonymous callback.
     */
    private static PPIssue load(String json) throws Exception {
        IssueLoader loader = DependencyInjector.getIssueLoader();
        // Each call gets the loader from the graph and sets a new PPIssue built from the JSON.
        loader.setIssue(new PPIssue().setData(json));
        AtomicReference<Object> result = new AtomicReference<>();
        loader.loadInBackground(new LoadCallback() {
            @Override
            public void onIssueLoaded(PPIssue issue) {
                result.set(issue);
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
            }
        }, false);
        idleUntil(() -> result.get() != null);
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        return (PPIssue) result.get();
    }

    private void archive(boolean updateAvailable) throws Exception {
        // Writes issues-archive.json with one archived entry, issue 1001 of publication 101. The
        // test below shows that its updateAvailable flag decides whether the server copy wins.
        Files.writeString(new File(app.getFilesDir(), "issues-archive.json").toPath(), "[{\"id\":\"1001\","
                + "\"publicationId\":\"101\",\"name\":\"Archived edition\",\"updateAvailable\":" + updateAvailable + "}]");
    }

    @Test
    public void archivedIssueIsReadUnlessTheServerHasAnUpdateAndItIsNotPreferred() throws Exception {
        String issue = "{\"id\":\"1001\",\"publicationId\":\"101\"}";
        String preferArchived = "{\"id\":\"1001\",\"publicationId\":\"101\",\"preferArchived\":true}";
        archive(false);
        // With no update, the archived entry's name becomes the title.
        assertEquals("Archived edition", load(issue).getTitle());
        archive(true);
        // With an update and no preference, the server issue is loaded, so the title comes from
        // the server.
        assertEquals("The Morning Ledger, 1 March 2025", load(issue).getTitle());
        // preferArchived keeps the archived copy even though an update is flagged.
        assertEquals("Archived edition", load(preferArchived).getTitle());
    }

    @Test
    public void cacheThatDecodesToNothingIsFetchedAgainAndThenReadOffline() throws Exception {
        String issue = "{\"id\":\"1002\",\"publicationId\":\"101\"}";
        // The cache path comes from FileManager for this issue and id; its parent directories may
        // not exist yet.
        File cache = new File(FileManager.getInstance().getCachePath(new PPIssue().setData(issue), "1002"));
        cache.getParentFile().mkdirs();
        // These bytes are not in the app's encoding, so the loader has to treat the cache as
        // unusable.
        Files.writeString(cache.toPath(), "not an encoding of this app");
        // The five-page issue comes from one content request, after which the cache holds new
        // bytes.
        assertEquals(5, load(issue).getPageCount());
        assertEquals(1, server.requestCount("/api/content/1002"));
        // decode returning non-null shows that the rewritten cache is in the app's encoding.
        assertNotNull(DeviceIdCodec.decode(app, Files.readAllBytes(cache.toPath())));

        // With no active network, the second load can only come from the cache, and the request
        // count stays at 1.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(5, load(issue).getPageCount());
        assertEquals(1, server.requestCount("/api/content/1002"));
    }

    @Test
    public void folioThatCannotBeCopiedToItsDirectoryIsAnError() throws Exception {
        File folios = new File(app.getFilesDir(), "folios");
        folios.mkdirs();
        // A plain file named 101 sits where publication 101's folio directory would go. Copying
        // the folio therefore fails with an IOException, which reaches onError and is rethrown by
        // load.
        Files.writeString(new File(folios, "101").toPath(), "a file where the publication's folder goes");
        assertThrows(IOException.class, () -> load("{\"id\":\"1003\",\"publicationId\":\"101\"}"));
    }
}
