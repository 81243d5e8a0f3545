/*
 * Collects publication categories page by page through the ApiService. Each fetch returns one page
 * as a PublicationCategoryList, addResult casts it back, and mergeCategories folds it into a
 * single pending list. onSuccess hands that combined list to the CategoriesCallback, and onError
 * passes failures straight through.
 */
package com.ralsavia.paperlitsp.categories.cache;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.api.request.RequestCallback;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.reader.util.JsonConfiguration;

import java.io.IOException;

public class CategoriesLoader implements RequestCallback {

    public interface CategoriesCallback {
        void onCategoriesLoaded(PublicationCategoryList categories);
        void onError(Exception e);
    }

    private final CategoriesCallback callback;
    private final ApiService api;
    /**
     * Starts null and takes the first non-null page. Later pages are merged into that same object,
     * so the first page's instance becomes the final result.
     */
    private PublicationCategoryList pendingCategories;

    public CategoriesLoader(CategoriesCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public JsonConfiguration fetch(int pageNumber) throws IOException, ApiException {
        return fetchCategories(pageNumber);
    }

    public PublicationCategoryList fetchCategories(int number) throws IOException, ApiException {
        return api.fetchCategoriesPage(number);
    }

    @Override
    public void addResult(JsonConfiguration result, int totalPages, int pageSize,
                             int loadedCount) {
        // The cast throws ClassCastException if the result is not a PublicationCategoryList. fetch
        // here always produces one.
        PublicationCategoryList categories = (PublicationCategoryList)result;
        mergeCategories(categories, totalPages, pageSize, loadedCount);
    }

    public void mergeCategories(PublicationCategoryList categories, int totalPages, int pageSize,
                    int loadedCount) {
        // A null page is skipped, so it neither resets nor replaces what has already been merged.
        if (categories != null) {
            if (pendingCategories == null) {
                pendingCategories = categories;
            } else {
                pendingCategories.merge(categories);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            // May deliver null if no page was ever non-null. State is never reset, so reusing the
            // loader keeps merging into the old result.
            callback.onCategoriesLoaded(pendingCategories);
        }
    }

    @Override
    public void onError(Exception error) {
        // With no callback set, the error is dropped silently.
        if (callback != null) {
            callback.onError(error);
        }
    }

}
