package com.ralsavia.paperlitsp.presentation.view;

/** Which newsstand pages and bars show; its members come with their callers. */
public class VisibilityPolicy {
}
