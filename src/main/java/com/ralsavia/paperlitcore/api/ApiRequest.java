package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.RequestSender;
import com.ralsavia.reader.util.UrlTemplates;
import com.ralsavia.reader.util.a.CacheStore;
import com.ralsavia.reader.util.a.ConnectionFactory;

import java.io.IOException;

/**
 * A GET whose answer is parsed into the given target. With useCache, an answer is kept in the
 * cache store and later read from it, unless forceNoCache asks for the network.
 */
public class ApiRequest implements ApiCall {

    private final JsonConfiguration target;
    private String url;
    private final CacheStore cacheStore;
    private final boolean useCache;
    private final ConnectionFactory connectionFactory;
    private final boolean forceNoCache;

    public ApiRequest(JsonConfiguration target, String url, CacheStore cacheStore, boolean useCache,
                      ConnectionFactory connectionFactory) {
        this(target, url, cacheStore, useCache, connectionFactory, false);
    }

    public ApiRequest(JsonConfiguration target, String url, CacheStore cacheStore, boolean useCache,
                      ConnectionFactory connectionFactory, boolean forceNoCache) {
        this.target = target;
        this.url = url;
        this.cacheStore = cacheStore;
        this.useCache = useCache && cacheStore != null;
        this.connectionFactory = connectionFactory;
        this.forceNoCache = forceNoCache;
    }

    @Override
    public void prepare() {
        url = UrlTemplates.resolve(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /** An error answer throws and is not cached. */
    @Override
    public JsonConfiguration execute() throws IOException, ApiException {
        String body = useCache && !forceNoCache ? cacheStore.get(url) : null;
        boolean fromCache = body != null;
        if (!fromCache) {
            body = new RequestSender().sendRequest(url, connectionFactory);
        }
        JsonConfiguration result = ResponseParser.parse(target, body);
        if (useCache && !fromCache) {
            cacheStore.put(url, body);
        }
        return result;
    }
}
