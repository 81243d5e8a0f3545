package com.ralsavia.reader.model.pagemodel.impl;

/** Held by the app (SPApplication); its members come with their callers. */
public class PageModel {
}
