/*
 * Turns the "items" array of a featured-articles answer into FeaturedArticle objects, keeping the
 * array's order.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Featured articles, or one featured article: {"items":[...]}. */
public class FeaturedArticleContentList extends JsonConfiguration<FeaturedArticleContentList> {

    public List<FeaturedArticle> getArticles() {
        List<FeaturedArticle> articles = new ArrayList<>();
        JSONArray items = getItemsJsonArray();
        for (int i = 0; i < items.length(); i++) {
            // Each entry goes in as its string form from optString, so an object entry becomes its
            // JSON text and non-object entries are still added.
            articles.add(new FeaturedArticle().setData(items.optString(i)));
        }
        return articles;
    }
}
