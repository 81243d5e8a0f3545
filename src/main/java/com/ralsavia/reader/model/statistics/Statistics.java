package com.ralsavia.reader.model.statistics;

/** The reader's reading statistics; a type only here. */
public interface Statistics {
}
