/*
 * Implements the issues interactor over an IssuesArchive, a DataRepository and one fixed
 * UserSession. loadArchive hands the archive's issues, with that session, to onArchiveLoaded;
 * loadIssues relays the repository's user issues or its error; getMyIssues serves the same load to
 * the GetMyIssuesListUseCase callback.
 */
package com.ralsavia.paperlitcore.interactor;

import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitsp.domain.interactors.GetMyIssuesListUseCase;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssuesArchive;

import java.util.List;

/** The archive from the device's issues archive, with the app's session; the user's issues from the repository. */
public class IssuesInteractorImpl implements IssuesInteractor, GetMyIssuesListUseCase {

    private final DataRepository repository;
    private final IssuesArchive archive;
    private final UserSession session;

    public IssuesInteractorImpl(DataRepository repository, IssuesArchive archive, UserSession session) {
        this.repository = repository;
        this.archive = archive;
        this.session = session;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadArchive(String archiveId, ArchiveCallback callback) {
        // Only onArchiveLoaded is called from here, with the archive id given to this call and the
        // session passed to the constructor.
        archive.loadArchive(issues -> callback.onArchiveLoaded(archiveId, session, (List<PPArchivedIssue>) issues), archiveId);
    }

    @Override
    public void loadIssues(IssueListCallback callback) {
        repository.loadMyIssuesListAsync(new DataRepository.MyIssuesCallback() {
            @Override
            public void onMyIssuesLoaded(List<IssueModel> issues) {
                callback.onIssuesLoaded(issues);
            }

            @Override
            public void onError(ErrorBundle error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void getMyIssues(GetMyIssuesListUseCase.Callback callback) {
        // Passing the use case's callback to loadIssues compiles only because that callback type
        // is an IssueListCallback.
        loadIssues(callback);
    }
}
