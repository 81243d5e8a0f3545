package com.ralsavia.paperlitsp.presentation.mapper;

/** Maps archived issues to the models the issue lists show; its members come with their callers. */
public class IssueMapper {
}
