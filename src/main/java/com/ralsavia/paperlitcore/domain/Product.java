package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A product of the catalog. */
public class Product extends JsonConfiguration<Product> {
}
