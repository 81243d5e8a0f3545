package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The newsstand settings saved for one display, as JSON.
 */
public class DisplayConfig extends JsonConfiguration<DisplayConfig> {
}
