package com.ralsavia.reader.activity.folioreader;

/** Listens to a folio reader; a type only here. */
public interface FolioListener {
}
