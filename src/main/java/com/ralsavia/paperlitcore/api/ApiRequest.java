package com.ralsavia.paperlitcore.api;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.api.request.RequestCallback;
import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.RequestSender;
import com.ralsavia.reader.util.UrlTemplates;
import com.ralsavia.reader.util.cache.CacheStore;
import com.ralsavia.reader.util.ConnectionFactory;

import java.io.IOException;

/**
 * Two forms. The call form: a GET whose answer is parsed into the given target; with useCache, an
 * answer is kept in the cache store and later read from it, unless forceNoCache asks for the
 * network. The paged form, {@code new ApiRequest<>(callback).execute()}: fetches page 0, 1, ...
 * on a background thread, adding each result, until a page is empty or the totals say done, then
 * posts onSuccess or onError to the main looper.
 */
public class ApiRequest<T extends JsonConfiguration> implements ApiCall {

    private JsonConfiguration target;
    private String url;
    private CacheStore cacheStore;
    private boolean useCache;
    private ConnectionFactory connectionFactory;
    private boolean forceNoCache;
    private RequestCallback<T> callback;

    public ApiRequest(JsonConfiguration target, String url, CacheStore cacheStore, boolean useCache,
                      ConnectionFactory connectionFactory) {
        this(target, url, cacheStore, useCache, connectionFactory, false);
    }

    public ApiRequest(JsonConfiguration target, String url, CacheStore cacheStore, boolean useCache,
                      ConnectionFactory connectionFactory, boolean forceNoCache) {
        this.target = target;
        this.url = url;
        this.cacheStore = cacheStore;
        // Off without a cache store, so get and put never run on null.
        this.useCache = useCache && cacheStore != null;
        this.connectionFactory = connectionFactory;
        this.forceNoCache = forceNoCache;
    }

    /** The paged form. */
    public ApiRequest(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void prepare() {
        // Resolved once here; the cache key and the request both use this url.
        url = UrlTemplates.resolve(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The call form returns the parsed answer; an error answer throws (IOException or
     * ApiException, as ApiCall declares) and is not cached. The paged form starts the load and
     * returns null. This method declares no checked exception, so that the paged form can be
     * called without try/catch; the call form's exceptions pass through sneakyThrow.
     */
    @Override
    public JsonConfiguration execute() {
        if (callback != null) {
            // Each call starts another thread and another full load.
            new Thread(this::loadPages).start();
            return null;
        }
        try {
            String body = useCache && !forceNoCache ? cacheStore.get(url) : null;
            boolean fromCache = body != null;
            if (!fromCache) {
                body = new RequestSender().sendRequest(url, connectionFactory);
            }
            // Parsed before caching, so an error answer throws and is never stored.
            JsonConfiguration result = ResponseParser.parse(target, body);
            // A body read from the cache is not written back.
            if (useCache && !fromCache) {
                cacheStore.put(url, body);
            }
            return result;
        } catch (IOException | ApiException e) {
            throw sneakyThrow(e);
        }
    }

    private void loadPages() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            int loaded = 0;
            // The first page's count sets the page size; at least 1, so the division never divides
            // by zero.
            int pageSize = 1;
            for (int page = 0; ; page++) {
                T result = callback.fetch(page);
                int count = result == null ? 0 : result.getItemsJsonArray().length();
                // Without "totalItems" the default equals the count after this page, so the loop
                // ends here.
                int total = result == null ? 0 : result.getIntForKey("totalItems", loaded + count);
                pageSize = page == 0 ? Math.max(count, 1) : pageSize;
                loaded += count;
                // For example, total 45 with pageSize 20 gives (45 + 19) / 20 = 3 pages.
                callback.addResult(result, (total + pageSize - 1) / pageSize, pageSize, loaded);
                // A null result counts as an empty page, and addResult has still received it.
                if (count == 0 || loaded >= total) {
                    break;
                }
            }
            main.post(callback::onSuccess);
        } catch (Exception e) {
            main.post(() -> callback.onError(e));
        }
    }

    /** Throws a checked exception from a method that does not declare it (erasure of E). */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> RuntimeException sneakyThrow(Exception e) throws E {
        // The cast is unchecked, so the original exception is thrown; the return type lets callers
        // write throw.
        throw (E) e;
    }
}
