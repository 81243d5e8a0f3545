package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Featured articles (e.g.) {"enabled":true, "listEndpoint":"String", "articleEndpoint":"String"}
 */
public class FeaturedArticlesConfiguration extends JsonConfiguration<FeaturedArticlesConfiguration> {

    public String getListEndpoint() {
        return getStringForKey("listEndpoint");
    }

    /** The article's URL, with the placeholder {articleId}. */
    public String getArticleEndpoint() {
        return getStringForKey("articleEndpoint");
    }
}
