package com.ralsavia.reader.model;

/** The reader's current content model; a type only here. */
public interface ReaderModel {
}
