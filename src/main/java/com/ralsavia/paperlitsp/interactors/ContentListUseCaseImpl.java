/*
 * Loads the publication list through DataRepository on the thread executor, then loads the
 * category detail and reports both on the post-execution thread. execute checks and stores the
 * callback and submits the instance; run asks the repository for content via contentListener, and
 * each content load or refresh then registers detailListener for the detail. The content field is
 * the state shared between the two listener paths: detail outcomes pair their answer with whatever
 * content was last stored. A first content load is reported only once the detail arrives, while a
 * refresh is reported at once and possibly again through the detail path.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

public class ContentListUseCaseImpl implements ContentListUseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;

    private DataRepository repository;
    private ContentListCallback callback;
    private PublicationList content;

    public ContentListUseCaseImpl(DataRepository repository,
                                  ThreadExecutor threadExecutor,
                                  PostExecutionThread postExecutionThread) {
        this.repository = repository;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void execute(ContentListCallback callback) {
        // A null callback is rejected before anything is queued, since every notify path
        // dereferences it.
        if (callback == null) {
            throw new IllegalArgumentException("Interactor callback cannot be null!!!");
        }
        this.callback = callback;

        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        fetchContent();
    }

    private void fetchContent() {
        repository.loadContent(contentListener);
    }

    private void onContentLoaded(PublicationList publications) {
        // No notification here: the caller first hears of this list through onSuccessWithDetail,
        // with a null detail if the detail load fails.
        content = publications;
        registerDetailListener();
    }

    private void onContentRefreshed(final PublicationList publications) {
        // The refreshed list is posted straight away from the captured parameter, before the field
        // is updated and the detail is requested again.
        postExecutionThread.post(() -> notifySuccess(publications));

        content = publications;
        registerDetailListener();
    }

    private void notifySuccess(PublicationList content) {
        callback.onSuccess(content);
    }

    private void deliverError(final ErrorBundle result) {
        postExecutionThread.post(() -> notifyError(result));
    }

    private void notifyError(final ErrorBundle result) {
        callback.onError(result);
    }

    private void registerDetailListener() {
        // Register for callback on detail load
        repository.loadCategoryDetail(detailListener);
    }

    /**
     * Called on successful load of the category detail.
     */
    private void onDetailLoaded(PublicationCategoryList detail) {
        // Once detail is loaded, return callback
        postExecutionThread.post(() -> notifyDetailSuccess(detail));
    }

    /**
     * content is read when the posted Runnable runs, so it is the latest list stored, not
     * necessarily the one current when the detail arrived.
     */
    private void notifyDetailSuccess(PublicationCategoryList detail) {
        // Notify on category detail loaded
        callback.onSuccessWithDetail(content, detail);
    }

    /**
     * Called on refresh of the category detail.
     */
    private void onDetailRefreshed(PublicationCategoryList detail) {
        // The refreshed detail is dropped; only the stored content goes out, through plain
        // onSuccess.
        postExecutionThread.post(() -> notifyContentRefreshed());
    }

    private void notifyContentRefreshed() {
        callback.onSuccess(content);
    }

    /**
     * Called on detail error.
     */
    private void onDetailError(ErrorBundle result) {
        // The error bundle is not forwarded; the content is delivered with a null detail, so a
        // detail failure never reaches onError.
        postExecutionThread.post(() -> notifyDetailError());
    }

    private void notifyDetailError() {
        // Notify the content without a category detail
        callback.onSuccessWithDetail(content, null);
    }

    private DataRepository.ContentListener contentListener = new DataRepository.ContentListener() {
        @Override
        public void onLoaded(PublicationList content) {
            onContentLoaded(content);
        }

        @Override
        public void onRefreshed(PublicationList content) {
            onContentRefreshed(content);
        }

        @Override
        public void onError(ErrorBundle result) {
            // A content failure posts onError and requests no detail.
            deliverError(result);
        }
    };

    private DataRepository.CategoryDetailListener detailListener = new DataRepository.CategoryDetailListener() {

        /**
         * Called on successful load of the category detail.
         */
        @Override
        public void onLoaded(PublicationCategoryList detail) {
            onDetailLoaded(detail);
        }

        /**
         * Called on refresh of the category detail.
         */
        @Override
        public void onRefreshed(PublicationCategoryList detail) {
            onDetailRefreshed(detail);
        }

        /**
         * Called on detail error.
         */
        @Override
        public void onError(ErrorBundle result) {
            onDetailError(result);
        }
    };
}
