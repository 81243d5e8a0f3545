package com.ralsavia.reader.model.archivemodel.impl;

/** Held by the app (SPApplication); its members come with their callers. */
public class ArchiveModel {
}
