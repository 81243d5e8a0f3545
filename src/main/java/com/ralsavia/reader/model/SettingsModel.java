package com.ralsavia.reader.model;

/** The reader's display settings; a type only here. */
public interface SettingsModel {
}
