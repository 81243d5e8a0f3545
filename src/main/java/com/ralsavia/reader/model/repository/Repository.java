package com.ralsavia.reader.model.repository;

/** The reader's content repository; a type only here. */
public interface Repository {
}
