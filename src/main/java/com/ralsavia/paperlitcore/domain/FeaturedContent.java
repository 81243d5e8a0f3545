package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** The featured content: {"items":[...]}. */
public class FeaturedContent extends JsonConfiguration<FeaturedContent> {
}
