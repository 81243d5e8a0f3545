package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** The remote project configuration. */
public class ConfigurationResponse extends JsonConfiguration<ConfigurationResponse> {
}
