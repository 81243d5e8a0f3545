package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.util.JsonConfiguration;

/** An issue's local file, read as the issue's JSON. */
public class IssueFile extends JsonConfiguration<IssueFile> {
}
