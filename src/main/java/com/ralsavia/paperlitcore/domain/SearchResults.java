package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A page of search results: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class SearchResults extends JsonConfiguration<SearchResults> {
}
