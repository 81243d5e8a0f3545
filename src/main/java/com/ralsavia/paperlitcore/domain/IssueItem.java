package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** An item (article or page) of an issue. */
public class IssueItem extends JsonConfiguration<IssueItem> {
}
