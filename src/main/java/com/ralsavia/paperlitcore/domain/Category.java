package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A category: {"categoryId","name","icon"}; its members come with their callers. */
public class Category extends JsonConfiguration<Category> {
}
