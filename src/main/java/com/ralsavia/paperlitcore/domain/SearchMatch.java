/*
 * Reads one search match: its text, its page number and the rectangles it covers, each parsed into
 * a MatchRect.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A match of a search in an issue: {"text","pageNumber" (1-based),"rects":[...]}. */
public class SearchMatch extends JsonConfiguration<SearchMatch> {

    public String getText() {
        return getStringForKey("text");
    }

    public int getPageNumber() {
        // A result of 0 means the key is missing, since pages count from 1.
        return getIntForKey("pageNumber", 0);
    }

    public List<MatchRect> getRects() {
        List<MatchRect> rects = new ArrayList<>();
        Object array = getObjectForKey("rects");
        // A missing or non-array "rects" ends the loop at once, giving an empty list.
        for (int i = 0; array instanceof JSONArray && i < ((JSONArray) array).length(); i++) {
            rects.add(new MatchRect().setData(((JSONArray) array).optString(i)));
        }
        return rects;
    }
}
