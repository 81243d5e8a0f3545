package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A page of the catalog: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class CatalogPage extends JsonConfiguration<CatalogPage> {
}
