package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A page of categories: {"startIndex","itemsCount","totalItems","items":[{"categoryId","name","icon"}]}. */
public class PublicationCategoryList extends JsonConfiguration<PublicationCategoryList> {
}
