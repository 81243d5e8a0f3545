package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/** Featured articles, or one featured article: {"items":[...]}. */
public class FeaturedArticleContentList extends JsonConfiguration<FeaturedArticleContentList> {
}
