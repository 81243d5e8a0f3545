package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A publication's status; its members come with their callers. */
public class PublicationStatus extends JsonConfiguration<PublicationStatus> {
}
