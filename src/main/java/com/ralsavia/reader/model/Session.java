package com.ralsavia.reader.model;

/** A reading session; a type only here. */
public interface Session {
}
