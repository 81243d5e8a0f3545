package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** The items a query found: {"items":[...]}. */
public class ItemList extends JsonConfiguration<ItemList> {
}
