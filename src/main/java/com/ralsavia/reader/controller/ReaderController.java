package com.ralsavia.reader.controller;

/** The reader's controller; a type only here. */
public interface ReaderController {
}
