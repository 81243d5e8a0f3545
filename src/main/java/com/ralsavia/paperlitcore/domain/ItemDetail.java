package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** An item's detail from the backend: the matches of a search in it, {"matches":[...]}. */
public class ItemDetail extends JsonConfiguration<ItemDetail> {

    public List<SearchMatch> getMatches() {
        List<SearchMatch> matches = new ArrayList<>();
        Object array = getObjectForKey("matches");
        // A missing "matches" key, or one that is no array, gives an empty list.
        for (int i = 0; array instanceof JSONArray && i < ((JSONArray) array).length(); i++) {
            matches.add(new SearchMatch().setData(((JSONArray) array).optString(i)));
        }
        return matches;
    }
}
