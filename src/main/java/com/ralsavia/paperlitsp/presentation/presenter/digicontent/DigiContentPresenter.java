/*
 * Asks ContentListUseCase for content whenever a view attaches, and each attachView starts a new
 * load. When the detailed result arrives, it wraps the publications with their categories into the
 * app's PublicationList for the view. Results or errors that arrive after detachView are dropped,
 * since both callbacks check the view first.
 */
package com.ralsavia.paperlitsp.presentation.presenter.digicontent;

import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.model.PublicationList;

import java.util.List;

/** Loads the digital-content screen's publications and their categories. */
public class DigiContentPresenter implements ContentListUseCase.ContentListCallback {

    public interface DigiContentView {
        void showContent(PublicationList publications, List<PublicationCategory> categories);

        void showError(String message);
    }

    private final ContentListUseCase useCase;
    private DigiContentView view;

    public DigiContentPresenter(ContentListUseCase useCase) {
        this.useCase = useCase;
    }

    public void attachView(DigiContentView view) {
        this.view = view;
        // The load starts only after the view is set, so even a callback that comes back
        // synchronously finds a view to show to.
        useCase.execute(this);
    }

    public void detachView() {
        view = null;
    }

    /** A refresh of the publications: the categories follow, with onSuccessWithDetail. */
    @Override
    public void onSuccess(com.ralsavia.paperlitcore.domain.PublicationList publications) {
    }

    @Override
    public void onSuccessWithDetail(com.ralsavia.paperlitcore.domain.PublicationList publications,
                                    PublicationCategoryList categories) {
        if (view != null) {
            // Each publication's categories are resolved against this same category list. The full
            // category list is passed alongside for the view.
            view.showContent(PublicationList.of(publications, categories), categories.getCategories());
        }
    }

    @Override
    public void onError(ErrorBundle result) {
        if (view != null) {
            // Only the bundle's message reaches the view.
            view.showError(result.getMessage());
        }
    }
}
