package com.ralsavia.paperlitcore.api.request;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.reader.util.JsonConfiguration;

import java.io.IOException;

/**
 * A paged load run by ApiRequest: fetch(page) for page 0, 1, ... on a background thread, each
 * result handed to addResult, then onSuccess or onError on the main thread.
 */
public interface RequestCallback<T extends JsonConfiguration> {

    T fetch(int page) throws IOException, ApiException;

    /**
     * totalPages is the total over the first page's size, rounded up; loadedCount sums all items
     * so far; result may be null.
     */
    void addResult(T result, int totalPages, int pageSize, int loadedCount);

    void onSuccess();

    void onError(Exception e);
}
