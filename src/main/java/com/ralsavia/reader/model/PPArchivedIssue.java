package com.ralsavia.reader.model;

import com.ralsavia.reader.util.JsonConfiguration;

/** An issue downloaded to the device, as the archive keeps it (the issue's JSON). */
public class PPArchivedIssue extends JsonConfiguration<PPArchivedIssue> {
}
