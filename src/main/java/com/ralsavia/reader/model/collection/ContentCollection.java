package com.ralsavia.reader.model.collection;

/** A collection of reader content; a type only here. */
public interface ContentCollection {
}
