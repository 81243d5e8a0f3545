/*
 * Resolves an issue's metadata and then loads its content, either on the caller's thread through
 * load or on the background executor through loadInBackground. fetchIssue chooses between the
 * server and the local archive and checks the result held in the inherited issue field.
 * dispatchLoad then picks one of three paths: a folio download, the preloaded issue as it is, or
 * the encoded cache file, which falls back to the server or an offline copy. Cache files are
 * stored encoded with DeviceIdCodec and decoded on read. Final success and error reports are
 * posted through the UI executor, but onIssueResolved is called on the background thread.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.crypto.DeviceIdCodec;
import com.ralsavia.paperlitcore.download.Downloader;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.CommonUtils;
import com.ralsavia.reader.util.NetworkChecker;
import com.ralsavia.reader.util.files.FileManager;
import com.ralsavia.reader.util.files.LoadCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class IssueLoader extends BaseLoader {

    private final ApiService api;
    private final Downloader downloader;
    private final PostExecutionThread uiExecutor;
    private final ThreadExecutor backgroundExecutor;
    /**
     * Used for cache paths, offline paths and fetching; unlike the other dependencies it is not
     * final.
     */
    private FileManager fileManager;

    public IssueLoader(ApiService api,
                       FileManager fileManager,
                       ThreadExecutor backgroundExecutor,
                       PostExecutionThread uiExecutor,
                       Downloader downloader) {
        this.downloader = downloader;
        this.api = api;
        this.fileManager = fileManager;
        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;
    }

    @Override
    public void load(TaskListener<Void> listener) throws Exception {
        // Runs on the caller's thread and never forces a refresh; it only resolves the issue and
        // loads no content.
        fetchIssue(false, listener);
    }

    @Override
    public void loadInBackground(LoadCallback completion, boolean forceRefresh) {
        // The whole chain runs on the background executor, including network and file work, and
        // the caller learns the outcome only through completion.
        backgroundExecutor.execute(() -> loadWithCallback(forceRefresh, completion));
    }

    private void loadWithCallback(boolean forceRefresh, LoadCallback completion) {
        try {
            // Any exception from resolving, including an invalid issue, goes to notifyError, so
            // completion.onError runs on the UI executor.
            fetchIssue(forceRefresh, (result) -> onIssueReady(completion, result));
        } catch (Exception ex) {
            notifyError(completion, ex);
        }
    }

    private void onIssueReady(LoadCallback completion, Void result) {
        // Called directly on the background thread before any content is loaded; only the later
        // outcome calls are posted.
        completion.onIssueResolved(issue);
        dispatchLoad(completion);
    }

    private void dispatchLoad(LoadCallback completion) {
        try {
            // The folio check comes before the preloaded check, so a folio issue is always
            // downloaded; an issue that is neither is read from the cache or the server.
            if(issue.isFolio()) {
                downloadFolio(completion);
            } else if(issue.isPreloaded()) {
                completeWithIssue(completion);
            } else {
                loadDefault(completion);
            }
        } catch (Exception e) {
            notifyError(completion, e);
        }
    }

    private void completeWithIssue(LoadCallback completion) {
        notifySuccess(completion, issue);
    }

    private void loadDefault(LoadCallback completion) throws IOException, XmlPullParserException {
        loadCachedIssue();
        notifySuccess(completion, issue);
    }

    private void downloadFolio(LoadCallback completion) {
        // This is the FileManager singleton, not the injected fileManager field.
        FileManager fileManager = FileManager.getInstance();
        fileManager.download(((PPIssueFolio)issue).getFolioUrl(), new LoadCallback() {
            @Override
            public void onFileDownloaded(String name, File file) {

                try {
                    // The downloaded file is copied to Folio.xml inside the folio directory. A
                    // failed copy is reported as the load's error.
                    String xmlPath = String.format("%s/Folio.xml", ((PPIssueFolio)issue).getFolioDirectory());
                    CommonUtils.copyStreamToFile(new FileInputStream(file), xmlPath);
                } catch (IOException e) {
                    notifyError(completion, e);
                    return;
                }

                // Reached only after a successful copy.
                notifySuccess(completion, issue);
            }
        });
    }

    private void notifyError(LoadCallback completion, Exception ex) {
        uiExecutor.post(new Runnable() {
            @Override
            public void run() {
                completion.onError(ex);
            }
        });
    }

    private void loadCachedIssue() throws IOException, XmlPullParserException {

        // Resolving the cache path also creates its parent directories.
        File cacheFile = getCacheFile(issue.getContentId());

        if (cacheFile.exists())
        {
            String information = readFileText(cacheFile);
            // A null text sends the load to the server, as if no cache file existed.
            if (information == null) {
                loadFromServer();
            } else {
                loadFromStream(new ByteArrayInputStream(information.getBytes()));
            }
        }
        else
        {
            loadFromServer();
        }
    }

    private void loadFromServer() throws IOException, XmlPullParserException {

        FileInputStream fis;
        String issueId = issue.getContentId();
        File cacheFile = getCacheFile(issueId);

        // Online, the fetched file is written encoded into the cache and then parsed, so the next
        // load can use the cache. Offline, the stored offline copy is parsed and the cache is left
        // untouched.
        if (new NetworkChecker().isConnected(ContentLauncher.getInstance().getApplicationContext())) {
            File tmp = fileManager.fetch(issueId);
            // copyFile takes the destination first and the source second.
            copyFile(cacheFile, tmp);
            fis = new FileInputStream(tmp);
        }
        else
        {
            File path = new File(fileManager.getOfflinePath(issue, issueId));
            fis = new FileInputStream(path);
        }

        loadFromStream(fis);
    }

    private File getCacheFile(String issueId) {
        File file = new File(fileManager.getCachePath(issue, issueId));
        // The result of mkdirs is not checked, so a failure only shows when the file is later
        // opened.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        return file;
    }

    private void copyFile(File outCacheFile, File inPath) throws IOException {

        // The bytes are read before the cache file is opened; the stream is always closed, and a
        // cache file that could not be written whole is deleted.
        byte[] encodedBytes = encodeFileText(inPath);
        FileOutputStream fos = new FileOutputStream(outCacheFile);
        try {
            fos.write(encodedBytes);
        } catch (IOException e) {
            outCacheFile.delete();
            throw e;
        } finally {
            fos.close();
        }
    }

    /**
     * The cache holds bytes encoded with DeviceIdCodec, so readFileText reverses
     * encodeFileText's encode step.
     */
    private static String readFileText(File cacheFile) {
        byte[] encodedBytes = readFileBytes(cacheFile);
        return encodedBytes == null ? null : DeviceIdCodec.decode(ContentLauncher.getInstance().getApplicationContext(), encodedBytes);
    }

    private static byte[] readFileBytes(File cacheFile)  {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            InputStream inputStream = new FileInputStream(cacheFile);
            try {
                byte[] buf = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1 at the end of the file.
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
            }
            finally {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
                    // after this.
                    outputStream.close();
                } catch (IOException ignored) {
                }
                // An IOException from closing the input also reaches the catch below and gives
                // null.
                inputStream.close();
            }
        } catch (IOException e) {

            // A read error gives null, so the cache counts as missing.
            e.printStackTrace();
            return null;
        }

        return outputStream.toByteArray();
    }

    /**
     * Encodes the plain file text with DeviceIdCodec to produce the bytes written to the cache.
     */
    public static byte[] encodeFileText(File file)  {

        String result = CommonUtils.readFileToString(file.getAbsolutePath());
        return DeviceIdCodec.encode(ContentLauncher.getInstance().getApplicationContext(), result);
    }

    private void notifySuccess(LoadCallback completion, PPIssue loaded) {
        uiExecutor.post(new Runnable() {
            @Override
            public void run() {
                completion.onIssueLoaded(loaded);
            }
        });
    }

    /**
     * The server is used when forceRefresh is set, when no archived copy exists, or when an update
     * is available and the issue does not prefer its archived copy. Otherwise the archived copy is
     * used. Example: with forceRefresh false, an archived copy that has an update, and
     * preferArchived true, the archive branch is taken.
     */
    private void fetchIssue(boolean forceRefresh, TaskListener<Void> listener) throws Exception {

        final IssueResolver issueResolver = new IssueResolver();
        PPArchivedIssue archivedIssue = ContentLauncher.getInstance().getIssueArchive()
                .findArchivedIssue(issue.getPublicationId(), issue.getIssueId());
        if (forceRefresh || archivedIssue == null ||
                (archivedIssue.isUpdateAvailable() && !issue.preferArchived())) {

            final NetworkChecker networkChecker = new NetworkChecker();
            // When offline in the server branch, issue stays unchanged and must pass the validity
            // check on its own.
            if (networkChecker.isConnected(ContentLauncher.getInstance().getApplicationContext())) {

                // The source records whether this server load updates an archived copy or is a
                // fresh download.
                IssueSource issueSource = (archivedIssue != null) ? IssueSource.ARCHIVED: IssueSource.DOWNLOADABLE;
                issue.setSource(issueSource);
                issue = issueResolver.fromServer(issue, api, downloader, forceRefresh);
            }
        }
        else
        {
            issue = issueResolver.fromArchive(issue, archivedIssue);
        }

        // An invalid issue throws here, so neither onDataLoaded nor the listener runs.
        if (!issue.isValid()) {
            throw new Exception("Unable to load data");
        }

        issue.onDataLoaded();

        if (listener != null) {
            // The listener runs synchronously on the same thread, after onDataLoaded.
            listener.taskCompleted(null);
        }
    }

}
