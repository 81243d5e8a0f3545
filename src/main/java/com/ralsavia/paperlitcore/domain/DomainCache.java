package com.ralsavia.paperlitcore.domain;

/** The domain objects' cache held by the app; its members come with their callers. */
public class DomainCache {
}
